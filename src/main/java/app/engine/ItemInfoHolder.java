/*
 * Lets a billing callback typed to ItemInfoBase reach the ItemInfoTask that started it.
 */
package app.engine;

/**
 * 課金処理の結果を受けるコールバックから、それを始めた ItemInfoTask に戻るためのホルダー
 */
public class ItemInfoHolder extends EngineSettings.ItemInfoBase {
	public final ItemInfoTask outer;

	public ItemInfoHolder(ItemInfoTask outer) {
		this.outer = outer;
	}
}
