/*
 * Starts the billing connection through the static PurchaseManager.connectBilling when posted to
 * the UI thread.
 */
package app.engine;

import app.billing.PurchaseManager;

/**
 * Google Play の課金サービスに接続する（UI スレッドで実行）
 */
public class BillingStartUpTask implements Runnable {
	public final KineticEngine engine;

	public BillingStartUpTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		PurchaseManager.connectBilling();
	}
}
