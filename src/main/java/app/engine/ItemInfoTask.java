/*
 * Requests details for several products through PurchaseManager and hands the answer to a
 * GetItemInfoCallback tied back to this task.
 */
package app.engine;

import android.text.TextUtils;

import app.billing.PurchaseManager;
import app.play.callback.GetItemInfoCallback;
import app.play.callback.PlayCommand;

/**
 * アイテム情報の取得を始める（UI スレッドで実行）
 */
public class ItemInfoTask implements Runnable {
	public final KineticEngine engine;
	public final String[] productIds;

	public ItemInfoTask(KineticEngine engine, String[] productIds) {
		this.engine = engine;
		this.productIds = productIds;
	}

	@Override
	public void run() {
		PurchaseManager.GetItemInfoTask task = new PurchaseManager.GetItemInfoTask();
		task.productIds = productIds;
		// The command carries all ids joined by commas, so {"a", "b"} becomes "a,b".
		task.listener = new GetItemInfoCallback(new PlayCommand(TextUtils.join(",", productIds)), new ItemInfoHolder(this));
		task.execute();
	}
}
