/*
 * A frame holding a single progress spinner centred at its natural size, which WebViewLayer lays
 * over the page while it loads.
 */
package app.engine;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * ウェブビューの読み込み中に重ねる表示
 */
public class LoadingView extends FrameLayout {

	public LoadingView(KineticEngine engine) {
		super(engine.activity);
		addView(new ProgressBar(engine.activity), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
