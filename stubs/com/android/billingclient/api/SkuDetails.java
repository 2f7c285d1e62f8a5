// Stand-in for the Play Billing library's SkuDetails: the parsed JSON of an item on sale.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	public JSONObject b;

	public SkuDetails(String json) throws JSONException {
		b = new JSONObject(json);
	}

	public String a() {
		return b.optString("productId");
	}
}
