/*
 * Static billing hub: connectBilling creates the billing client and records its setup result, and
 * four AsyncTasks then check ownership, consume, buy or look up products through that client, each
 * reporting through its listener cast to a callback type. Purchase data lives in static fields:
 * purchasesByProduct is rebuilt from each purchase query, items and itemsById hold looked-up
 * product info, and ownership is also kept in SharedPreferences under a hashed key bound to the
 * device. connectBilling must run, with context set, before any task; until a setup result is
 * stored every task fails at once with a not-authenticated message.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;

import app.engine.CheckItemHolder;
import app.engine.ItemInfoHolder;
import app.engine.UseItemHolder;
import app.play.callback.CheckItemInHandCallback;
import app.play.callback.GetItemInfoCallback;
import app.play.callback.PurchaseCallback;
import app.play.callback.UseItemResultCallback;
import app.util.AppLog;

import b.a.a.a.a_2;
import b.a.a.a.b_2;
import b.a.a.a.c_2;
import b.a.a.a.e_2;
import b.a.a.a.f_2;
import b.a.a.a.g_2;
import b.a.a.a.h_2;
import b.a.a.a.i_2;
import b.a.a.a.r;
import b.a.a.a.s;
import b.a.a.a.v;
import b.a.a.a.w;
import b.a.a.a.y;
import b.a.a.a.z;

import com.android.billingclient.api.Purchase;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseManager {

	/**
	 * Must be set before connectBilling, which throws when it is null; PurchaseUpdateListener also
	 * uses it to write preferences.
	 */
	public static Context context;
	public static a_2 billingClient;
	/**
	 * The product PurchaseUpdateListener saves as owned when a purchase update succeeds.
	 */
	public static String purchaseProductId;
	/**
	 * Set only by the setup listener in connectBilling; the tasks test it for null and nothing
	 * else before using billingClient.
	 */
	public static e_2 billingResult;
	public static PurchaseUpdateListener purchasesListener;

	public static class PurchaseRecord {
		public String token;
		public String orderId;
		public String signature;
	}
	public static HashMap<String, PurchaseRecord> purchasesByProduct = new HashMap<String, PurchaseRecord>();
	/**
	 * Replaces the whole map, so products absent from the latest query drop out. Keys come from
	 * each purchase's productId; two purchases with the same id leave only the later one, and a
	 * missing id becomes the empty-string key.
	 */
	public static void cachePurchases(List<Purchase> purchases) {
		purchasesByProduct.clear();
		for(Purchase purchase : purchases) {
			PurchaseRecord r = new PurchaseRecord();
			// Takes "token" when present, else "purchaseToken", else the empty string optString
			// returns for a missing key.
			r.token = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
			r.orderId = purchase.a;
			r.signature = purchase.b;
			purchasesByProduct.put(purchase.c.optString("productId"), r);
		}
	}

	public static class ItemInfo {
		/**
		 * 製品ID
		 */
		public String itemId;
		/**
		 * 名称
		 */
		public String title;
		/**
		 * 説明
		 */
		public String description;
		/**
		 * 価格
		 */
		public String price;
	}
	/**
	 * Filled by ItemInfoListener and cleared at the start of every GetItemInfoTask; the list keeps
	 * reply order while the map gives lookup by id.
	 */
	public static ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	public static HashMap<String, ItemInfo> itemsById = new HashMap<String, ItemInfo>();

	/**
	 * Google Playサービスに接続する
	 */
	public static void connectBilling() {
		try {
			// Kept in a static field as well as handed to the client constructor below.
			PurchaseUpdateListener listener = purchasesListener = new PurchaseUpdateListener();
			Context appContext = context;
			if(appContext == null)
				throw new IllegalArgumentException("Please provide a valid Context.");
			b_2 client = new b_2(null, appContext, listener);
			billingClient = client;
			// Stores whatever result arrives, success or not, which is all the tasks' null check
			// looks at.
			c_2 stateListener = new c_2() {
				public void a(e_2 _billingResult) {
					billingResult = _billingResult;
					AppLog.log("★GooglePlay Billing: onBillingSetupFinished");
				}
			};
			e_2 setupResult;
			// Four outcomes: already connected, already connecting (state 1), closed (state 3), or
			// a fresh bind attempt; every path except a successful bind hands a result to
			// stateListener at the end.
			if(client.d()) {
				b.b.a.d.f.f.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
				setupResult = s.i;
			} else {
				int state = client.a;
				if(state == 1) {
					b.b.a.d.f.f.a_2.b("BillingClient",
							"Client is already in the process of connecting to billing service.");
					setupResult = s.c;
				} else if(state == 3) {
					b.b.a.d.f.f.a_2.b("BillingClient",
							"Client was already closed and can't be reused. Please create another instance.");
					setupResult = s.j;
				} else {
					// Marks the client as connecting before binding; it is reset to 0 below when
					// binding cannot happen, so a later call can try again.
					client.a = 1;
					w broadcastManager = client.d;
					v receiver = broadcastManager.b_4;
					Context receiverContext = broadcastManager.a;
					IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					// The flag keeps the receiver from being registered a second time on the same
					// client.
					if(!receiver.b_4) {
						receiverContext.registerReceiver(receiver.c.b_4, filter);
						receiver.b_4 = true;
					}
					b.b.a.d.f.f.a_2.a("BillingClient", "Starting in-app billing setup.");
					client.g = new r(client, stateListener);
					Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
					intent.setPackage("com.android.vending");
					List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
					if(services != null && !services.isEmpty()) {
						ServiceInfo serviceInfo = services.get(0).serviceInfo;
						if(serviceInfo != null) {
							String packageName = serviceInfo.packageName;
							String className = serviceInfo.name;
							String message;
							// Binds only to a service in the Play Store package that has a class
							// name; any other resolved service is refused with a log message.
							if("com.android.vending".equals(packageName) && className != null) {
								ComponentName component = new ComponentName(packageName, className);
								Intent bindIntent = new Intent(intent);
								bindIntent.setComponent(component);
								bindIntent.putExtra("playBillingLibraryVersion", client.b_4);
								if(client.e.bindService(bindIntent, client.g, 1)) {
									b.b.a.d.f.f.a_2.a("BillingClient", "Service was bonded successfully.");
									// Returns early and skips the stateListener call at the end,
									// so billingResult is set here only on the paths that do not
									// bind.
									return;
								}
								message = "Connection to Billing service is blocked.";
							} else {
								message = "The device doesn't have valid Play Store.";
							}
							b.b.a.d.f.f.a_2.b("BillingClient", message);
						}
					}
					client.a = 0;
					b.b.a.d.f.f.a_2.a("BillingClient", "Billing service unavailable on device.");
					setupResult = s.b;
				}
			}
			stateListener.a(setupResult);
		} catch(Throwable __throw__) {
			// Passes any Throwable on, checked ones included, without wrapping it or declaring it.
			throw rethrowUnchecked(__throw__);
		}
	}

	/**
	 * アイテムの所持情報の取得
	 */
	public static class CheckItemInHandTask extends AsyncTask<Void, Void, Void> {
		public Context context = null;
		public String productId = null;
		public CheckItemCallback listener = null;
		@Override
		public Void doInBackground(Void... args) {
			AppLog.log("★GooglePlayBuilling: CheckItemInHand: " + productId);
			if(billingResult == null) {
				((CheckItemInHandCallback)listener).notifyCheckFailed("アイテムの所持チェックに失敗しました。認証が通っていません。");
				return null;
			}
			try {
				AppLog.log("★アイテム情報を取得します。");
				// Queries owned in-app purchases synchronously on this background thread, then
				// refreshes purchasesByProduct from them.
				Purchase.a_2 purchasesResult = billingClient.b("inapp");
				int errno = purchasesResult.b.a;
				if(errno != 0) {
					((CheckItemInHandCallback)listener).notifyCheckFailed("アイテムの所持チェックにおいて、アイテム情報の取得に失敗しました。\nerrno="+errno);
					return null;
				}
				cachePurchases(purchasesResult.a);
				// Mirrors the query into preferences: saved when owned, removed when not, so the
				// stored entry follows the store after each check.
				if(purchasesByProduct.containsKey(productId)) {
					// 所持している
					savePurchase(context, productId);
					((CheckItemInHandCallback)listener).notifyCheckResult(true);
				} else {
					// 所持していない
					removePurchase(context, productId);
					((CheckItemInHandCallback)listener).notifyCheckResult(false);
				}
			} catch(Exception ex) {
				((CheckItemInHandCallback)listener).notifyCheckFailed("アイテムの所持チェックに失敗しました。" + ex.getMessage());
			}
			return null;
		}
		@Override
		public void onCancelled() {
			// Cancellation reports -2 straight to the native engine under its lock instead of
			// using the callback's notify methods.
			CheckItemHolder holder = (CheckItemHolder)((CheckItemInHandCallback)listener).parent;
			synchronized(holder.outer.engine.lock) {
				try {
					holder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnCheckItemInHand(-2, 0, "");
				} catch(Exception ex) {
					holder.outer.engine.showToast(ex.toString());
				}
			}
		}
	}
	public static void removePurchase(Context context, String productId) throws NoSuchAlgorithmException {
		// All three preference helpers use the same private "VAMarketPref" file, and
		// removePurchase must build its key exactly as savePurchase does to hit the same entry.
		SharedPreferences pref = context.getSharedPreferences("VAMarketPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.remove(purchaseKey(context, productId));
		// apply makes the change visible in memory at once but writes it to disk asynchronously.
		ed.apply();
	}
	public static String purchaseVersionKey(Context context, String productId) throws NoSuchAlgorithmException {
		// Differs from purchaseKey only by the trailing "v" before hashing, giving a distinct
		// value from the same product and device.
		return "purchase" + AppLog.hash(productId + AppLog.deviceKey(context) + "v");
	}
	public static String purchaseKey(Context context, String productId) throws NoSuchAlgorithmException {
		// The key is "purchase" plus the hash of the product id joined with the device key, so an
		// entry is tied to that product on that device.
		return "purchase" + AppLog.hash(productId + AppLog.deviceKey(context));
	}
	public static void savePurchase(Context context, String productId) throws NoSuchAlgorithmException {
		SharedPreferences pref = context.getSharedPreferences("VAMarketPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		// Stores the version key as the value rather than a plain flag, so a reader can compare it
		// with purchaseVersionKey for the same product and device.
		ed.putString(purchaseKey(context, productId), purchaseVersionKey(context, productId));
		ed.apply();
	}

	/**
	 * アイテムの消費
	 */
	public static class UseItemTask extends AsyncTask<Void, Void, Void> {
		public Context context = null;
		public String productId = null;
		public UseItemCallback listener = null;
		@Override
		public Void doInBackground(Void... args) {
			AppLog.log("★GooglePlayBuilling: UseItem: " + productId);
			if(billingResult == null) {
				((UseItemResultCallback)listener).notifyUseFailed("アイテムの消費に失敗しました。認証が通っていません。");
				return null;
			}
			try {
				AppLog.log("★アイテムの所持情報を取得します。");
				Purchase.a_2 purchasesResult = billingClient.b("inapp");
				int errno = purchasesResult.b.a;
				if(errno != 0) {
					((UseItemResultCallback)listener).notifyUseFailed("アイテムの消費処理において、アイテム情報の取得に失敗しました。\nerrno="+errno);
					return null;
				}
				cachePurchases(purchasesResult.a);
				// An unowned product has nothing to consume, so it counts as success.
				if(!purchasesByProduct.containsKey(productId)) {
					// 所持していない
					((UseItemResultCallback)listener).notifyUseSucceeded();
					return null;
				}
				String purchaseToken = purchasesByProduct.get(productId).token;
				if(purchaseToken == null) {
					throw new IllegalArgumentException("Purchase token must be set");
				}
				// Gets the task itself so it can reach its context, productId and listener.
				final g_2 use = new UseItemListener(this);
				final f_2 params = new f_2();
				params.a = purchaseToken;
				b_2 client = (b_2)billingClient;
				e_2 result;
				// When the client is not ready, that failure result goes to the same listener, so
				// each path ends in a single report there.
				if(!client.d()) {
					result = s.j;
				} else {
					// 非同期で消費処理が開始された場合は結果をリスナーに任せる
					if(client.h(new y(client, params, use), 30000L, new z(use, params)) != null) {
						return null;
					}
					// Reached only when the call above returns null; the result from client.f() is
					// then delivered to the listener synchronously below.
					result = client.f();
				}
				// params.a holds the token, which comes back as the listener's second argument.
				use.a(result, params.a);
			} catch(Exception ex) {
				((UseItemResultCallback)listener).notifyUseFailed("アイテムの消費処理に失敗しました。" + ex.getMessage());
			}
			return null;
		}
		@Override
		public void onCancelled() {
			UseItemHolder holder = (UseItemHolder)((UseItemResultCallback)listener).parent;
			synchronized(holder.outer.engine.lock) {
				try {
					holder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnUseItem(-2, "");
				} catch(Exception ex) {
					holder.outer.engine.showToast(ex.toString());
				}
			}
		}
	}
	/**
	 * 商品の購入
	 */
	public static class PurchaseItemTask extends AsyncTask<Void, Void, Void> {
		public Activity activity = null;
		public String productId = null;
		public PurchaseItemCallback listener = null;
		@Override
		public Void doInBackground(Void... args) {
			AppLog.log("★GooglePlayBuilling: PurchaseItem: " + productId);
			if(billingResult == null) {
				((PurchaseCallback)listener).notifyPurchaseFailed("アイテムの購入に失敗しました。認証が通っていません。");
				return null;
			}
			try {
				AppLog.log("★アイテム情報を取得します。");
				// Asks for details of this single product; PurchaseItemListener starts the
				// purchase flow from the reply.
				java.util.ArrayList<String> tmp = new ArrayList<String>();
				tmp.add(productId);
				final i_2 getParams = new i_2();
				getParams.a = "inapp";
				getParams.b = new ArrayList(tmp);
				// Returns at once; success or failure is reported later by PurchaseItemListener,
				// not by this method.
				billingClient.c(getParams, new PurchaseItemListener(this));
			} catch(Exception ex) {
				((PurchaseCallback)listener).notifyPurchaseFailed("アイテムの購入に失敗しました。" + ex.getMessage());
			}
			return null;
		}
		/**
		 * Cancellation is reported as unavailable, the same report PurchaseUpdateListener gives
		 * for response code 1.
		 */
		@Override
		public void onCancelled() {
			((PurchaseCallback)listener).notifyPurchaseUnavailable();
		}
	}

	public static class GetItemInfoTask extends AsyncTask<Void, Void, Void> {
		public String[] productIds = null;
		public ItemInfoCallback listener = null;
		@Override
		public Void doInBackground(Void... args) {
			AppLog.log("★GooglePlayBuilling: GetItemInfo");
			// Cleared before the authentication check, so an unauthenticated or failed lookup
			// leaves both collections empty.
			items.clear();
			itemsById.clear();
			if(billingResult == null) {
				((GetItemInfoCallback)listener).notifyItemInfo("アイテム情報の取得に失敗しました。認証が通っていません。");
				return null;
			}
			try {
				AppLog.log("★アイテム情報を取得します。");
				// productIds must be non-null; Arrays.asList throws on a null array and the catch
				// reports the failure.
				final ArrayList<String> tmp = new ArrayList<String>(Arrays.asList(productIds));
				final i_2 getParams = new i_2();
				getParams.a = "inapp";
				getParams.b = new ArrayList(tmp);
				billingClient.c(getParams, new ItemInfoListener(this));
			} catch(Exception ex) {
				((GetItemInfoCallback)listener).notifyItemInfo("アイテム情報の取得に失敗しました。" + ex.getMessage());
			}
			return null;
		}
		@Override
		public void onCancelled() {
			ItemInfoHolder holder = (ItemInfoHolder)((GetItemInfoCallback)listener).parent;
			synchronized(holder.outer.engine.lock) {
				try {
					holder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnGetItemInfo(-2, "");
				} catch(Exception ex) {
					holder.outer.engine.showToast(ex.toString());
				}
			}
		}
	}

	/**
	 * The cast to T erases to Throwable, so a checked exception leaves without a throws clause;
	 * the return type only lets callers write throw rethrowUnchecked(t).
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	public static class PurchaseUpdateListener implements h_2 {
		/**
		 * Code 1 reports the purchase as unavailable, any other nonzero code as failed, and 0
		 * caches the returned purchases and saves purchaseProductId before reporting success.
		 * Example: code 0 with purchases for two products rebuilds purchasesByProduct with both,
		 * but only purchaseProductId is written to preferences.
		 */
		public void a(e_2 result, List<Purchase> purchases) {
			AppLog.log("★GooglePlayBuilling: _OnPurchasesUpdated");

			try {
				int errno = result.a;
				if(errno == 1) {
					((PurchaseCallback)purchaseListener).notifyPurchaseUnavailable();
				} else if(errno != 0) {
					((PurchaseCallback)purchaseListener).notifyPurchaseFailed("アイテムの購入に失敗しました。\nerrno="+errno);
				} else {
					cachePurchases(purchases);
					// Needs context and purchaseProductId set; an exception from savePurchase
					// lands in the catch and turns the success into a failure report.
					savePurchase(context, purchaseProductId);
					((PurchaseCallback)purchaseListener).notifyPurchaseSucceeded();
				}
			} catch(Exception ex) {
				((PurchaseCallback)purchaseListener).notifyPurchaseFailed("アイテムの購入に失敗しました。" + ex.getMessage());
			}
		}
	}

	/**
	 * Target of every PurchaseUpdateListener report; it must be set before an update arrives,
	 * since each branch casts it to PurchaseCallback.
	 */
	public static PurchaseItemCallback purchaseListener;

	/**
	 * Each task's listener field has one of these types but is cast to the matching
	 * app.play.callback type before use, so the object must implement both.
	 */
	public interface ItemInfoCallback {
		void notifyItemInfo(String itemInfoJson);
	}
	public interface PurchaseItemCallback {
		void notifyPurchaseUnavailable();
		void notifyPurchaseFailed(String error);
		void notifyPurchaseSucceeded();
	}
	public interface CheckItemCallback {
		void notifyCheckResult(boolean has);
		void notifyCheckFailed(String error);
	}
	public interface UseItemCallback {
		void notifyUseSucceeded();
		void notifyUseFailed(String error);
	}
}
