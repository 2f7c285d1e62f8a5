/*
 * Drives the app.engine billing tasks and callbacks against PurchaseManager and checks two
 * outputs: the native callback strings in calls, and whether a purchase record exists in
 * preferences. Tests that call registerBillingService steer the billing side through
 * b_2.purchasable and b_2.owned. Without that call, start-up leaves billingResult.a at 3 and each
 * request in the first test ends with -4 and errno=3.
 */
package jp.co.talrovo.itsuali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.billing.PurchaseManager;
import app.engine.BillingStartUpTask;
import app.engine.CheckItemHolder;
import app.engine.CheckItemInHandTask;
import app.engine.ItemInfoHolder;
import app.engine.ItemInfoTask;
import app.engine.MarketCheckItemCallback;
import app.engine.MarketPurchaseCallback;
import app.engine.PurchaseItemTask;
import app.engine.StartPurchaseCallback;
import app.engine.UseItemHolder;
import app.engine.UseItemTask;
import app.play.callback.CheckItemInHandCallback;
import app.play.callback.GetItemInfoCallback;
import app.play.callback.UseItemResultCallback;
import b.a.a.a.b_2;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends TestSupport {

	/**
	 * A record is a key named by PurchaseManager.purchaseKey in the private "VAMarketPref"
	 * preferences. Only the key's presence is tested, not its value.
	 */
	private boolean recorded(String id) throws Exception {
		return activity.getSharedPreferences("VAMarketPref", Context.MODE_PRIVATE)
				.contains(PurchaseManager.purchaseKey(activity, id));
	}

	@Test
	public void withoutPlayStoreEverythingIsUnavailable() throws Exception {
		// With no billing service registered, start-up stores result 3, and each later task
		// reports that number as errno after its own failure text.
		new BillingStartUpTask(engine).run();
		assertEquals(3, PurchaseManager.billingResult.a);
		new ItemInfoTask(engine, new String[] {"gem"}).run();
		awaitCall("JniGooglePlayFuncOnFinishOnGetItemInfo(-4, アイテム情報の取得に失敗しました。\nerrno=3)");
		new PurchaseItemTask(engine, "gem", true).run();
		awaitCall("JniGooglePlayFuncOnFinishOnPurchaseItem(-4, アイテムの購入において、アイテム情報の取得に失敗しました。\nerrno=3)");
		new CheckItemInHandTask(engine, "gem").run();
		awaitCall("JniGooglePlayFuncOnFinishOnCheckItemInHand(-4, 0, アイテムの所持チェックにおいて、アイテム情報の取得に失敗しました。\nerrno=3)");
	}

	@Test
	public void itemInfoFillsTheLists() throws Exception {
		registerBillingService();
		// Only "gem" has details, so one item lands in items, and itemsById maps "gem" to the
		// price "¥120".
		new ItemInfoTask(engine, new String[] {"gem", "none"}).run();
		awaitCall("JniGooglePlayFuncOnFinishOnGetItemInfo(1, )");
		assertEquals(1, PurchaseManager.items.size());
		assertEquals("¥120", PurchaseManager.itemsById.get("gem").price);
	}

	@Test
	public void purchaseIsUnpaidUnlessTheTestLetsItSucceed() throws Exception {
		registerBillingService();
		// While b_2.purchasable is false, the purchase fails with -4 and errno=1 and saves no
		// record. After it is set, the same task reports 1 and records the item.
		new PurchaseItemTask(engine, "gem", true).run();
		awaitCall("JniGooglePlayFuncOnFinishOnPurchaseItem(-4, アイテム購入ダイアログが表示できませんでした。\nerrno=1)");
		assertFalse(recorded("gem"));
		b_2.purchasable = true;
		new PurchaseItemTask(engine, "gem", true).run();
		awaitCall("JniGooglePlayFuncOnFinishOnPurchaseItem(1, )");
		assertTrue(recorded("gem"));
	}

	@Test
	public void checkInHandSavesOrRemovesTheRecord() throws Exception {
		registerBillingService();
		// With nothing owned, the check reports 1 for the request and 0 for possession, and saves
		// no record.
		new CheckItemInHandTask(engine, "gem").run();
		awaitCall("JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 0, )");
		assertFalse(recorded("gem"));
		// Adding a Purchase to b_2.owned makes the check report possession 1, save the record, and
		// keep that purchase's signature in purchasesByProduct.
		b_2.owned.add(new Purchase("{\"productId\":\"gem\",\"purchaseToken\":\"t1\"}", "sig"));
		new CheckItemInHandTask(engine, "gem").run();
		awaitCall("JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 1, )");
		assertTrue(recorded("gem"));
		assertEquals("sig", PurchaseManager.purchasesByProduct.get("gem").signature);
	}

	@Test
	public void useConsumesAnOwnedItem() throws Exception {
		registerBillingService();
		b_2.owned.add(new Purchase("{\"productId\":\"gem\",\"purchaseToken\":\"t1\"}", "sig"));
		// The record is saved by hand so the test can see UseItemTask remove it while consuming
		// the purchase.
		PurchaseManager.savePurchase(activity, "gem");
		new UseItemTask(engine, "gem").run();
		awaitCall("JniGooglePlayFuncOnFinishOnUseItem(1, )");
		assertTrue(b_2.owned.isEmpty());
		assertFalse(recorded("gem"));
		// Cleared so the second awaitCall cannot be satisfied by the first call's string. With
		// nothing owned any more, the second use still reports 1.
		calls.clear();
		new UseItemTask(engine, "gem").run();
		awaitCall("JniGooglePlayFuncOnFinishOnUseItem(1, )");
	}

	@Test
	public void cancelledTasksTellNativeMinusTwo() {
		// onCancelled is called directly, without running the tasks, and each listener turns it
		// into -2 for its own native callback. subList(2, 5) skips the JniOnStart() and
		// JniOnResume() calls recorded at start-up.
		PurchaseManager.CheckItemInHandTask check = new PurchaseManager.CheckItemInHandTask();
		check.listener = new CheckItemInHandCallback(null, new CheckItemHolder(new CheckItemInHandTask(engine, "gem")));
		check.onCancelled();
		PurchaseManager.UseItemTask use = new PurchaseManager.UseItemTask();
		use.listener = new UseItemResultCallback(null, new UseItemHolder(new UseItemTask(engine, "gem")));
		use.onCancelled();
		PurchaseManager.GetItemInfoTask info = new PurchaseManager.GetItemInfoTask();
		info.listener = new GetItemInfoCallback(null, new ItemInfoHolder(new ItemInfoTask(engine, new String[0])));
		info.onCancelled();
		assertEquals("[JniGooglePlayFuncOnFinishOnCheckItemInHand(-2, 0, ), JniGooglePlayFuncOnFinishOnUseItem(-2, ), "
				+ "JniGooglePlayFuncOnFinishOnGetItemInfo(-2, )]", calls.subList(2, 5).toString());
	}

	@Test
	public void marketCallbacksReportLikeThePlayCallbacks() {
		// Each callback is expected to report like its Play counterpart. A positive check gives
		// (1, 1). A purchase failure passes its message with -4. A not-owned result given to
		// StartPurchaseCallback gives a purchase -2. engine.state.checkItem, with "gem" already in
		// state.owned, makes StartPurchaseCallback report a purchase of 1.
		new MarketCheckItemCallback(engine, false).notifyCheckResult(true);
		new MarketPurchaseCallback(engine, false).notifyPurchaseFailed("失敗");
		new StartPurchaseCallback(engine, false, "gem").notifyCheckResult(false);
		engine.state.owned.add("gem");
		engine.state.checkItem(activity, "gem", true, new StartPurchaseCallback(engine, false, "gem"));
		assertEquals("[JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 1, ), JniGooglePlayFuncOnFinishOnPurchaseItem(-4, 失敗), "
				+ "JniGooglePlayFuncOnFinishOnPurchaseItem(-2, ), JniGooglePlayFuncOnFinishOnPurchaseItem(1, )]",
				calls.subList(2, 6).toString());
	}
}
