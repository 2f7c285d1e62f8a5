/*
 * Asks engine.state to buy the item id and reports the outcome to native code through
 * MarketPurchaseCallback.
 */
package app.engine;

/**
 * マーケットでアイテムを購入する（UI スレッドで実行）
 */
public class MarketPurchaseTask implements Runnable {
	public final KineticEngine engine;
	public final String id;
	public final boolean isSuper;

	public MarketPurchaseTask(KineticEngine engine, String id, boolean isSuper) {
		this.engine = engine;
		this.id = id;
		this.isSuper = isSuper;
	}

	@Override
	public void run() {
		engine.state.purchaseItem(engine.activity, id, true, new MarketPurchaseCallback(engine, isSuper));
	}
}
