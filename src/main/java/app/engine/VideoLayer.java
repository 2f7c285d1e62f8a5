/*
 * A VideoView carrying two flags that other classes read: MovieSizeTask resizes it when fit is
 * set, and MoviePreparedListener applies loop to the player.
 */
package app.engine;

import android.widget.VideoView;

/**
 * ムービーを再生するビュー
 */
public class VideoLayer extends VideoView {

	public final KineticEngine engine;
	/** 画面に合わせて拡大する */
	public final boolean fit;
	/** ループ再生する */
	public final boolean loop;

	public VideoLayer(KineticEngine engine, boolean fit, boolean loop) {
		super(engine.activity);
		this.engine = engine;
		this.fit = fit;
		this.loop = loop;
	}
}
