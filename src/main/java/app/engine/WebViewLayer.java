/*
 * A web view with JavaScript enabled, whose client adds a LoadingView over rootLayout when a page
 * starts and removes it when the page finishes.
 */
package app.engine;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * エンジンのウェブビュー。読み込み中は LoadingView を engine.overlay として重ねる。
 */
public class WebViewLayer extends WebView {

	public final KineticEngine engine;

	public WebViewLayer(final KineticEngine engine) {
		super(engine.activity);
		this.engine = engine;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The null check keeps a single overlay when onPageStarted fires again before
				// onPageFinished.
				if (engine.overlay == null && engine.rootLayout != null) {
					engine.overlay = new LoadingView(engine);
					engine.rootLayout.addView(engine.overlay);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (engine.overlay != null) {
					engine.rootLayout.removeView(engine.overlay);
					engine.overlay = null;
				}
			}
		});
	}
}
