// Stand-in for the Play Billing library's client type (shrunk name a_2, the BillingClient).
package b.a.a.a;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

public abstract class a_2 {
	// launch the purchase flow
	public abstract e_2 a(Activity activity, d_2 params);
	// query the purchases the account holds
	public abstract Purchase.a_2 b(String type);
	// query sku details
	public abstract void c(i_2 params, j listener);
}
