/*
 * Receives the product-details reply for a GetItemInfoTask, copies each entry into
 * PurchaseManager's shared items list and itemsById map, then tells the native engine the lookup
 * finished. On a nonzero code it reports the error text through the task's listener and returns,
 * so the engine call is skipped.
 */
package app.billing;

import app.engine.ItemInfoHolder;
import app.play.callback.GetItemInfoCallback;

import b.a.a.a.e_2;
import b.a.a.a.j;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class ItemInfoListener implements j {

	public final PurchaseManager.GetItemInfoTask callback;

	public ItemInfoListener(PurchaseManager.GetItemInfoTask _callback) {
		callback = _callback;
	}
	@Override
	public void a(e_2 billingResult, List<SkuDetails> skuDetailsList) {

		int errno = billingResult.a;
		if(errno != 0) {
			((GetItemInfoCallback)callback.listener).notifyItemInfo("アイテム情報の取得に失敗しました。\nerrno="+errno);
			return;
		}

		// Entries are appended, since GetItemInfoTask clears both collections before querying; a
		// repeated id adds two list entries while the map keeps the last.
		for(int i = 0; i < skuDetailsList.size(); i++) {
			PurchaseManager.ItemInfo item = new PurchaseManager.ItemInfo();
			item.itemId = skuDetailsList.get(i).a();
			// optString gives an empty string for a missing key, so title, description or price
			// can be blank but not null.
			item.title = skuDetailsList.get(i).b.optString("title");
			item.description = skuDetailsList.get(i).b.optString("description");
			item.price = skuDetailsList.get(i).b.optString("price");
			PurchaseManager.items.add(item);
			PurchaseManager.itemsById.put(item.itemId, item);
		}

		ItemInfoHolder holder = (ItemInfoHolder)((GetItemInfoCallback)callback.listener).parent;
		// The native call runs under the engine lock, as GetItemInfoTask's cancel path does, and
		// an exception becomes a toast instead of escaping the callback.
		synchronized(holder.outer.engine.lock) {
			try {
				holder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnGetItemInfo(1, "");
			} catch(Exception ex) {
				holder.outer.engine.showToast(ex.toString());
			}
		}
	}
}
