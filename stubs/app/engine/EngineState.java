package app.engine;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.billing.PurchaseManager;

/**
 * Stand-in for the store ("market") library's client, which can't be had here. It answers "not
 * owned" and "unavailable": only a test's own call may record an owned item (owned) or let a
 * purchase go through (purchasable).
 */
public class EngineState {

	public final Set<String> owned = Collections.synchronizedSet(new HashSet<String>());
	public boolean purchasable = false;

	public void checkItem(Activity activity, String id, boolean showDialog, PurchaseManager.CheckItemCallback callback) {
		callback.notifyCheckResult(owned.contains(id));
	}

	public void purchaseItem(Activity activity, String id, boolean showDialog, PurchaseManager.PurchaseItemCallback callback) {
		if (!purchasable) {
			callback.notifyPurchaseUnavailable();
			return;
		}
		owned.add(id);
		callback.notifyPurchaseSucceeded();
	}
}
