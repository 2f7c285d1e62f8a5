/*
 * Turns a market ownership check into one native call: result 1 with has as 1 or 0 on success, or
 * result -4 with the error text on failure.
 */
package app.engine;

import app.billing.PurchaseManager;

/**
 * マーケットの所持チェックの結果を、CheckItemInHandCallback と同じ形でネイティブに伝える
 */
public class MarketCheckItemCallback implements PurchaseManager.CheckItemCallback {
	public final KineticEngine engine;
	public final boolean isSuper;

	public MarketCheckItemCallback(KineticEngine engine, boolean isSuper) {
		this.engine = engine;
		this.isSuper = isSuper;
	}

	@Override
	public void notifyCheckResult(boolean has) {
		report(1, has ? 1 : 0, "");
	}

	@Override
	public void notifyCheckFailed(String error) {
		report(-4, 0, error);
	}

	private void report(int result, int has, String message) {
		synchronized (engine.lock) {
			try {
				engine.nativeInterface.JniGooglePlayFuncOnFinishOnCheckItemInHand(result, has, message);
			} catch (Exception ex) {
				engine.showToast(ex.toString());
			}
		}
	}
}
