/*
 * Lets a billing callback typed to PurchaseItemBase reach the PurchaseItemTask that started it.
 */
package app.engine;

/**
 * 課金処理の結果を受けるコールバックから、それを始めた PurchaseItemTask に戻るためのホルダー
 */
public class PurchaseItemHolder extends EngineSettings.PurchaseItemBase {
	public final PurchaseItemTask outer;

	public PurchaseItemHolder(PurchaseItemTask outer) {
		this.outer = outer;
	}
}
