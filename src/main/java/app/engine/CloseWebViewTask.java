/*
 * Closes the web view and any loading overlay still shown over it.
 */
package app.engine;

/**
 * ウェブビューを閉じる（UI スレッドで実行）
 */
public class CloseWebViewTask implements Runnable {
	public final KineticEngine engine;

	public CloseWebViewTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.webViewOpen = false;
		if (engine.overlay != null) {
			// The overlay is removed separately because it is attached to rootLayout on its own,
			// apart from the web view.
			engine.rootLayout.removeView(engine.overlay);
			engine.overlay = null;
		}
		engine.removeWebView();
	}
}
