/*
 * Second step of a purchase: receives the details for the one requested product and starts the
 * purchase flow on the task's activity. A failed detail fetch, a flow that cannot start, or any
 * exception all go to notifyPurchaseFailed; a successful start reports nothing here.
 */
package app.billing;

import app.play.callback.PurchaseCallback;
import app.util.AppLog;

import b.a.a.a.d_2;
import b.a.a.a.e_2;
import b.a.a.a.j;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class PurchaseItemListener implements j {

	public final PurchaseManager.PurchaseItemTask callback;

	public PurchaseItemListener(PurchaseManager.PurchaseItemTask _callback) {
		callback = _callback;
	}
	@Override
	public void a(e_2 billingResult, List<SkuDetails> skuDetailsList) {
		try {
			int errno = billingResult.a;
			if(errno != 0) {
				((PurchaseCallback)callback.listener).notifyPurchaseFailed("アイテムの購入において、アイテム情報の取得に失敗しました。\nerrno="+errno);
				return;
			}
			AppLog.log("★購入ダイアログを表示します。");

			// Only the first entry is used; an empty list throws here and the catch reports it as
			// a failure.
			final SkuDetails skuDetails = skuDetailsList.get(0);

			final d_2.a_2 builder = new d_2.a_2();
			final ArrayList<SkuDetails> details = new ArrayList<SkuDetails>();
			details.add(skuDetails);
			builder.a = details;
			d_2 flowParams = builder.a();
			// The flow is launched on the task's activity, so PurchaseItemTask.activity must be
			// set before the task runs.
			errno = PurchaseManager.billingClient.a(callback.activity, flowParams).a;
			if(errno == 0) {
				// 購入開始できた
			} else {
				// 購入できなかった
				((PurchaseCallback)callback.listener).notifyPurchaseFailed("アイテム購入ダイアログが表示できませんでした。\nerrno="+errno);
			}
		} catch(Exception ex) {
			((PurchaseCallback)callback.listener).notifyPurchaseFailed("アイテムの購入に失敗しました。" + ex.getMessage());
		}
	}
}
