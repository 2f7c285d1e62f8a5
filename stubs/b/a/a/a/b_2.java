// Stand-in for the Play Billing library's client implementation (shrunk name b_2).
// It stands in for a Play Store account, described by the static test hooks below.
package b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class b_2 extends a_2 {

	// Test hooks (only tests set them): items on sale by product id, purchases held, whether a flow pays.
	public static final Map<String, SkuDetails> skus = new ConcurrentHashMap<String, SkuDetails>();
	public static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
	public static boolean purchasable = false;

	private static final ThreadFactory daemons = new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread t = new Thread(task, "billing-stand-in");
			t.setDaemon(true);
			return t;
		}
	};
	private static final ExecutorService pool = Executors.newCachedThreadPool(daemons);
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemons);

	// state: 0 disconnected, 1 connecting, 2 connected, 3 closed
	public int a = 0;
	public String b_4 = "2.0.3";
	public w d;
	public Context e;
	public r g;
	// the billing service binder, set by r
	public IBinder binder;

	public b_2(String unused, Context context, h_2 listener) {
		e = context;
		d = new w(context, listener);
	}

	public boolean d() {
		return a == 2 && binder != null;
	}

	public e_2 f() {
		return s.j;
	}

	public Future<?> h(Callable<?> task, long timeoutMillis, final Runnable onTimeout) {
		try {
			final Future<?> future = pool.submit(task);
			timer.schedule(new Runnable() {
				public void run() {
					if(future.cancel(true) && onTimeout != null)
						onTimeout.run();
				}
			}, timeoutMillis, TimeUnit.MILLISECONDS);
			return future;
		} catch(Exception ex) {
			b.b.a.d.f.f.a_2.b("BillingClient", "Async task throws exception " + ex);
			return null;
		}
	}

	/**
	 * Unlike the real launchBillingFlow, no purchase screen opens. When purchasable is set, a
	 * purchase is made up at once, added to owned and reported to the listener before OK returns;
	 * otherwise code 1 returns.
	 */
	@Override
	public e_2 a(Activity activity, d_2 params) {
		if(!d())
			return s.b;
		if(!purchasable)
			return new e_2(1);
		try {
			JSONObject json = new JSONObject();
			json.put("productId", params.a.get(0).a());
			json.put("purchaseToken", UUID.randomUUID().toString());
			json.put("orderId", "GPA." + UUID.randomUUID());
			json.put("purchaseTime", System.currentTimeMillis());
			Purchase purchase = new Purchase(json.toString(), "");
			owned.add(purchase);
			List<Purchase> list = new ArrayList<Purchase>();
			list.add(purchase);
			d.c.a(s.i, list);
		} catch(JSONException ex) {
			throw new IllegalStateException(ex);
		}
		return s.i;
	}

	@Override
	public Purchase.a_2 b(String type) {
		if(!d())
			return new Purchase.a_2(s.b, new ArrayList<Purchase>());
		synchronized(owned) {
			return new Purchase.a_2(s.i, new ArrayList<Purchase>(owned));
		}
	}

	/**
	 * Unlike the Play Billing library, which queries on a background thread, this answers from
	 * skus on the calling thread and leaves out unknown ids.
	 */
	@Override
	public void c(i_2 params, j listener) {
		if(!d()) {
			listener.a(s.b, null);
			return;
		}
		List<SkuDetails> list = new ArrayList<SkuDetails>();
		for(String id : params.b) {
			SkuDetails details = skus.get(id);
			if(details != null)
				list.add(details);
		}
		listener.a(s.i, list);
	}
}
