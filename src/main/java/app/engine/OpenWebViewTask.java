/*
 * Opens url in the engine's web view, first storing the cookie string for that URL when it is
 * non-empty so the first request can send it.
 */
package app.engine;

import android.webkit.CookieManager;

/**
 * クッキーを設定してウェブビューでページを開く（UI スレッドで実行）
 */
public class OpenWebViewTask implements Runnable {
	public final KineticEngine engine;
	public final String url;
	public final String cookie;

	public OpenWebViewTask(KineticEngine engine, String url, String cookie) {
		this.engine = engine;
		this.url = url;
		this.cookie = cookie;
	}

	@Override
	public void run() {
		if (cookie != null && cookie.length() > 0) {
			CookieManager.getInstance().setCookie(url, cookie);
		}
		engine.addWebView();
		engine.webView.loadUrl(url);
	}
}
