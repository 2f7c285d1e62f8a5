/*
 * Starts the movie once the player is ready, after first applying the view's loop flag.
 */
package app.engine;

import android.media.MediaPlayer;

/**
 * ムービーの準備ができたら再生を始める（ループ指定があればループ）
 */
public class MoviePreparedListener implements MediaPlayer.OnPreparedListener {
	public final KineticEngine engine;

	public MoviePreparedListener(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (engine.videoView == null) return;
		// Looping has to be set on this player, because VideoLayer only stores the flag.
		mp.setLooping(engine.videoView.loop);
		engine.videoView.start();
	}
}
