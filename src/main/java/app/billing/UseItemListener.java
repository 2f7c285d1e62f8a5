/*
 * Finishes a consume started by UseItemTask: a zero code removes the product's saved ownership
 * from preferences and reports success, while a nonzero code or an exception from removePurchase
 * reports failure through the task's listener.
 */
package app.billing;

import app.play.callback.UseItemResultCallback;

import b.a.a.a.e_2;
import b.a.a.a.g_2;

public class UseItemListener implements g_2 {

	public final PurchaseManager.UseItemTask callback;

	public UseItemListener(PurchaseManager.UseItemTask _callback) {
		callback = _callback;
	}
	public void a(e_2 responseCode, String outToken) {

		try {
			int errno = responseCode.a;
			if(errno != 0) {
				((UseItemResultCallback)callback.listener).notifyUseFailed("アイテムの消費処理において、アイテム情報の取得に失敗しました。\nerrno="+errno);
			} else {
				// Runs before notifyUseSucceeded, so the stored entry is already gone when success
				// is reported.
				PurchaseManager.removePurchase(callback.context, callback.productId);
				((UseItemResultCallback)callback.listener).notifyUseSucceeded();
			}
		} catch(Exception ex) {
			((UseItemResultCallback)callback.listener).notifyUseFailed("アイテムの消費処理に失敗しました。" + ex.getMessage());
		}
	}
}
