/*
 * Starts a purchase of one product through PurchaseManager, with a PurchaseCallback tied back to
 * this task.
 */
package app.engine;

import app.billing.PurchaseManager;
import app.play.callback.PlayCommand;
import app.play.callback.PurchaseCallback;

/**
 * アイテムの購入を始める（UI スレッドで実行）。結果は購入更新リスナーが purchaseListener に返す。
 */
public class PurchaseItemTask implements Runnable {
	public final KineticEngine secondaryEngine;
	public final String productId;
	public final boolean paid;

	public PurchaseItemTask(KineticEngine engine, String productId, boolean paid) {
		this.secondaryEngine = engine;
		this.productId = productId;
		this.paid = paid;
	}

	@Override
	public void run() {
		PurchaseCallback callback = new PurchaseCallback(new PlayCommand(productId), new PurchaseItemHolder(this));
		// These are set before execute so they are in place when the result arrives; starting
		// another purchase before this one ends replaces them.
		PurchaseManager.purchaseProductId = productId;
		PurchaseManager.purchaseListener = callback;
		PurchaseManager.PurchaseItemTask task = new PurchaseManager.PurchaseItemTask();
		task.activity = secondaryEngine.activity;
		task.productId = productId;
		task.listener = callback;
		task.execute();
	}
}
