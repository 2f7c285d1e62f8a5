/*
 * Starts consuming one product through PurchaseManager and reports back through a
 * UseItemResultCallback that carries the product id.
 */
package app.engine;

import app.billing.PurchaseManager;
import app.play.callback.PlayCommand;
import app.play.callback.UseItemResultCallback;

/**
 * アイテムの消費を始める（UI スレッドで実行）
 */
public class UseItemTask implements Runnable {
	public final KineticEngine engine;
	public final String productId;

	public UseItemTask(KineticEngine engine, String productId) {
		this.engine = engine;
		this.productId = productId;
	}

	@Override
	public void run() {
		PurchaseManager.UseItemTask task = new PurchaseManager.UseItemTask();
		task.context = engine.activity;
		task.productId = productId;
		// The holder gives the callback a way back to this task.
		task.listener = new UseItemResultCallback(new PlayCommand(productId), new UseItemHolder(this));
		task.execute();
	}
}
