/*
 * Asks engine.state whether the item id is owned and routes the answer to native code through
 * MarketCheckItemCallback.
 */
package app.engine;

/**
 * マーケットでアイテムの所持をチェックする（UI スレッドで実行）
 */
public class MarketCheckItemTask implements Runnable {
	public final KineticEngine engine;
	public final String id;
	public final boolean isSuper;

	public MarketCheckItemTask(KineticEngine engine, String id, boolean isSuper) {
		this.engine = engine;
		this.id = id;
		this.isSuper = isSuper;
	}

	@Override
	public void run() {
		engine.state.checkItem(engine.activity, id, true, new MarketCheckItemCallback(engine, isSuper));
	}
}
