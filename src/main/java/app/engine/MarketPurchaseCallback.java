/*
 * Maps each purchase outcome to one native call under engine.lock: 1 with an empty message on
 * success, -2 when purchasing is unavailable, -4 with the error text on failure.
 */
package app.engine;

import app.billing.PurchaseManager;

/**
 * マーケットの購入の結果を、PurchaseCallback と同じ形でネイティブに伝える
 */
public class MarketPurchaseCallback implements PurchaseManager.PurchaseItemCallback {
	public final KineticEngine engine;
	public final boolean isSuper;

	public MarketPurchaseCallback(KineticEngine engine, boolean isSuper) {
		this.engine = engine;
		this.isSuper = isSuper;
	}

	@Override
	public void notifyPurchaseUnavailable() {
		report(-2, "");
	}

	@Override
	public void notifyPurchaseFailed(String error) {
		report(-4, error);
	}

	@Override
	public void notifyPurchaseSucceeded() {
		report(1, "");
	}

	private void report(int result, String message) {
		synchronized (engine.lock) {
			try {
				engine.nativeInterface.JniGooglePlayFuncOnFinishOnPurchaseItem(result, message);
			} catch (Exception ex) {
				engine.showToast(ex.toString());
			}
		}
	}
}
