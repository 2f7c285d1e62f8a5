/*
 * Checks game ownership with the inherited MarketCheckItemTask behaviour; only the class name
 * differs.
 */
package app.engine;

/**
 * ゲームの購入をチェックする: MarketCheckItemTask と同じくアイテムの所持をチェックする（UI スレッドで実行）
 */
public class CheckGamePurchasedTask extends MarketCheckItemTask {

	public CheckGamePurchasedTask(KineticEngine engine, String id, boolean isSuper) {
		super(engine, id, isSuper);
	}
}
