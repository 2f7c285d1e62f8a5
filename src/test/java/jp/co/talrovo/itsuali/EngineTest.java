/*
 * Runs KineticEngine inside the activity from TestSupport and follows each feature to an outward
 * effect. Effects include the native call strings in calls, Robolectric shadows of alarms,
 * notifications, toasts and services, files under the external files directory, and cookies in
 * CookieManager. HTTP traffic goes to the local server behind serve and url, whose handlers the
 * tests register with server.createContext.
 */
package jp.co.talrovo.itsuali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import app.engine.AppConfig;
import app.engine.MovieLayout;
import app.engine.VideoLayer;
import jp.co.talrovo.kineticlib.KineticNotificationService;
import jp.co.talrovo.vaanigemalib.downloader.VAAnigemaLibDownloadService3;

@RunWith(RobolectricTestRunner.class)
public class EngineTest extends TestSupport {

	/** The README's start command runs this test: it prints the native stand-in's record. */
	@Test
	public void start() {
		assertNotNull(engine.lock);
		assertTrue(engine.resumed);
		assertEquals(engine.rootLayout, engine.webView.getParent());
		// Start-up leaves exactly these two native calls, which is why other tests begin reading
		// calls at index 2.
		assertEquals(List.of("JniOnStart()", "JniOnResume()"), calls);
		// Pins the ids acquireId hands out after MainActivity set nextId to 1: first 1, then 3.
		assertEquals(1, engine.acquireId());
		assertEquals(3, engine.acquireId());
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 77).putExtra(BatteryManager.EXTRA_STATUS, 2));
		// The battery broadcast is handled on the main looper, so the looper is idled before the
		// engine fields are read.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(77, engine.batteryLevel);
		assertEquals(2, engine.batteryStatus);
		System.out.println("native calls: " + calls);
	}

	@Test
	public void httpStreamsToNativeAndSyncsCookies() throws Exception {
		// A gzip body lets the test tell the two sizes apart. The header call reports the
		// compressed byte count, while the data call carries the decoded text and its length, 10
		// for "hello gzip".
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(gz);
		out.write("hello gzip".getBytes());
		out.close();
		String url = serve("/gz", 200, gz.toByteArray(), "Content-Encoding", "gzip", "Set-Cookie", "sid=abc; Path=/");
		engine.new ConnectTask(7, new HttpGet(url)).execute();
		awaitCall("JniOnFinishConnect(7)");
		assertTrue(calls.get(2), calls.get(2).startsWith("JniOnReceiveHeader(7, " + gz.size() + ", 200, ["));
		assertEquals("JniOnReceiveData(7, hello gzip, 10)", calls.get(3));
		// The Set-Cookie header of an HTTP response ends up in the WebView's CookieManager for the
		// same host.
		assertEquals("sid=abc", CookieManager.getInstance().getCookie("127.0.0.1"));

		// A 204 response with an empty body still produces a header call with size 0, followed by
		// a finish.
		engine.new ConnectTask(9, new HttpGet(serve("/none", 204, new byte[0]))).execute();
		awaitCall("JniOnFinishConnect(9)");
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("JniOnReceiveHeader(9, 0, 204, [")));
		// Nothing listens on port 1 of the loopback address here, so the connect fails and native
		// gets code 0 with the host-unreachable message.
		engine.new ConnectTask(8, new HttpGet("http://127.0.0.1:1/")).execute();
		awaitCall("JniOnConnectError(8, 0, ホストに接続できませんでした。ネットワークが ON になっているかを確認して下さい。)");
	}

	@Test
	public void downloadWritesTheFileAndTellsNative() throws Exception {
		VAAnigemaLibDownloadService3 service = bindDownloadService();
		engine.startDownload("データ", serve("/data.bin", 200, "payload".getBytes()), "data.bin", false, false);
		awaitCall("JniMarketFuncOnSuccessOnDownload()");
		// The file is written under getExternalFilesDir with the name given to startDownload. The
		// foreground notification takes its title from the first argument.
		File file = new File(activity.getExternalFilesDir(null), "data.bin");
		assertEquals("payload", new String(Files.readAllBytes(file.toPath())));
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(R.drawable.__vamarketlib__dl_notification, n.icon);
		assertEquals("データ", shadowOf(n).getContentTitle());

		// url without serve registers no handler, so the server answers 404 and DownloadThread's
		// not-found message reaches native.
		engine.startDownload("データ", url("/missing"), "x.bin", false, false);
		awaitCall("JniMarketFuncOnErrorOnDownload(ダウンロードしようとしたファイルが見つかりませんでした。)");
	}

	@Test
	public void reservedNotificationIsPostedAndCancelled() throws Exception {
		// The time is given in seconds and the alarm uses milliseconds: 2000000000 s is scheduled
		// at 2000000000000 ms.
		engine.reserveNotification(activity, AppConfig.NOTIFICATION_ID, "体力が回復しました", "u", "s", 2000000000L);
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(2000000000000L, alarm.triggerAtTime);
		// Sending the PendingIntent and idling the looper runs the receiver, which starts the
		// service. The test then builds that service from the started intent, because Robolectric
		// records a started service without running it.
		alarm.operation.send();
		shadowOf(activity.getMainLooper()).idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(KineticNotificationService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(472387);
		assertEquals("体力が回復しました", shadowOf(n).getContentText());
		// The notification's content intent opens MainActivity, the launcher class that the
		// receiver took from the package manager.
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		engine.cancelAlarm(activity);
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void movieIgnoresTouchesForThreeSeconds() {
		MovieLayout layout = new MovieLayout(engine, false, true);
		engine.removeWebView();
		engine.videoLayout = layout;
		engine.videoView = new VideoLayer(engine, false, false);
		layout.addView(engine.videoView);
		engine.rootLayout.addView(layout);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// This first touch comes within three seconds of the layout being made, so it is ignored
		// and the video stays.
		layout.onTouchEvent(touch);
		assertNotNull(engine.videoView);
		// Moving touchTime back by 3001 ms makes the next touch count as later than three seconds.
		// That touch closes the video, brings back the web view, and is passed to native as
		// JniOnTouchEvent(0).
		layout.touchTime -= 3001;
		layout.onTouchEvent(touch);
		assertNull(engine.videoView);
		assertNotNull(engine.webView);
		assertEquals("JniOnTouchEvent(0)", calls.get(2));
	}

	@Test
	public void lostNetworkShowsNoticeAndStopsDownload() throws Exception {
		bindDownloadService();
		server.createContext("/slow", ex -> {
			// A length of 0 makes the server send a chunked reply with no Content-Length. 200
			// chunks of 100 bytes at 50 ms intervals keep the download running for about ten
			// seconds.
			ex.sendResponseHeaders(200, 0);
			try {
				for (int i = 0; i < 200; i++) {
					ex.getResponseBody().write(new byte[100]);
					ex.getResponseBody().flush();
					Thread.sleep(50);
				}
			} catch (Exception ignored) {
			}
			ex.close();
		});
		engine.startDownload("t", url("/slow"), "slow.bin", false, false);
		// Waits until the request has a service, so the network is only cut while a download is
		// actually running.
		await(() -> app.market.download.DownloadManager.request.service != null);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null network plus CONNECTIVITY_ACTION reaches MainActivity.networkReceiver, which
		// calls onNetworkChanged(false). That is expected to show the offline toast and cancel the
		// download, so the part file is deleted and slow.bin never appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitCall("JniMarketFuncOnErrorOnDownload(ダウンロードが中断されました。)");
		assertEquals("ネットワークに接続されていません。電波状態を確認して下さい。", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(activity.getExternalFilesDir(null), "slow.bin").exists());
	}

	@Test
	public void showToastShowsTheMessage() {
		engine.showToast("こんにちは");
		// The toast is shown only after the main looper is idled.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("こんにちは", ShadowToast.getTextOfLatestToast());
	}
}
