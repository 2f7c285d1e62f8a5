/*
 * Closes the movie through engine.stopMovie when playback ends; a looping player does not report
 * completion, so it keeps playing.
 */
package app.engine;

import android.media.MediaPlayer;

/**
 * ムービーの再生が終わったらムービーを閉じる
 */
public class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
	public final KineticEngine engine;

	public MovieCompletionListener(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		engine.stopMovie();
	}
}
