/*
 * Hosts an Android activity's engine layer, which forwards lifecycle, network, socket and download
 * events to a native interface and manages the web view, video overlays, cookies and alarms around
 * it. Socket.IO listeners and the HTTP task run off the UI thread, and results reach native code
 * through methods that hold the shared lock object for each call. ConnectTask streams an HTTP
 * response as a header callback, a series of data callbacks, then one finish or error callback.
 * Fields such as lock, nativeInterface, rootLayout, freeIds and pendingResponses are set from
 * outside before the methods that use them run.
 */
package app.engine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.util.SparseArray;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.zip.GZIPInputStream;

import jp.co.talrovo.kineticlib.KineticNativeInterface;
import jp.co.talrovo.kineticlib.KineticNotificationReceiver;
import jp.co.talrovo.vaanigemalib.downloader.VAAnigemaLibDownloadService3;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

import app.context.ContextHolder;
import app.engine.handle.NativeHandle;
import app.market.download.DownloadManager;
import app.market.download.DownloadRequest;
import app.resource.ResourceLoader;
import app.util.AppLog;
import com.google.firebase.analytics.FirebaseAnalytics;
import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class KineticEngine {

	/**
	 * Keeps the latest battery status and level in fields; either value falls back to 0 when the
	 * broadcast lacks that extra. It is registered in onResume, and because the battery broadcast
	 * is sticky, the current values arrive as soon as it is registered.
	 */
	public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) return;
			KineticEngine.this.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			KineticEngine.this.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		}
	};
	
	// expose
	public Context context  = null;
	public Activity activity = null;
	/**
	 * Monitor held around every call into nativeInterface, so calls from the UI thread and from
	 * the HTTP background thread never run at the same time.
	 */
	public Object lock = null;
	public boolean resumed = false;
	public KineticNativeInterface nativeInterface = null;
	public FrameLayout rootLayout = null;
	public WebViewLayer webView = null;
	public EditText chatBox = null;
	public MovieLayout videoLayout = null;
	public VideoLayer videoView = null;
	public boolean webViewOpen = false;
	public LoadingView overlay = null;
	public boolean movieActive = false;
	public int errorCode = 0;
	public ScheduledExecutorService scheduler = null;
	public EngineState state = null;
	public EngineSettings settings = null;
	public ResourceLoader connectionHelper = null;
	/**
	 * Maps a request id to its running ConnectTask.
	 */
	public SparseArray<ConnectTask> requests = null;
	public ContextHolder helper = null;
	public HttpContext httpContext = null;
	public CookieStore cookieStore = null;
	public String cookieDomain = null;
	public NativeHandle downloadHandle = null;
	/**
	 * Socket.IO acknowledgement callbacks waiting for a native reply, keyed by the id that
	 * extractCallback hands to native code.
	 */
	public HashMap<Integer, Ack> pendingResponses = null;
	public EditText secondaryField = null;
	public FirebaseAnalytics firebase = null;
	public Socket socket = null;

	/**
	 * Pool of reusable ids that acquireId draws from; nextId is the first id not yet put into the
	 * pool.
	 */
	public ArrayList<Integer> freeIds = null;
	public int nextId = 0;
	public int renderSleepTimeMillis = 13;

	/**
	 * Passed unchanged as the socket argument to every native Socket.IO callback below.
	 */
	public int socketId = 0;

	// Socket.IO リスナー
	public Emitter.Listener onConnectListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			AppLog.debug("[KineticEngine]", "socketio_listner_on_connect");
			// Socket.IO invokes listeners on its own thread, so the native call is posted to the
			// UI thread and then made under the lock.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.debug("[KineticEngine]", "socketio_listner_on_connect (runOnUiThread) socket_id = " + socketId);
					if (nativeInterface != null) {
						synchronized (lock) {
							try {
								nativeInterface.JniSocketIOOnConnect(socketId);
							} catch (Exception ex) {
								showToast(ex.toString());
							}
						}
					}
				}
			});
		}
	};

	public Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			AppLog.debug("[KineticEngine]", "socketio_listner_on_connect_error");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the first argument is logged; nothing is forwarded to native code on a
					// connect error, and the timeout listener below does the same.
					Object ex = args[0];
					AppLog.debug("[KineticEngine]", "socketio_listner_on_connect_error (runOnUiThread) " + ex.toString());
				}
			});
		}
	};

	public Emitter.Listener onConnectTimeoutListener = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			AppLog.debug("[KineticEngine]", "socketio_listner_on_connect_timeout");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Object ex = args[0];
					AppLog.debug("[KineticEngine]", "socketio_listner_on_connect_timeout (runOnUiThread) " + ex.toString());
				}
			});
		}
	};

	public Emitter.Listener onDisconnectListener = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			AppLog.debug("[KineticEngine]", "socketio_listner_on_disconnect");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLog.debug("[KineticEngine]", "socketio_listner_on_disconnect (runOnUiThread)");
					if (nativeInterface != null) {
						synchronized (lock) {
							try {
								nativeInterface.JniSocketIOOnDisconnect(socketId);
							} catch (Exception ex) {
								showToast(ex.toString());
							}
						}
					}
				}
			});
		}
	};

	public Emitter.Listener onReceiveListener = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (nativeInterface != null) {
						// 先頭がイベント名、最後がコールバックの場合がある
						ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(args));
						String event = (String) list.remove(0);
						AppLog.debug("[KineticEngine]", event);
						int callbackId = extractCallback(list);
						Object[] params = list.toArray(new Object[list.size()]);
						synchronized (lock) {
							try {
								nativeInterface.JniSocketIOOnReceive(socketId, event, params, callbackId);
							} catch (Exception ex) {
								showToast(ex.toString());
							}
						}
					}
				}
			});
		}
	};

	public int batteryLevel;
	public int batteryStatus;


	public KineticEngine(final Context context, final Activity activity) {
		this.context = context;
		this.activity = activity;
		
		batteryLevel = 0;
		batteryStatus = 0;
		state = new EngineState();
		settings = null;
		connectionHelper = null;
		helper = null;
	}

	public void cancelAlarm(Context context) {
		// アラーム除去
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, KineticNotificationReceiver.class);
		intent.setData(Uri.parse(AppConfig.DATA_URI));
		PendingIntent pintent = PendingIntent.getBroadcast(
				context, 
				-1, 
				intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		mgr.cancel(pintent); // 上の Intent とまったく同じならキャンセルできる
	}


	/**
	 * Copies each stored cookie into the WebView's CookieManager as "name=value;" under the
	 * cookie's own domain; cookieDomain ends up holding the domain of the last non-null cookie.
	 * The sync is flushed even when there is no cookie store.
	 */
	public void syncCookies() {
		// HttpClient で獲得した Cookie を WebView にも同期
		if (cookieStore != null) {
			List<Cookie> list = cookieStore.getCookies();
			for (int i = 0; i < list.size(); i++) {
				Cookie cookie = list.get(i);
				if (cookie == null) continue;
				String yummy = cookie.getName() + "=" + cookie.getValue() + ";";
				CookieManager.getInstance().setCookie(cookie.getDomain(), yummy);
				cookieDomain = cookie.getDomain();
			}
		}
		CookieSyncManager.getInstance().sync();
	}
	
	public void addWebView() {
		// Does nothing without a root layout, or when a web view already exists, so it is harmless
		// to call again.
		if (rootLayout == null || webView != null) return;
		webView = new WebViewLayer(this);
		rootLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void removeWebView() {
		if (rootLayout == null) return;
		if (webView != null) {
			rootLayout.removeView(webView);
			webView = null;
		}
		if (chatBox != null) {
			rootLayout.removeView(chatBox);
			chatBox = null;
		}
	}
	
	// 動画レイヤーの破棄
	public void removeOverlays() {
		try {
			// The video view is detached from its layout before the layout is taken off the root
			// layout; the frame scheduler is shut down last.
			if (videoLayout != null && videoView != null) {
				videoLayout.removeView(videoView);
				videoView = null;
			}
		} catch (NullPointerException ex) {
			AppLog.info("ムービーの破棄に失敗…無視します");
		}
		if (rootLayout != null && videoLayout != null) {
			rootLayout.removeView(videoLayout);
			videoLayout = null;
		}
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}
	
	public void showToast(String message) {
		// Posting to the UI thread lets the background HTTP task and the socket threads report
		// errors this way.
		activity.runOnUiThread(new ToastRunnable(this, message));
	}
	
	/**
	 * Ids come from the end of the free list. When the list is empty, the range grows from nextId
	 * to twice nextId: with nextId 4 and no free ids, 4 through 7 are added, nextId becomes 8, and
	 * 7 is returned.
	 */
	public int acquireId() {
		// 空きがなければ ID の範囲を倍に広げる
		if (freeIds.size() == 0) {
			for (int i = nextId; i < nextId * 2; i++) {
				freeIds.add(i);
			}
			nextId = nextId * 2;
		}
		
        int size = freeIds.size();
        int ret = freeIds.get(size - 1);
        freeIds.remove(size - 1);
        return ret;
    }
	
	public void onNetworkChanged(boolean enabled) {
		// Only going offline has an effect: the user is told and any running download is stopped.
		// Coming back online does nothing here.
		if (! enabled) {
			AppLog.notifyOffline(activity);
			DownloadManager.stop();
		}
	}
    
	/** レスポンスのリクエストコールバック返し用の簡易コード */
	public int extractCallback(List<Object> parameters) {
        int last = parameters.size() - 1;
        
        // 一番最後がコールバックかどうかを判定
        if (last >= 0 && parameters.get(last) instanceof Ack) {
            int id = (int)(Math.random() * Integer.MAX_VALUE);
            
            // まだ使われていない ID が出るまで繰り返す
            while (pendingResponses.containsKey(id)) {
                id = (int)(Math.random() * Integer.MAX_VALUE);
            }
            
            pendingResponses.put(id, (Ack)parameters.get(last));
            // 配列リストからコールバックを抹消
            parameters.remove(parameters.size() - 1);
            return id;
        } else {
            return 0;
        }
    }

	/**
	 * Performs one HTTP request on a background thread, streaming its body to native code under
	 * requestId, and reports an error or completion on the UI thread afterward.
	 */
	public class ConnectTask extends AsyncTask<Void, String, Void> {
		public int requestId = 0;
		public HttpUriRequest request = null;
		public String errorMessage = null;
		
		public ConnectTask(int requestId, HttpUriRequest request) {
			this.requestId = requestId;
			this.request = request;
			this.errorMessage = null;
		}
		
		@Override
		public Void doInBackground(Void... params) {
			AndroidHttpClient client = null;
				try {
					client = AndroidHttpClient.newInstance(AppConfig.USER_AGENT); // これは閉じられる
					// タイムアウト設定：接続
					HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
					// タイムアウト設定：受信待ち（無制限）
					HttpConnectionParams.setSoTimeout(client.getParams(), 0);
					
					// The shared httpContext carries cookies across requests; syncCookies later
					// copies them to the web view after a request completes without error.
					HttpResponse response = client.execute(request, httpContext);
					
					long length = response.getEntity() != null ? response.getEntity().getContentLength() : 0;
					int status = response.getStatusLine().getStatusCode();
					Header[] headers = response.getAllHeaders();

					// The header callback comes before any body data; length is -1 when the server
					// sends no length and 0 when there is no entity.
					onReceiveHeader(requestId, length, status, headers);
					
					if (response.getEntity() != null) {
						InputStream in = null;
						byte[]     buffer = null;
						int        count = 0;
						
						in = response.getEntity().getContent();
						
						// GZip 対応
						Header contentEncoding = response.getFirstHeader("Content-Encoding");
						if (contentEncoding != null) {
						    // With gzip encoding, native code receives the decompressed bytes, not
						    // the bytes sent over the network.
						    if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						        in = new GZIPInputStream(in);
						    }
						}

						// The same 1024-byte buffer is reused for every chunk, and only the first
						// count bytes of each notification are valid.
						buffer = new byte[1024];
						
						while (true) {
							// do read
							count = in.read(buffer);
							// check about the last
							if (count <= 0) break;
							// Cancellation is checked only after each read returns, so a blocked
							// read is not interrupted by it.
							if (isCancelled()) break;
							// notify
							onReceiveData(requestId, buffer, count);
						}
					}
					syncCookies();
				} catch (final FileNotFoundException ex) {
					errorMessage = "ダウンロードしようとしたファイルが見つかりませんでした。";
				} catch (final ConnectTimeoutException ex) {
					errorMessage = "タイムアウトが発生しました。ネットワークが ON になっているかを確認して下さい。";
				} catch (final UnknownHostException ex) {
					errorMessage = "ホストが見つかりませんでした。ネットワークが ON になっているかを確認して下さい。";
				} catch (final ConnectException ex) {
					errorMessage = "ホストに接続できませんでした。ネットワークが ON になっているかを確認して下さい。";
				} catch (final SocketTimeoutException ex) {
					errorMessage = "タイムアウトが発生しました。電波状態の良好なところで再度お試し下さい。";
				} catch (final SocketException ex) {
					errorMessage = "ソケットエラーが発生しました。電波状態が不安定な可能性があります。";
				} catch (final ClientProtocolException ex) {
					errorMessage = "クライアントのプロトコルエラーです。" + ex.toString();
				} catch (IOException ex) {
					errorMessage = "IO エラーです。" + ex.toString();
				} finally {
					if (client != null) client.close();
				}
			return null;
		}
		
		@Override
		public void onCancelled(Void result) {
		}
		
		@Override
		public void onPostExecute(Void result) {
			// Runs on the UI thread. Exactly one of the two final callbacks is sent for each task
			// that is not cancelled.
			if (errorMessage != null) {
				synchronized (lock) {
					try {
						nativeInterface.JniOnConnectError(requestId, 0, errorMessage);
					} catch (Exception ex) {
						showToast(ex.toString());
					}
				}
			} else {
				synchronized (lock) {
					try {
						nativeInterface.JniOnFinishConnect(requestId);
					} catch (Exception ex) {
						showToast(ex.toString());
					}
				}
			}
		}
		
	}
	
	/**
	 * The battery receiver is registered again on every resume. resumed is set to true even if the
	 * native resume call throws.
	 */
	public void onResume() {
		synchronized (lock) { 
			movieActive = false;

			// レイアウトを content に置く
			activity.setContentView(rootLayout);
			
			if (webView == null) {
				addWebView();
			} else {
				webView.onResume();
			}

			// バッテリイベントを登録
			IntentFilter batteryFilter = new IntentFilter(); 
			batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			activity.registerReceiver(batteryReceiver, batteryFilter);
		
			try {
				nativeInterface.JniOnResume();
			} catch (Exception ex) {
				showToast("onResume: " + ex.toString());
			}
			resumed = true;
		}
	}
	
	public void onStart() {
		synchronized (lock) {
			try {
				nativeInterface.JniOnStart();
			} catch (Exception ex) {
				showToast("onStart: " + ex.toString());
			}
		}
	}


	public void startDownload(final String title, String dataLocation, String fileName,
			boolean wifiOnly, boolean showProgress) {
		
		// 送りつけられない場合にデフォルト URL
		dataLocation = (dataLocation != null) ? dataLocation : AppConfig.DEFAULT_URL;

		AppLog.debug("[KineticEngine]", "url = " + dataLocation);

		// 必須パラメータ構築
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(title);
		
		// 結果をネイティブ側へ通知するリスナー
		DownloadManager.DownloadListener cb = new DownloadManager.DownloadListener() {
			public void onError(String err) {
				AppLog.debug("[KineticEngine]", "on_error: " + err);
				synchronized (lock) {
					nativeInterface.JniMarketFuncOnErrorOnDownload(err);
				}
			}
			public void onSuccess() {
				AppLog.debug("[KineticEngine]", "on_success");
				synchronized (lock) {
					nativeInterface.JniMarketFuncOnSuccessOnDownload();
				}
			}
		};

		// DownloadManager is configured through static fields, which must all be set before the
		// service starts and binds, because the service and handler read them from there.
		Context context = activity.getApplicationContext();
		DownloadManager.activity = activity;
		DownloadManager.listener = cb;
		DownloadManager.appName = AppConfig.APP_NAME;
		DownloadManager.downloadPath = null;
		DownloadManager.wifiOnly = wifiOnly;
		DownloadManager.showProgress = showProgress;
		
		// 外部ストレージが使えない場合は対応しない
		File f = activity.getExternalFilesDir(null);
		// Without external storage, the error goes to native code through the listener and no
		// service is started.
		if (f == null) {
			cb.onError("SD カードがマウントされていません。");
			return;
		}
		DownloadManager.downloadPath = f.toString();
		
		DownloadManager.request = new DownloadRequest(activity.getClass().getName(), AppConfig.APP_NAME,
				AppConfig.THREAD_COUNT, dataLocation, titles, fileName, AppConfig.BUFFER_SIZE, AppConfig.MAX_SIZE);
		
		// サービスとして起動
		Intent intent = new Intent(context, VAAnigemaLibDownloadService3.class);
		context.startService(intent);
		
		// バインド
		context.bindService(new Intent(context, VAAnigemaLibDownloadService3.class), DownloadManager.request, 0);
		
		DownloadManager.handler = new DownloadManager.DownloadHandler();
		DownloadManager.handler.removeMessages(0);
		// Posts message 0 with no delay to start the handler's work, then marks the download as
		// running.
		DownloadManager.handler.sendMessageDelayed(DownloadManager.handler.obtainMessage(0), 0);
		DownloadManager.running = true;
	}
	
	/**
	 * 指定時刻（秒）に通知アラームを仕掛ける。
	 */
	public void reserveNotification(Context context, int id, String title, 
			String url, String selfId, long seconds) {
		AppLog.info("★reserve_notification");
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, KineticNotificationReceiver.class);
		intent.setData(Uri.parse(AppConfig.DATA_URI));
		intent.putExtra(AppConfig.EXTRA_ID   , id);
		intent.putExtra(AppConfig.EXTRA_NAME , title);
		intent.putExtra(AppConfig.EXTRA_URL  , url);
		intent.putExtra(AppConfig.EXTRA_EXT  , selfId);
		PendingIntent pintent = PendingIntent.getBroadcast(
				context,
				-1, 
				intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		// seconds is a wall-clock time in epoch seconds, turned into milliseconds (1,700 becomes
		// 1,700,000). Every reservation uses the same data URI and request code, so a new one
		// replaces the earlier alarm and its extras instead of adding another.
		mgr.set(
				AlarmManager.RTC_WAKEUP, 
				seconds * 1000,
				pintent);
	}
	
	/**
	 * Called from the HTTP background thread, so the lock keeps it apart from UI-thread native
	 * calls.
	 */
	public void onReceiveHeader(int id, long length, int returncode, Header[] headers) {
		synchronized (lock) {
			try {
				nativeInterface.JniOnReceiveHeader(id, length, returncode, headers);
			} catch (Exception ex) {
				showToast(ex.toString());
			}
		}
	}
	
	public void onReceiveData(int id, byte[] data, long length) {
		synchronized (lock) {
			try {
				nativeInterface.JniOnReceiveData(id, data, length);
			} catch (Exception ex) {
				showToast(ex.toString());
			}
		}
	}
	
	public void stopMovie() {
		movieActive = false;
		AppLog.info("stop movie");
		// Web view restoration only happens when a video view exists; otherwise just the flag is
		// cleared.
		if (videoView != null) {
			videoView.stopPlayback();
			removeOverlays();
			addWebView();
		}
	}

}
