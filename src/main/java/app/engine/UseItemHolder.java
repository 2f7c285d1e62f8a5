/*
 * Lets a billing callback typed to UseItemBase reach the UseItemTask that started it.
 */
package app.engine;

/**
 * 課金処理の結果を受けるコールバックから、それを始めた UseItemTask に戻るためのホルダー
 */
public class UseItemHolder extends EngineSettings.UseItemBase {
	public final UseItemTask outer;

	public UseItemHolder(UseItemTask outer) {
		this.outer = outer;
	}
}
