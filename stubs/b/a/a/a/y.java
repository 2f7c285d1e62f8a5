// Stand-in for the Play Billing library's consume call (shrunk name y): removes an owned purchase by token.
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.concurrent.Callable;

public class y implements Callable<Void> {
	private final b_2 client;
	private final f_2 params;
	private final g_2 listener;

	public y(b_2 client, f_2 params, g_2 listener) {
		this.client = client;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public Void call() {
		String token = params.a;
		if(!client.d()) {
			listener.a(s.j, token);
			return null;
		}
		// Consuming just drops the matching purchase from b_2.owned; Play Billing asks the Play
		// Store instead.
		boolean found = false;
		synchronized(b_2.owned) {
			for(Iterator<Purchase> it = b_2.owned.iterator(); it.hasNext();) {
				Purchase purchase = it.next();
				if(purchase.c.optString("token", purchase.c.optString("purchaseToken")).equals(token)) {
					it.remove();
					found = true;
					break;
				}
			}
		}
		listener.a(found ? s.i : new e_2(8), token);
		return null;
	}
}
