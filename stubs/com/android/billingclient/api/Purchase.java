// Stand-in for the Play Billing library's Purchase: the purchase JSON, its signature and the parsed JSON.
package com.android.billingclient.api;

import b.a.a.a.e_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
	public String a;
	public String b;
	public JSONObject c;

	public Purchase(String json, String signature) throws JSONException {
		a = json;
		b = signature;
		c = new JSONObject(json);
	}

	// the answer of a purchases query: the result and the purchases
	public static class a_2 {
		public List<Purchase> a;
		public e_2 b;

		public a_2(e_2 result, List<Purchase> purchases) {
			b = result;
			a = purchases;
		}
	}
}
