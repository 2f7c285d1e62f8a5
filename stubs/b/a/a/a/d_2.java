// Stand-in for the Play Billing library's purchase flow params (shrunk name d_2), with its builder a_2.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class d_2 {
	public ArrayList<SkuDetails> a;

	public static class a_2 {
		public ArrayList<SkuDetails> a;

		public d_2 a() {
			d_2 params = new d_2();
			params.a = a;
			return params;
		}
	}
}
