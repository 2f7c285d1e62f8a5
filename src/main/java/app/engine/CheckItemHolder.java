/*
 * Lets a billing callback typed to CheckItemBase reach the CheckItemInHandTask that started it.
 */
package app.engine;

/**
 * 課金処理の結果を受けるコールバックから、それを始めた CheckItemInHandTask に戻るためのホルダー
 */
public class CheckItemHolder extends EngineSettings.CheckItemBase {
	public final CheckItemInHandTask outer;

	public CheckItemHolder(CheckItemInHandTask outer) {
		this.outer = outer;
	}
}
