// Stand-in for the Play Billing library's purchases-updated listener (shrunk name h_2).
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h_2 {
	void a(e_2 result, List<Purchase> purchases);
}
