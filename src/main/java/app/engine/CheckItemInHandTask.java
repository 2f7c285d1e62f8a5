/*
 * Builds a PurchaseManager ownership check for one product and runs it, with a callback that
 * carries the product id and this task.
 */
package app.engine;

import app.billing.PurchaseManager;
import app.play.callback.CheckItemInHandCallback;
import app.play.callback.PlayCommand;

/**
 * アイテムの所持チェックを始める（UI スレッドで実行）
 */
public class CheckItemInHandTask implements Runnable {
	public final KineticEngine engine;
	public final String productId;

	public CheckItemInHandTask(KineticEngine engine, String productId) {
		this.engine = engine;
		this.productId = productId;
	}

	@Override
	public void run() {
		PurchaseManager.CheckItemInHandTask task = new PurchaseManager.CheckItemInHandTask();
		task.context = engine.activity;
		task.productId = productId;
		// The holder links the callback back to this task, and the PlayCommand carries the same
		// product id.
		task.listener = new CheckItemInHandCallback(new PlayCommand(productId), new CheckItemHolder(this));
		task.execute();
	}
}
