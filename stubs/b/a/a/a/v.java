// Stand-in for the Play Billing library's purchases-updated receiver (shrunk name v): passes broadcasts to the h_2 listener.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class v extends BroadcastReceiver {
	public boolean b_4;
	public w c;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!"com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction()))
			return;
		int code = intent.getIntExtra("RESPONSE_CODE", 6);
		String data = intent.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
		List<Purchase> purchases = new ArrayList<Purchase>();
		// Reads only the single INAPP_PURCHASE_DATA extra; the Play Billing library also reads
		// INAPP_PURCHASE_DATA_LIST.
		if(data != null) {
			try {
				purchases.add(new Purchase(data, signature == null ? "" : signature));
			} catch(JSONException ex) {
				b.b.a.d.f.f.a_2.b("BillingBroadcastManager", "Got an exception trying to decode the purchase: " + ex);
			}
		}
		c.c.a(new e_2(code), purchases);
	}
}
