// Stand-in for the Play Billing library's sku details listener (shrunk name j): told the query's answer.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface j {
	void a(e_2 result, List<SkuDetails> details);
}
