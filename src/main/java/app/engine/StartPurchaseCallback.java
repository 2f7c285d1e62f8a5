/*
 * An owned item is reported as purchased, an unowned one starts a purchase that a new
 * MarketPurchaseCallback reports, and a failed check becomes a failed purchase (-4).
 */
package app.engine;

import app.billing.PurchaseManager;

/**
 * 購入前の所持チェックの結果を受ける: 持っていなければ購入を始め、持っていれば購入済みとして伝える
 */
public class StartPurchaseCallback extends MarketPurchaseCallback implements PurchaseManager.CheckItemCallback {
	public final String itemId;

	public StartPurchaseCallback(KineticEngine engine, boolean isSuper, String itemId) {
		super(engine, isSuper);
		this.itemId = itemId;
	}

	@Override
	public void notifyCheckResult(boolean has) {
		if (has) {
			notifyPurchaseSucceeded();
		} else {
			engine.state.purchaseItem(engine.activity, itemId, true, new MarketPurchaseCallback(engine, isSuper));
		}
	}

	@Override
	public void notifyCheckFailed(String error) {
		notifyPurchaseFailed(error);
	}
}
