/*
 * Checks ownership of itemId first; StartPurchaseCallback then either reports the item as bought
 * or starts the purchase, always with isSuper false.
 */
package app.engine;

/**
 * 所持をチェックしてから購入を始める（UI スレッドで実行）
 */
public class StartPurchaseTask implements Runnable {
	public final KineticEngine engine;
	public final String itemId;

	public StartPurchaseTask(KineticEngine engine, String itemId) {
		this.engine = engine;
		this.itemId = itemId;
	}

	@Override
	public void run() {
		engine.state.checkItem(engine.activity, itemId, true, new StartPurchaseCallback(engine, false, itemId));
	}
}
