/*
 * Keeps a movie view marked fit sized to its MovieLayout container; each run hops to the UI thread
 * because view layout may only be changed there.
 */
package app.engine;

import android.view.ViewGroup;

/**
 * 100 ms ごとに UI スレッドの外で動き、fit 指定のムービーを背景いっぱいの大きさに保つ
 */
public class MovieSizeTask implements Runnable {
	public final KineticEngine engine;

	public MovieSizeTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.activity.runOnUiThread(new Runnable() {
			public void run() {
				VideoLayer video = engine.videoView;
				MovieLayout layout = engine.videoLayout;
				if (video == null || layout == null || !video.fit) return;
				ViewGroup.LayoutParams params = video.getLayoutParams();
				// The params are reassigned only when the size differs, so repeated runs do not
				// request a layout every time.
				if (params.width != layout.getWidth() || params.height != layout.getHeight()) {
					params.width = layout.getWidth();
					params.height = layout.getHeight();
					video.setLayoutParams(params);
				}
			}
		});
	}
}
