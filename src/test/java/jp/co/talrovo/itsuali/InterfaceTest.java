/*
 * Calls the methods of the KineticJavaInterface that MainActivity built, grouped by feature. Each
 * result is checked against what the user or the native side would observe: shadows of system
 * services, window flags, dialogs, files, engine fields, and the callback strings in calls.
 * Asynchronous groups (HTTP, downloads, billing, socket.io) wait with awaitCall or await before
 * asserting. Some tests need the local HTTP server, and one needs a node process.
 */
package jp.co.talrovo.itsuali;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.billing.PurchaseManager;
import app.engine.KineticEngine;
import app.engine.MovieSizeTask;
import app.market.download.DownloadManager;
import b.a.a.a.b_2;
import jp.co.talrovo.kineticlib.KineticJavaInterface;

/** Each group of calls that the native engine makes on the KineticJavaInterface that MainActivity holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterfaceTest extends TestSupport {
	private KineticJavaInterface ji;
	private File dir;

	@Before
	public void takeInterface() {
		// JUnit runs TestSupport's setup before this method, so the activity and its engine
		// already exist when the interface is taken.
		ji = activity.javaInterface;
		dir = activity.getExternalFilesDir(null);
	}

	/**
	 * Serves a chunked reply of 100 chunks of 100 bytes at 50 ms intervals (about five seconds),
	 * long enough to stop or cancel it mid-transfer. Write errors after the client goes away are
	 * ignored.
	 */
	private void slow(String path) {
		server.createContext(path, ex -> {
			ex.sendResponseHeaders(200, 0);
			try {
				for (int i = 0; i < 100; i++) {
					ex.getResponseBody().write(new byte[100]);
					ex.getResponseBody().flush();
					Thread.sleep(50);
				}
			} catch (Exception ignored) {
			}
			ex.close();
		});
	}

	@Test
	public void appAndDevice() {
		// The permission is granted first because the device id is read behind READ_PHONE_STATE.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("35-000");
		shadowOf(tm).setSimOperatorName("ドコモ");
		assertEquals(1, ji.get_app_version_code());
		assertEquals("1.0", ji.get_app_version());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ji.get_display_width());
		// Expected to be 25 dp rounded up to whole pixels: density 1.5 gives 37.5, which becomes
		// 38.
		assertEquals((int) Math.ceil(activity.getResources().getDisplayMetrics().density * 25), ji.get_status_bar_height());
		assertEquals(35, ji.get_spec_sdk_version());
		assertEquals("ドコモ", ji.get_spec_sim_name());
		assertEquals("35-000", ji.get_platform_device_id());
		assertEquals(1, ji.get_internet_connect_state());
		engine.batteryLevel = 42;
		assertEquals(42, ji.get_battery_level());
		assertEquals(64, ji.get_advertising_id(0).length());
		// With no active network, the connect state drops to 0 and spec_connected_state reports
		// -1.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, ji.get_internet_connect_state());
		assertEquals(-1, ji.get_spec_connected_state());
	}

	@Test
	public void window() {
		// Argument 0 hides the status bar (FLAG_FULLSCREEN) and, for auto power off, keeps the
		// screen on. Calling set_status_bar_disp(1) afterwards clears only the fullscreen flag.
		ji.set_status_bar_disp(0);
		ji.set_auto_power_off(0);
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ji.set_status_bar_disp(1);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Orientation fix 1 is expected to map to SCREEN_ORIENTATION_SENSOR_PORTRAIT.
		ji.set_orientation_fix(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		ji.finish_game();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void textAndTime() {
		// Form encoding: space becomes +, & becomes %26, and あ becomes its three UTF-8 bytes.
		// url_decode reverses all three.
		assertEquals("a+b%26%E3%81%82", ji.url_encode("a b&あ"));
		assertEquals("a b&あ", ji.url_decode("a+b%26%E3%81%82"));
		ji.disp_toast("やあ");
		assertEquals("やあ", ShadowToast.getTextOfLatestToast());
		// get_unix_time returns milliseconds, compared with currentTimeMillis within five seconds.
		assertTrue(Math.abs(System.currentTimeMillis() - ji.get_unix_time()) < 5000);
	}

	@Test
	public void digestsAndCodecs() throws Exception {
		// MD5 works on handles: appending "ab" and then "c" yields the digest of "abc". After
		// md5_free, the next init returns the same id, so freed handles are reused.
		int id = ji.md5_init();
		ji.md5_append(id, "ab".getBytes());
		ji.md5_append(id, "c".getBytes());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ji.md5_to_hex_string(id));
		ji.md5_free(id);
		assertEquals(id, ji.md5_init());
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ji.sha_1_encode("abc"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", ji.sha_256_encode("abc".getBytes()));
		byte[] fox = "The quick brown fox jumps over the lazy dog".getBytes();
		assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9", ji.hmac_sha_1_encode(fox, "key"));
		assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8", ji.hmac_sha_256_encode(fox, "key"));
		assertEquals("YWJj", ji.base_64_encode("abc".getBytes()));
		assertArrayEquals("abc".getBytes(), ji.base_64_decode("YWJj"));
		// aes_encrypt takes the key text, the data and the transformation. Its output is checked
		// by decrypting with the JCE in ECB mode using the same 16-byte key.
		SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
		Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
		ecb.init(Cipher.DECRYPT_MODE, key);
		assertEquals("秘密", new String(ecb.doFinal(ji.aes_encrypt("0123456789abcdef", "秘密".getBytes(), "AES/ECB/PKCS5Padding"))));
		// For CBC, aes_decrypt expects the first 16 bytes of data to be the IV and the rest to be
		// ciphertext. The key text is 19 characters long, and the test expects only its first 16
		// to form the key.
		byte[] iv = "fedcba9876543210".getBytes();
		Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cbc.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] sealed = cbc.doFinal("秘密".getBytes());
		byte[] data = new byte[16 + sealed.length];
		System.arraycopy(iv, 0, data, 0, 16);
		System.arraycopy(sealed, 0, data, 16, sealed.length);
		assertEquals("秘密", new String(ji.aes_decrypt("0123456789abcdefXYZ", data, "AES/CBC/PKCS5Padding")));
		assertArrayEquals("zip".getBytes(), ji.gzip_expand(ji.gzip_compress("zip".getBytes())));
		// Input that is not gzip expands to an empty array, not an exception.
		assertEquals(0, ji.gzip_expand("not gzip".getBytes()).length);
	}

	@Test
	public void bitmaps() {
		// Two by two pixels at four bytes each, all 0xff. The class runs with native graphics, so
		// PNG and JPEG encoding produce real files.
		byte[] pixels = new byte[2 * 2 * 4];
		java.util.Arrays.fill(pixels, (byte) 0xff);
		assertEquals(1, ji.save_png(dir + "/a.png", pixels, 2, 2));
		assertEquals(1, ji.save_jpg(dir + "/a.jpg", pixels, 2, 2, 90));
		// Saving into a directory that does not exist returns 0.
		assertEquals(0, ji.save_png(dir + "/none/a.png", pixels, 2, 2));
		Bitmap bmp = ji.load_bitmap(dir + "/a.png");
		assertEquals(2, bmp.getWidth());
		// PNG is lossless, so the pixels come back byte for byte. The JPEG is only checked for its
		// size.
		assertArrayEquals(pixels, ji.bitmap_to_byte_array(bmp));
		assertEquals(2, ji.load_bitmap(dir + "/a.jpg").getHeight());
	}

	@Test
	public void http() throws Exception {
		ji.start_connect(4, new HttpGet(serve("/ok", 200, "ok".getBytes())));
		awaitCall("JniOnFinishConnect(4)");
		// Index 2 holds the header call and index 3 the data call, after the two start-up calls.
		assertEquals("JniOnReceiveData(4, ok, 2)", calls.get(3));
		slow("/slow");
		ji.start_connect(5, new HttpGet(url("/slow")));
		KineticEngine.ConnectTask task = engine.requests.get(5);
		// stop_connect removes id 5 from engine.requests at once. The test then waits for the task
		// to finish as cancelled and checks that neither a finish nor an error callback reached
		// native for id 5.
		ji.stop_connect(5);
		assertNull(engine.requests.get(5));
		await(() -> task.isCancelled() && task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertTrue(calls.stream().noneMatch(c -> c.startsWith("JniOnFinishConnect(5") || c.startsWith("JniOnConnectError(5")));
	}

	private AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogs() {
		ji.show_alert_dialog("お知らせ");
		assertEquals("お知らせ", shadowOf(latest()).getMessage());
		// The name dialog opens with the given default name in its field.
		ji.start_input_name("太郎");
		assertEquals("太郎", ((EditText) latest().findViewById(android.R.id.edit)).getText().toString());
		// Arguments in order: title, current text, initial text, then the OK, cancel and reset
		// labels.
		ji.open_edit_box("題名", "今の文", "初めの文", "はい", "いいえ", "戻す");
		AlertDialog box = latest();
		EditText edit = (EditText) box.findViewById(android.R.id.edit);
		assertEquals("今の文", edit.getText().toString());
		assertEquals("はい", box.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The reset button puts back the initial text and leaves the dialog open.
		box.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals("初めの文", edit.getText().toString());
		assertTrue(box.isShowing());
		// open_edit_msg uses the multi-line field, so the newline survives.
		ji.open_edit_msg("題", "複数\n行", "", "OK", "NG", "初期");
		assertEquals("複数\n行", ((EditText) latest().findViewById(android.R.id.edit)).getText().toString());
	}

	@Test
	public void webViewCookiesAndClipboard() {
		String url = url("/page");
		// open_web_view loads the URL and stores the given cookie for it in CookieManager.
		ji.open_web_view(url, "sid=1");
		assertEquals(url, shadowOf(engine.webView).getLastLoadedUrl());
		assertEquals("sid=1", CookieManager.getInstance().getCookie(url));
		assertEquals(1, ji.check_web_view());
		ji.close_web_view();
		assertEquals(0, ji.check_web_view());
		// Each cookie goes into both the HttpClient cookie store and the WebView cookie manager,
		// so delete_cookie can be seen acting on both.
		for (String name : new String[] {"a", "b"}) {
			BasicClientCookie c = new BasicClientCookie(name, "1");
			c.setDomain("127.0.0.1");
			engine.cookieStore.addCookie(c);
			CookieManager.getInstance().setCookie(url, name + "=1");
		}
		// Deleting one name removes it from cookieStore and overwrites it in CookieManager with an
		// empty value, which is why "a=" is still listed. Deleting without a name empties
		// cookieStore.
		ji.delete_cookie(url, "a");
		assertEquals("b", engine.cookieStore.getCookies().get(0).getName());
		assertEquals("sid=1; b=1; a=", CookieManager.getInstance().getCookie(url));
		ji.delete_cookie(url);
		assertTrue(engine.cookieStore.getCookies().isEmpty());
		ji.copy_text_to_clipboard("コピー");
		assertEquals("コピー", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
	}

	@Test
	public void chatBox() {
		// The box starts hidden and becomes visible only through chatbox_set_disp(1).
		ji.chatbox_create("ｱ", 10, 20, 100, 40, 0);
		EditText box = engine.chatBox;
		assertEquals(1, ji.chatbox_check_exist());
		assertEquals(View.INVISIBLE, box.getVisibility());
		ji.chatbox_set_disp(1);
		// Later position and size calls override earlier ones. The margins end at 5,6 from
		// set_rect, and the maximum width and height end at 72 and 82 from the last set_width and
		// set_height.
		ji.chatbox_set_pos(1, 2);
		ji.chatbox_set_x(3);
		ji.chatbox_set_y(4);
		ji.chatbox_set_rect(5, 6, 70, 80);
		ji.chatbox_set_size(71, 81);
		ji.chatbox_set_width(72);
		ji.chatbox_set_height(82);
		// Colour arguments are alpha, red, green, blue, so (255, 255, 0, 0) is opaque red,
		// 0xffff0000, and the background is opaque blue.
		ji.chatbox_set_moji_color(255, 255, 0, 0);
		ji.chatbox_set_background_color(255, 0, 0, 255);
		ji.chatbox_set_moji_size(30);
		// The value is read back normalised: half-width katakana with voicing marks become
		// full-width ガギ, and the circled ① becomes a plain 1.
		ji.chatbox_set_value("ｶﾞｷﾞ①");
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) box.getLayoutParams();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("5,6,72,82", p.leftMargin + "," + p.topMargin + "," + box.getMaxWidth() + "," + box.getMaxHeight());
		assertEquals(0xffff0000, box.getCurrentTextColor());
		assertEquals(30f, box.getTextSize(), 0.01f);
		assertEquals("ガギ1", ji.chatbox_get_value());
		// Deleting detaches the EditText from rootLayout and leaves no box.
		ji.chatbox_delete();
		assertEquals(0, ji.chatbox_check_exist());
		assertEquals(-1, engine.rootLayout.indexOfChild(box));
	}

	@Test
	public void movie() throws Exception {
		// Playing a movie replaces the web view. When the prepared listener is called by hand, the
		// player is set to loop and starts.
		ji.play_movie("/sdcard/op.mp4", 0xff000000, 7, 1, 1);
		assertEquals(1, ji.check_movie_is_alive());
		assertNull(engine.webView);
		assertEquals("/sdcard/op.mp4", shadowOf(engine.videoView).getVideoPath());
		MediaPlayer mp = new MediaPlayer();
		shadowOf(engine.videoView).getOnPreparedListener().onPrepared(mp);
		assertTrue(mp.isLooping());
		assertTrue(engine.videoView.isPlaying());
		// Once the layout is 300 by 200, MovieSizeTask sizes the video 300 pixels wide.
		engine.videoLayout.layout(0, 0, 300, 200);
		new MovieSizeTask(engine).run();
		assertEquals(300, engine.videoView.getLayoutParams().width);
		// Completion ends the movie, brings the web view back and clears scheduler.
		shadowOf(engine.videoView).getOnCompletionListener().onCompletion(mp);
		assertEquals(0, ji.check_movie_is_alive());
		assertTrue(engine.webView != null && engine.scheduler == null);
		// stop_movie during a second movie clears videoLayout.
		ji.play_movie("/sdcard/ed.mp4", 0, 7, 0, 0);
		ji.stop_movie();
		assertNull(engine.videoLayout);
	}

	@Test
	public void googlePlay() throws Exception {
		// With no billing service registered yet, start-up leaves billingResult.a at 3.
		ji.google_play_func_start_up();
		assertEquals(3, PurchaseManager.billingResult.a);
		registerBillingService();
		// Item ids are comma-separated. "none" has no details, so only "gem" is counted.
		ji.google_play_func_get_item_info("gem,none");
		awaitCall("JniGooglePlayFuncOnFinishOnGetItemInfo(1, )");
		assertEquals(1, ji.google_play_func_get_item_num());
		assertEquals("宝石 gem ¥120", ji.google_play_get_item_title_for_index(0) + " "
				+ ji.google_play_func_get_item_id_for_id("gem") + " " + ji.google_play_get_item_price_for_id("gem"));
		// The local in-hand code is 0x38 before the purchase, 0x4F after it, and 0x38 again after
		// use. check_purchase returns the same code.
		assertEquals(0x38, ji.google_play_func_check_item_in_hand_local("gem"));
		b_2.purchasable = true;
		ji.google_play_func_purchase_item("gem", 120);
		awaitCall("JniGooglePlayFuncOnFinishOnPurchaseItem(1, )");
		assertEquals(0x4F, ji.google_play_func_check_item_in_hand_local("gem"));
		// The token and purchase data are read back from the first purchase in b_2.owned.
		assertEquals(b_2.owned.get(0).c.getString("purchaseToken"), ji.google_play_func_get_purchase_token("gem"));
		assertEquals(b_2.owned.get(0).a, ji.google_play_func_get_purchase_data("gem"));
		ji.google_play_func_check_item_in_hand("gem");
		awaitCall("JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 1, )");
		ji.google_play_func_use_item("gem");
		awaitCall("JniGooglePlayFuncOnFinishOnUseItem(1, )");
		assertEquals(0x38, ji.google_play_func_check_item_in_hand_local("gem"));
		assertEquals(0x38, ji.check_purchase("gem"));
	}

	@Test
	public void market() throws Exception {
		// These four results are in calls when the assertion runs, without any wait: both checks
		// report not owned and both purchases report -2.
		ji.market_func_check_item_in_hand("gem", 0);
		ji.market_func_purchase_item("gem", 0);
		ji.market_func_check_game_purchased("gem", 1);
		ji.start_purchase(0, "gem", "");
		assertEquals("[JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 0, ), JniGooglePlayFuncOnFinishOnPurchaseItem(-2, ), "
				+ "JniGooglePlayFuncOnFinishOnCheckItemInHand(1, 0, ), JniGooglePlayFuncOnFinishOnPurchaseItem(-2, )]",
				calls.subList(2, 6).toString());
		bindDownloadService();
		ji.market_func_download("データ", "name", serve("/d.bin", 200, "d".getBytes()), "d.bin", 0, 0);
		awaitCall("JniMarketFuncOnSuccessOnDownload()");
		// The completion check reports success for the downloaded d.bin and the not-found error
		// for none.bin, so these are the last two calls.
		ji.market_func_check_download_completed("u", "p", "path", "d.bin", 0);
		ji.market_func_check_download_completed("u", "p", "path", "none.bin", 0);
		assertEquals("JniMarketFuncOnErrorOnDownload(ダウンロードしたファイルが見つかりませんでした。)", calls.get(calls.size() - 1));
		assertEquals("JniMarketFuncOnSuccessOnDownload()", calls.get(calls.size() - 2));
		slow("/slow");
		// The final argument 1 shows a progress dialog. Closing it sets DownloadManager.progress
		// to null without ending the transfer, which cancel_download then interrupts.
		ji.market_func_download("データ", "name", url("/slow"), "s.bin", 0, 1);
		await(() -> DownloadManager.progress != null);
		ji.market_func_close_progress();
		assertNull(DownloadManager.progress);
		ji.market_func_cancel_download();
		awaitCall("JniMarketFuncOnErrorOnDownload(ダウンロードが中断されました。)");
	}

	@Test
	public void notifications() {
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The message travels inside the alarm's PendingIntent as EXTRA_NAME, the extra the
		// receiver turns into the ticker.
		ji.reserve_notification("回復", "pw", 2000000000L);
		assertEquals("回復", shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent()
				.getStringExtra(app.engine.AppConfig.EXTRA_NAME));
		ji.cancel_notification();
		assertNull(shadowOf(am).getNextScheduledAlarm());
		ji.reserve_notification("回復", "pw", 2000000000L);
		// cancel_all_notification also removes the pending alarm.
		ji.cancel_all_notification();
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void socketIo() throws Exception {
		// Needs node on the PATH and server.js in that directory. The port is the second word of
		// the first line the server prints.
		Process node = new ProcessBuilder("node", "server.js").directory(new File("src/test/socketio-server")).start();
		try {
			String port = new BufferedReader(new InputStreamReader(node.getInputStream())).readLine().split(" ")[1];
			ji.socketio_connect(3, "http://127.0.0.1:" + port, "", "");
			awaitCall("JniSocketIOOnConnect(3)");
			// welcome arrives with 0 as its last value. ask ends with a nonzero callback id,
			// parsed from the last token without its closing parenthesis.
			awaitCall("JniSocketIOOnReceive(3, welcome, [hi, 1], 0)");
			await(() -> calls.stream().anyMatch(c -> c.startsWith("JniSocketIOOnReceive(3, ask, [q?], ")));
			String ask = calls.stream().filter(c -> c.contains(", ask, ")).findFirst().get();
			int callbackId = Integer.parseInt(ask.substring(ask.lastIndexOf(' ') + 1, ask.length() - 1));
			assertTrue(callbackId != 0);
			// Replying with that id sends the answer to the server, which then emits answered with
			// it.
			ji.socketio_send_callback(3, new Object[] {"答え"}, callbackId);
			awaitCall("JniSocketIOOnReceive(3, answered, [答え], 0)");
			ji.socketio_send(3, "hello", new Object[] {"x"});
			awaitCall("JniSocketIOOnReceive(3, got, [x], 0)");
			// The ack data comes back as a ping_ack event, with "pong" ahead of the value that was
			// sent.
			ji.socketio_send_with_ack(3, "ping_ack", null, null, new Object[] {"y"});
			awaitCall("JniSocketIOOnReceive(3, ping_ack, [pong, y], 0)");
			ji.socketio_disconnect(3);
			awaitCall("JniSocketIOOnDisconnect(3)");
			// After disconnect, socketio_free releases engine.socket.
			ji.socketio_free(3);
			assertNull(engine.socket);
			// a refused namespace: connect_error carries the server's JSON; a time-out carries a number
			ji.socketio_connect(4, "http://127.0.0.1:" + port + "/nowhere", "", "");
			// No native call is awaited for the refused namespace, so the test waits for the
			// engine's log line instead.
			await(() -> ShadowLog.getLogsForTag("[KineticEngine]").stream()
					.anyMatch(l -> l.msg.startsWith("socketio_listner_on_connect_error (runOnUiThread)")));
			ji.socketio_disconnect(4);
			// The time-out listener is called directly with 20000L, and the main looper is idled
			// to run whatever it posts.
			engine.onConnectTimeoutListener.call(20000L);
			shadowOf(activity.getMainLooper()).idle();
		} finally {
			// The node process is killed even when an assertion fails.
			node.destroy();
		}
	}

	@Test
	public void intents() {
		// open_url starts an activity with the URL as its data. open_mailer uses ACTION_SENDTO
		// with a mailto URI and the subject extra. open_twitter URL-encodes the text, with space
		// as + and # as %23.
		ji.open_url("http://localhost/news");
		assertEquals("http://localhost/news", shadowOf(activity).getNextStartedActivity().getDataString());
		ji.open_mailer("a@localhost", "件名", "本文");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " mailto:a@localhost 件名", mail.getAction() + " " + mail.getDataString() + " "
				+ mail.getStringExtra(Intent.EXTRA_SUBJECT));
		ji.open_twitter("やあ #1");
		assertEquals("https://twitter.com/intent/tweet?text=%E3%82%84%E3%81%82+%231",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void files() throws Exception {
		assertEquals(dir.toString(), ji.GetActivityExternalFilesDir());
		assertTrue(ji.GetEnvironmentExternalStorageDirectory().length() > 0);
		// CreateDirectory returns 1 when it makes the directory and 0 when the directory already
		// exists.
		assertEquals(1, ji.CreateDirectory(dir + "/d"));
		assertEquals(0, ji.CreateDirectory(dir + "/d"));
		java.nio.file.Files.write(new File(dir, "a.txt").toPath(), "a".getBytes());
		// RenameFile also moves the file into another directory.
		assertEquals(1, ji.RenameFile(dir + "/a.txt", dir + "/d/b.txt"));
		assertEquals(0, ji.CheckFileExist(dir + "/a.txt"));
		assertEquals(1, ji.CopyFile(dir + "/d/b.txt", dir + "/c.txt"));
		assertEquals(1, ji.CheckFileExist(dir + "/c.txt"));
		// Copying from a missing source returns 0 and posts a toast beginning "CopyFile に失敗しました。",
		// which shows after the main looper is idled.
		assertEquals(0, ji.CopyFile(dir + "/none.txt", dir + "/e.txt"));
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CopyFile に失敗しました。"));
	}

	@Test
	public void locationAndRenderSleep() {
		// With the permission granted, location_request registers one listener on
		// NETWORK_PROVIDER.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ji.location_request();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		ji.set_render_sleep_time_mills(30);
		assertEquals(30, engine.renderSleepTimeMillis);
		// init_render_sleep_time_mills restores the value 13.
		ji.init_render_sleep_time_mills();
		assertEquals(13, engine.renderSleepTimeMillis);
	}

	@Test
	public void analytics() {
		Map<String, Object> values = new HashMap<String, Object>();
		ji.appsflyer_func_track_event("tutorial", new HashMap<String, Object>(values));
		// The level-achieved call records the event name "af_level_achieved".
		ji.appsflyer_func_track_event_level_achieved(new HashMap<String, Object>(values));
		ji.appsflyer_func_set_customoer_user_id("u1");
		AppsFlyerLib af = AppsFlyerLib.getInstance();
		assertTrue(af.events.containsAll(java.util.List.of("tutorial", "af_level_achieved")));
		assertEquals("u1", af.customerUserId);
		assertEquals(af.getAppsFlyerUID(activity), ji.appsflyer_func_get_appsflyer_id());
		ji.firebase_func_log_event("login", new Bundle());
		ji.firebase_func_set_user_property("rank", "S");
		// getInstance returns the same FirebaseAnalytics object that MainActivity stored in
		// engine.firebase.
		FirebaseAnalytics fa = FirebaseAnalytics.getInstance(activity);
		assertTrue(fa.events.contains("login"));
		assertEquals("S", fa.userProperties.get("rank"));
	}
}
