/*
 * Gives Robolectric tests a running program and a loopback web server. Before each test it sets up
 * MainActivity, keeps its engine and that engine's list of recorded native calls, and starts the
 * server. After each test it stops the server and clears b_2's static skus, owned and purchasable,
 * so they don't carry into the next test. Tests register canned replies with serve, wire services
 * through Robolectric's shadows, then wait with await or awaitCall, which run the main looper so
 * posted work happens.
 */
package jp.co.talrovo.itsuali;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.billing.PurchaseManager;
import app.engine.BillingStartUpTask;
import app.engine.KineticEngine;
import b.a.a.a.b_2;
import jp.co.talrovo.vaanigemalib.downloader.VAAnigemaLibDownloadService3;

/** Starts MainActivity as the program does, and a local HTTP server on 127.0.0.1. */
public abstract class TestSupport {
	protected MainActivity activity;
	protected KineticEngine engine;
	protected List<String> calls;
	protected HttpServer server;

	@Before
	public void startProgram() throws IOException {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		engine = activity.engine;
		calls = engine.nativeInterface.calls;
		// Port 0 lets the system pick a free port, which url reads back from getAddress on each
		// call.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
		b_2.skus.clear();
		b_2.owned.clear();
		b_2.purchasable = false;
	}

	/**
	 * Headers come as name, value pairs, so an odd count fails only when a request arrives.
	 * Registering the same path twice makes createContext throw.
	 */
	protected String serve(String path, final int status, final byte[] body, final String... headers) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().add(headers[i], headers[i + 1]);
				// Length -1 tells HttpServer that no body follows, while 0 would start a chunked
				// reply.
				ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		return url(path);
	}

	protected String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Lets bindService reach the download service, as Android would. */
	protected VAAnigemaLibDownloadService3 bindDownloadService() {
		VAAnigemaLibDownloadService3 service = Robolectric.buildService(VAAnigemaLibDownloadService3.class).create().get();
		// Later bindService calls for this component receive the binder that onBind(null)
		// returned.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(activity, VAAnigemaLibDownloadService3.class), service.onBind(null));
		return service;
	}

	/** A test's own Play Store: the billing service that connectBilling binds to. */
	protected void registerBillingService() throws Exception {
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", info.serviceInfo.name), new Binder());
		// Runs the startup task directly, then waits until PurchaseManager records result code 0.
		new BillingStartUpTask(engine).run();
		await(() -> PurchaseManager.billingResult.a == 0);
		// The product goes on sale only after connecting, so sku queries find "gem"; stopServer
		// clears it.
		b_2.skus.put("gem", new SkuDetails("{\"productId\":\"gem\",\"title\":\"宝石\",\"price\":\"¥120\"}"));
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected void await(Callable<Boolean> condition) throws Exception {
		// Each of the 500 rounds moves the looper clock 100 ms, so posts delayed up to 50 s can
		// run. It then sleeps 20 ms of real time for background threads, about 10 s in all.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) return;
			Thread.sleep(20);
		}
		Assert.fail("timed out; native calls: " + calls);
	}

	protected void awaitCall(final String call) throws Exception {
		await(() -> calls.contains(call));
	}
}
