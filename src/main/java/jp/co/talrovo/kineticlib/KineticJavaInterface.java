/*
 * Exposes device queries, display and window control, hashing and AES helpers, file operations, a
 * single on-screen text box, movie playback, web views, cookies, billing lookups, notifications
 * and socket calls as one flat set of methods that take and return ints, strings and byte arrays.
 * Each method works through the shared KineticEngine in KINETIC. Plain queries run on the caller's
 * thread and return at once. Anything that touches views, windows or the Activity is posted with
 * runOnUiThread, either as an inline Runnable or as one of the engine task classes, so its effect
 * lands after the call returns. Polling methods such as check_web_view and check_movie_is_alive
 * read engine flags that are set before the work is posted, which covers that gap. Flags cross
 * this boundary as ints, and most methods treat any nonzero value as true.
 */
package jp.co.talrovo.kineticlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.billing.PurchaseManager;
import app.market.download.DownloadManager;
import app.engine.AlertDialogTask;
import app.engine.AppConfig;
import app.engine.BillingStartUpTask;
import app.engine.CancelDownloadTask;
import app.engine.CancelNotificationTask;
import app.engine.CheckDownloadCompletedTask;
import app.engine.CheckGamePurchasedTask;
import app.engine.CheckItemInHandTask;
import app.engine.CloseProgressTask;
import app.engine.CloseWebViewTask;
import app.engine.DownloadTask;
import app.engine.HttpConnectTask;
import app.engine.HttpStopTask;
import app.engine.ItemInfoTask;
import app.engine.KineticEngine;
import app.engine.LocationRequestTask;
import app.engine.MarketCheckItemCallback;
import app.engine.MarketCheckItemTask;
import app.engine.MarketPurchaseCallback;
import app.engine.MarketPurchaseTask;
import app.engine.MovieCompletionListener;
import app.engine.MovieLayout;
import app.engine.MoviePreparedListener;
import app.engine.MovieSizeTask;
import app.engine.OpenWebViewTask;
import app.engine.PurchaseItemTask;
import app.engine.ReserveNotificationTask;
import app.engine.SocketConnectTask;
import app.engine.SocketDisconnectTask;
import app.engine.SocketFreeTask;
import app.engine.SocketSendCallbackTask;
import app.engine.SocketSendTask;
import app.engine.SocketSendWithAckTask;
import app.engine.StartPurchaseCallback;
import app.engine.StartPurchaseTask;
import app.engine.ToastRunnable;
import app.engine.UseItemTask;
import app.engine.VideoLayer;
import app.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Holds almost no state of its own: everything except the digest table lives in the engine, so
 * several instances built on one engine would share the text box, video and socket state but not
 * each other's digests.
 */
public class KineticJavaInterface{
	/**
	 * The engine that every method reads and writes, including its activity, context and public
	 * fields; it is set once in the constructor and is never checked for null here.
	 */
	private KineticEngine				KINETIC = null;
	/**
	 * Running MD5 digests, keyed by ids taken from the engine's id pool; an entry lives from
	 * md5_init until md5_free.
	 */
	private HashMap<Integer,MessageDigest>m_md5_map = null;

	///////////////////////////////////
	// コンストラクタ
	///////////////////////////////////
	public KineticJavaInterface(KineticEngine engine) {
		KINETIC = engine;
		// The table starts empty, so md5_append and md5_to_hex_string do nothing useful for any id
		// until md5_init has returned it.
		m_md5_map = new HashMap<Integer,MessageDigest>();
	}

	///////////////////////////////////
	// アプリ情報を返す
	///////////////////////////////////
	// アプリバージョンコードを返す
	public int get_app_version_code() {
		// Stays 0 when the package manager cannot find this app's own package, so callers cannot
		// tell that case apart from a real version code of 0.
		int result = 0;
		try {
			result = KINETIC.activity.getPackageManager().getPackageInfo(
					KINETIC.activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return result;
	}

	// アプリバージョンを返す
	public String get_app_version() {
		// Falls back to an empty string when the package lookup fails.
		String result = "";
		try {
			result = KINETIC.activity.getPackageManager().getPackageInfo(
					KINETIC.activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return result;
	}

	// スレッド優先順位を最大にする
	public void set_thread_priority_max() {
		// Raises the priority of the thread that makes the call and of no other, so it must be
		// called from the thread that should be boosted.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
	}
	public Context get_activity_context(){
		return KINETIC.activity;
	}

	///////////////////////////////////
	// ステータスバー
	///////////////////////////////////

	// ステータスバーの表示・非表示
	public void set_status_bar_disp(int disp) {
		// 0 hides the status bar by setting FLAG_FULLSCREEN, and any other value clears the flag.
		// Both changes are posted to the UI thread, so they take effect after this method has
		// returned.
		if (disp == 0) {
			// 非表示
			KINETIC.activity.runOnUiThread(new Runnable() {
				public void run() {
					KINETIC.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			});
		}
		else {
			// 表示
			KINETIC.activity.runOnUiThread(new Runnable() {
				public void run() {
					KINETIC.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			});
		}
	}

	public int get_status_bar_height() {
		DisplayMetrics metrics1 = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		// Estimates the height as a fixed 25 dp scaled by the screen density and rounded up,
		// without reading the real bar; for example, density 2.75 gives 68.75, which becomes 69
		// pixels.
		return (int)Math.ceil(metrics1.density * 25);
	}

	///////////////////////////////////
	// スリープを設定
	///////////////////////////////////
	public void set_auto_power_off(int is_on) {
		// The sense is inverted: 0 sets FLAG_KEEP_SCREEN_ON so the screen never sleeps, and any
		// other value clears it so the normal timeout applies again.
		if (is_on == 0) {
			// スリープさせない
			KINETIC.activity.runOnUiThread(new Runnable() {
				public void run() {
					// Checked inside the runnable because the Activity or its window may be gone
					// by the time the UI thread runs this.
					if (KINETIC.activity != null && KINETIC.activity.getWindow() != null ) {
						KINETIC.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			});
		}else{
			// スリープさせる
			KINETIC.activity.runOnUiThread(new Runnable() {
				public void run() {
					if (KINETIC.activity != null && KINETIC.activity.getWindow() != null) {
						KINETIC.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			});
		}
	}


	///////////////////////////////////
	// 画面向き固定
	///////////////////////////////////
	public void set_orientation_fix(int orientation) {
		// -1 releases the lock, 0 allows either landscape direction as the sensor turns, 1 allows
		// either portrait direction, and any other value is ignored.
		switch (orientation) {
		case -1:
			// 固定なし
			KINETIC.activity.runOnUiThread(new Runnable() {
				public void run() {
					KINETIC.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			});
			break;
		case 0:
			// 横画面
			KINETIC.activity.runOnUiThread(new Runnable() {
				public void run() {
					KINETIC.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			});
			break;
		case 1:
			// 縦画面
			KINETIC.activity.runOnUiThread(new Runnable() {
				public void run() {
					KINETIC.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			});
			break;
		}
	}


	//////////////////////////////////
	//ゲームを終了
	//////////////////////////////////
	public void finish_game() {
		KINETIC.activity.runOnUiThread(new Runnable() {
			public void run() {
				KINETIC.activity.finish();
			}
		});
	}


	///////////////////////////////////
	//強制終了
	///////////////////////////////////
	public void exit_force() {
		KINETIC.activity.runOnUiThread(new Runnable() {
			public void run() {
				// UIスレッドで例外を投げてアプリを落とす
				throw new NullPointerException();
			}
		});
	}


	///////////////////////////////////
	// 端末機能を返す
	///////////////////////////////////
	// 横DPIを返す
	public double get_display_dpi() {
		DisplayMetrics metrics1 = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		// Physical horizontal pixels per inch, as the float reported by the display widened to
		// double.
		return metrics1.xdpi;
	}

	// 密度DPIを返す
	public double get_display_scale() {
		DisplayMetrics metrics1 = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		// Returns densityDpi, the integer density bucket such as 160 for a baseline screen or 480
		// for a dense one, and not the density multiplier that get_status_bar_height uses.
		return metrics1.densityDpi;
	}

	// 画面向きを返す
	public int get_display_orientation() {
		// getOrientation is the older name for the display rotation, so this returns one of the
		// Surface.ROTATION constants, 0 to 3, relative to the natural orientation.
		return KINETIC.activity.getWindowManager().getDefaultDisplay().getOrientation();
	}

	// 画面幅を返す
	public int get_display_width() {
		DisplayMetrics metrics1 = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		// Read fresh on each call, so width and height swap after the device rotates.
		return metrics1.widthPixels;
	}

	// 画面高さを返す
	public int get_display_height() {
		DisplayMetrics metrics1 = new DisplayMetrics();
		KINETIC.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
		return metrics1.heightPixels;
	}

	////////////////////////////////////////
	// プラットフォーム固有ＩＤを返す
	////////////////////////////////////////
	public String get_platform_device_id() {
		TelephonyManager Manager = (TelephonyManager)KINETIC.activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony id can be null, for example on devices without telephony or when the app
		// lacks phone-state permission, and it is passed through unchanged.
		String strDeviceId = Manager.getDeviceId();
		return strDeviceId;
	}


	/////////////////////////////////
	// 端末スペックを返す
	/////////////////////////////////
	public String get_spec_device() {
		// The Build getters below return fixed values the platform sets once per device and need
		// no permission.
		return Build.DEVICE;
	}

	public String get_spec_cpu_abi() {
		return Build.CPU_ABI;
	}

	public String get_spec_brand() {
		return Build.BRAND;
	}

	public String get_spec_manufacture() {
		return Build.MANUFACTURER;
	}

	public String get_spec_model() {
		return Build.MODEL;
	}

	public String get_spec_product() {
		return Build.PRODUCT;
	}

	public int get_spec_sdk_version() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public int get_internet_connect_state() {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) KINETIC.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any state other than a connected active network reports 0, so only 1 means traffic can
		// flow.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return 0;	// 圏外
		}
		if (networkInfo.isConnected() == false) {
			return 0;	// 異常
		}
		return 1;	// 接続中
	}
	public String get_spec_sim_name() {
		// Uses the engine context rather than the Activity, and returns an empty string when no
		// telephony service is available.
		TelephonyManager tm = (TelephonyManager)KINETIC.context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "";
		}

		return tm.getSimOperatorName();
	}

	public int get_spec_connected_state() {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) KINETIC.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// -1 means no active network and 0 means one exists but is not connected. Otherwise the
		// result is the ConnectivityManager type constant of the active network.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return -1;	// 接続なし
		}

		if (networkInfo.isConnected() == false) {
			return 0;	// 異常
		}

		return networkInfo.getType();
	}

	///////////////////////////////////
	//バッテリー残量を返す
	///////////////////////////////////
	public int get_battery_level() {
		// Returns the value last stored in the engine field, without asking the system, so it is
		// only as fresh as the last write to that field.
		return KINETIC.batteryLevel;
	}

	///////////////////////////////////
	//バッテリー状態を返す
	///////////////////////////////////
	public int get_battery_state() {
		return KINETIC.batteryStatus;
	}

	///////////////////////////////////
	// 広告ＩＤを取得
	///////////////////////////////////
	public String get_advertising_id(int device_id) {
		String advertising_id = "";
		try {
			// The id comes from the AppLog helper using the engine context. A
			// NoSuchAlgorithmException thrown by that helper leaves the empty string.
			advertising_id = AppLog.getAdvertisingId(KINETIC.context);
		}catch (NoSuchAlgorithmException e) {
		}
		return advertising_id;
	}

	///////////////////////////////////
	// ログ出力
	///////////////////////////////////
	public void LOG(String str) {
		AppLog.log("[KineticJavaInterface]", str);
	}

	///////////////////////////////////
	// 通信系関連機能
	///////////////////////////////////
	// URLデコード
	public String url_decode(String url) {
		try {
			// Decodes as UTF-8 and maps only an unsupported charset to an empty string.
			return URLDecoder.decode(url, "utf-8");
		}
		catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	// URLエンコード
	public String url_encode(String url) {
		try {
			// Encoding is delegated to AppLog.urlEncode, the same helper open_twitter uses, and
			// only its UnsupportedEncodingException becomes an empty string.
			return AppLog.urlEncode(url);
		}
		catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public void disp_toast(final String mes){
		// Posts the toast and returns at once, so it can be called from any thread.
		KINETIC.activity.runOnUiThread(new ToastRunnable(KINETIC, mes));
	}
	public void sleep(int mills){
		try {
			// Blocks the calling thread. Every exception is swallowed, including an interrupt, and
			// Thread.sleep clears the interrupted status when it throws, so the caller cannot see
			// that it was woken early.
			Thread.sleep(mills);
		}
		catch(Exception e){

		}
	}
	public Bitmap load_bitmap(String str){
		// BitmapFactory.decodeFile returns null when the path is missing or does not hold a
		// decodable image.
		Bitmap bmp = BitmapFactory.decodeFile(str);
		return bmp;
	}
	public byte[] bitmap_to_byte_array(Bitmap bmp){
		// Copies the raw pixels in the bitmap's own config, sized by getByteCount; a 100 by 50
		// ARGB_8888 bitmap gives 100 × 50 × 4 = 20000 bytes. bmp must be non-null.
		byte[] data = new byte[bmp.getByteCount()];
		bmp.copyPixelsToBuffer(ByteBuffer.wrap(data));
		return data;
	}
	/**
	 * data must hold raw ARGB_8888 pixels in the layout copyPixelsFromBuffer expects, which is at
	 * least width × height × 4 bytes, so a 640 by 480 image needs 1228800 bytes. quality runs from
	 * 0 to 100. Returns 0 only when the output file cannot be opened; otherwise it returns 1.
	 */
	public int save_jpg(String file_name,byte[] data,int width,int height,int quality){
		FileOutputStream out = null;
		try {
			File img = new File(file_name);
			out = new FileOutputStream(img);
			ByteBuffer buf = ByteBuffer.wrap(data);
			Bitmap bmp = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(buf);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		catch (FileNotFoundException e) {
			return 0;
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
			}
		}
		return 1;
	}
	/**
	 * Follows the same byte layout and return rule as save_jpg.
	 */
	public int save_png(String file_name,byte[] data,int width,int height){
		FileOutputStream out = null;
		try {
			File img = new File(file_name);
			out = new FileOutputStream(img);
			ByteBuffer buf = ByteBuffer.wrap(data);
			Bitmap bmp = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(buf);
			// PNG is lossless, so the quality value of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (FileNotFoundException e) {
			return 0;
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
			}
		}
		return 1;
	}
	public void start_connect(final int id,final HttpUriRequest request){
		// The request runs inside HttpConnectTask under the caller's id, and stop_connect must be
		// given that same id to stop it.
		KINETIC.activity.runOnUiThread(new HttpConnectTask(KINETIC,id,request));
	}
	// コネクション停止
	public void stop_connect(final int id){
		KINETIC.activity.runOnUiThread(new HttpStopTask(KINETIC,id));
	}
	public void show_alert_dialog(final String message) {
		KINETIC.activity.runOnUiThread(new AlertDialogTask(KINETIC,message));
	}
	/**
	 * Drops the digest and hands the id back to the engine's shared free list, and the contains
	 * check keeps the list free of duplicates when the same id is freed twice. The id is returned
	 * even if no digest was stored under it.
	 */
	public void md5_free(int id){
		m_md5_map.remove(id);
		if(!KINETIC.freeIds.contains(id)){
			KINETIC.freeIds.add(id);
		}
	}
	/**
	 * Order of use is md5_init, then md5_append any number of times, then md5_to_hex_string, then
	 * md5_free. Returns -1 when MD5 is unavailable; because getInstance runs before acquireId, no
	 * id is taken from the pool on that path.
	 */
	public int md5_init(){
		int result = -1;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			result = KINETIC.acquireId();
			m_md5_map.put(result, md5);
		}
		catch (NoSuchAlgorithmException e) {
		}
		return result;
	}
	public void md5_append(int instance_id,byte [] data){
		// An unknown or already freed id is ignored without error. data must be non-null, because
		// its length is read.
		MessageDigest md5 = m_md5_map.get(instance_id);
		if (md5 != null) {
			md5.update(data, 0, data.length);
		}
	}
	public String  md5_to_hex_string(int instance_id){
		// Returns an empty string for an unknown id, which is also what a freed id gives.
		MessageDigest md5 = m_md5_map.get(instance_id);
		if(md5 != null) {
			return AppLog.digestToHex(md5);
		}
		return "";
	}
	public String sha_256_encode(String src) {
		try {
			// String.getBytes uses the platform default charset, which is UTF-8 on Android, so the
			// input to the hash depends on that default.
			return AppLog.sha256(src.getBytes());
		}
		catch (NoSuchAlgorithmException e) {
		}
		return "";
	}

	public String sha_1_encode(String src) {
		try {
			return AppLog.sha1(src.getBytes());
		}
		catch (NoSuchAlgorithmException e) {
		}
		return "";
	}
	public String sha_256_encode(byte[] data){
		try{
			return AppLog.sha256(data);
		}
		catch (NoSuchAlgorithmException e) {
		}
		return "";
	}
	public String sha_1_encode(byte []data){
		try {
			return AppLog.sha1(data);
		}
		catch (NoSuchAlgorithmException e) {
		}
		return "";
	}
	/**
	 * The key is passed as a string to AppLog.hmacSha256. A missing algorithm or a rejected key
	 * both give an empty string.
	 */
	public String hmac_sha_256_encode(byte[]data,String key){
		try {
			return AppLog.hmacSha256(data,key);
		}
		catch (NoSuchAlgorithmException e) {
		}catch ( InvalidKeyException e) {
		}
		return "";
	}
	public String hmac_sha_1_encode(byte[] data,String key) {
		try {
			return AppLog.hmacSha1(data, key);
		}
		catch (NoSuchAlgorithmException e) {
		}catch (InvalidKeyException e) {
		}
		return "";
	}
	public long get_unix_time() {
		// Milliseconds since the epoch, not seconds, so the value has 13 digits, not 10.
		return Calendar.getInstance().getTimeInMillis();
	}
	// base64系とAES暗号化

	public String base_64_encode(byte[] data) {
		return AppLog.base64Encode(data);
	}

	// base64デコード
	public byte [] base_64_decode(String src) {
		return AppLog.base64Decode(src);
	}

	// AES暗号化
	public byte[] aes_encrypt(String key, byte[] src,String mode) {
		// mode is a full transformation string such as AES/ECB/PKCS5Padding. The key's bytes in
		// the default charset must be 16, 24 or 32 long, or init throws and the empty array is
		// returned. init receives no IV, so nothing in the output carries one. Each checked
		// exception listed here gives an empty array.
		byte[] result = new byte[0];
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher c = Cipher.getInstance(mode);
			c.init(Cipher.ENCRYPT_MODE, keySpec);
			result = c.doFinal(src);
		}catch (NoSuchAlgorithmException e) {
		}catch (NoSuchPaddingException e) {
		}catch (InvalidKeyException e) {
		}catch (IllegalBlockSizeException e) {
		}catch (BadPaddingException e) {
		}
		return result;
	}

	// AES復号 data先頭16バイトをIVとして残りを復号
	public byte[] aes_decrypt(String key, byte[] data,String mode) {
		// Expects the layout that the existing comment describes: data must hold at least the
		// 16-byte IV, because the slicing here runs before the try block and its exceptions are
		// not turned into an empty result.
		byte[] iv = Arrays.copyOfRange(data, 0, 16);
		byte[] src = Arrays.copyOfRange(data, 16, data.length);
		IvParameterSpec ivSpec;
		byte[] result = new byte[0];
		try {
			// Only the first 16 characters of the key are used, giving an AES-128 key when they
			// encode to 16 bytes. A key shorter than 16 characters throws here, which the final
			// catch turns into an empty result.
			String _key = key.substring(0, 16);
			byte[] _keyBytes = _key.getBytes();
			ivSpec = new IvParameterSpec(iv);

			SecretKeySpec keySpec = new SecretKeySpec(_keyBytes, "AES");
			Cipher c = Cipher.getInstance(mode);
			c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			result = c.doFinal(src);
		}
		catch (NoSuchAlgorithmException e) {
			AppLog.debugLog("NoSuchAlgorithmException: " + e.toString());
		}
		catch (NoSuchPaddingException e) {
			AppLog.debugLog("NoSuchPaddingException: " + e.toString());
		}
		catch (InvalidKeyException e) {
			AppLog.debugLog("InvalidKeyException: " + e.toString());
		}
		catch (IllegalBlockSizeException e) {
			AppLog.debugLog("IllegalBlockSizeException: " + e.toString());
		}
		catch (BadPaddingException e) {
			AppLog.debugLog("BadPaddingException: " + e.toString());
		}
		catch (Exception e) {
			AppLog.debugLog("Exception: " + e.toString());
		}

		return result;
	}

	// gzip圧縮
	public byte[] gzip_compress(byte[] input) {
		try {
			// Any IOException from the helper gives an empty array.
			return AppLog.gzipCompress(input);
		}
		catch (IOException e) {
			return new byte[0];
		}
	}

	public byte[] gzip_expand(byte[] input) {
		try {
			return AppLog.gzipExpand(input);
		}
		catch (IOException e) {
			return new byte[0];
		}
	}
	////////////////////////////////////////////////////////
	// ウェブビュー
	////////////////////////////////////////////////////////
	public void open_web_view(final String url,final String cookie){
		// The flag is set before the open is posted, so check_web_view reports 1 at once, even
		// before the view exists.
		KINETIC.webViewOpen = true;
		KINETIC.activity.runOnUiThread(new OpenWebViewTask(KINETIC,url,cookie));
	}
	public void close_web_view(){
		KINETIC.activity.runOnUiThread(new CloseWebViewTask(KINETIC));
	}
	public int check_web_view(){
		// Reports 1 while the open flag is set or an overlay is present, and 0 only when neither
		// is true.
		if(KINETIC.webViewOpen || KINETIC.overlay != null){
			return 1;
		}
		return 0;
	}
	////////////////////////////////////////////////////////
	// クッキー
	////////////////////////////////////////////////////////
	public void delete_cookie(String url){
		try {
			// Expires each cookie that applies to url one by one in both the WebView store and the
			// engine's HTTP store, then wipes all WebView cookies anyway.
			String cookies = CookieManager.getInstance().getCookie(url);
			if(cookies != null){
				String[] cookieArray = cookies.split(";");
				for(String cookie : cookieArray){
					// Takes the text before the first "=" as the name, so a bare "flag" token
					// yields the name "flag". A token that is just "=" splits into an empty array,
					// which the length check skips.
					String[] pair = cookie.trim().split("=");
					if(pair.length >= 1){
						String name = pair[0];
						// The expiry uses the current time in Date.toString form, so the cookie
						// counts as already expired.
						CookieManager.getInstance().setCookie(url, name + "=;Expires=" + new Date());
						// Mirrors the deletion in the engine's cookie store with an empty, already
						// expired cookie scoped to the URL's host and path "/".
						BasicClientCookie clientCookie = new BasicClientCookie(name, "");
						// A malformed url throws here, which ends the loop and also skips the sync
						// and wipe steps below.
						clientCookie.setDomain(new URL(url).getHost());
						clientCookie.setPath("/");
						clientCookie.setExpiryDate(new Date());
						KINETIC.cookieStore.addCookie(clientCookie);
					}
				}
			}
			CookieSyncManager syncManager = CookieSyncManager.createInstance(KINETIC.context.getApplicationContext());
			syncManager.startSync();
			// Removes every WebView cookie and session cookie for all sites, not only those for
			// url.
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeSessionCookie();
			syncManager.stopSync();
			syncManager.sync();
		} catch (MalformedURLException e) {
		}
		AppLog.debugLog("★クッキーを削除 " + url);
	}
	public void delete_cookie(String url,String cookieName){
		try {
			String cookies = CookieManager.getInstance().getCookie(url);
			if(cookies != null){
				String[] cookieArray = cookies.split(";");
				for(String cookie : cookieArray){
					String[] pair = cookie.trim().split("=");
					if(pair.length >= 1){
						String name = pair[0];
						// Only a case-sensitive exact match on the name is expired. Unlike the
						// one-argument form, this one leaves all other cookies in place.
						if(name.equals(cookieName)){
							CookieManager.getInstance().setCookie(url, name + "=;Expires=" + new Date());
							BasicClientCookie clientCookie = new BasicClientCookie(name, "");
							clientCookie.setDomain(new URL(url).getHost());
							clientCookie.setPath("/");
							clientCookie.setExpiryDate(new Date());
							KINETIC.cookieStore.addCookie(clientCookie);
						}
					}
				}
			}
			CookieSyncManager syncManager = CookieSyncManager.createInstance(KINETIC.context.getApplicationContext());
			syncManager.startSync();
			syncManager.stopSync();
			syncManager.sync();
		} catch (MalformedURLException e) {
		}
		AppLog.debugLog("★クッキーを削除 " + url + ", " + cookieName);
	}
	////////////////////////////////////////////////////
	// クリップボード
	////////////////////////////////////////////////////
	public void copy_text_to_clipboard(final String text){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				@SuppressWarnings("deprecation")
				ClipboardManager clipboardManager = (ClipboardManager)KINETIC.activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(text);
			}
		});
	}

	/////////////////////////////
	//chatbox機能
	/////////////////////////////

	public int chatbox_check_exist(){
		// Reads the field on the caller's thread, while chatbox_create and chatbox_delete change
		// it later on the UI thread, so just after either call this can still report the old
		// state.
		if(KINETIC.chatBox == null){
			return 0;
		}
		return 1;
	}

	/**
	 * Builds a single-line EditText, white with black text, of w by h pixels. It is placed at x,y
	 * inside rootLayout and shown only when disp is nonzero.
	 */
	public void chatbox_create(final String value,final int x,final int y,final int w,final int h,final int disp){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				// 既存のものは外す
				if(KINETIC.chatBox != null){
					if(KINETIC.rootLayout != null){
						KINETIC.rootLayout.removeView(KINETIC.chatBox);
					}
					KINETIC.chatBox = null;
				}
				KINETIC.chatBox = new EditText(KINETIC.activity);
				int inputType;
				KINETIC.chatBox.setBackgroundColor(Color.WHITE);
				KINETIC.chatBox.setTextColor(Color.BLACK);
				KINETIC.chatBox.setWidth(w);
				KINETIC.chatBox.setHeight(h);
				KINETIC.chatBox.setText(value);
				KINETIC.chatBox.setPadding(0,0,0,0);
				if(disp == 0){
					KINETIC.chatBox.setVisibility(View.INVISIBLE);
				}else{
					KINETIC.chatBox.setVisibility(View.VISIBLE);
				}
				// Clears the multi-line flag from the default input type, so the box stays on one
				// line.
				inputType = KINETIC.chatBox.getInputType() &
						~InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				KINETIC.chatBox.setInputType(inputType);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				// The position is stored as top and left margins of these FrameLayout params;
				// chatbox_set_pos, _rect, _x and _y later change the same margins.
				params.topMargin  = y;
				params.leftMargin = x;
				// セット
				if(KINETIC.rootLayout != null){
					KINETIC.rootLayout.addView(KINETIC.chatBox,params);
				}
			}
		});
	}

	public void chatbox_delete(){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				// Clearing the field lets a later chatbox_create start fresh and makes every
				// setter do nothing until then.
				if(KINETIC.chatBox != null){
					if(KINETIC.rootLayout != null){
						KINETIC.rootLayout.removeView(KINETIC.chatBox);
					}
					KINETIC.chatBox = null;
				}
			}
		});
	}

	public void chatbox_set_background_color(final int a,final int r,final int g,final int b){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					// Each of a, r, g and b is a 0 to 255 component; every setter ignores the call
					// when no box exists.
					KINETIC.chatBox.setBackgroundColor(Color.argb(a, r, g, b));
				}
			}
		});
	}

	public void chatbox_set_disp(final int disp){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					// Nonzero shows the box. INVISIBLE hides it but keeps its space in the layout.
					if(disp != 0){
						KINETIC.chatBox.setVisibility(View.VISIBLE);
					}else{
						KINETIC.chatBox.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	public void chatbox_set_height(final int height){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					// The height is in pixels.
					KINETIC.chatBox.setHeight(height);
				}
			}
		});
	}

	public void chatbox_set_moji_color(final int a,final int r,final int g,final int b){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					KINETIC.chatBox.setTextColor(Color.argb(a, r, g, b));
				}
			}
		});
	}

	public void chatbox_set_moji_size(final int size){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					float density = KINETIC.context.getResources().getDisplayMetrics().scaledDensity;
					// The caller gives pixels, while setTextSize(float) takes scaled pixels, so
					// the value is divided by scaledDensity; size 36 with scaledDensity 3.0 gives
					// 12 sp, which draws 36 pixels tall.
					KINETIC.chatBox.setTextSize(size / density);
				}
			}
		});
	}

	public void chatbox_set_pos(final int x,final int y){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					// Relies on the FrameLayout params attached in chatbox_create. The params are
					// set again so that the new margins go through layout.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) KINETIC.chatBox.getLayoutParams();
					params.topMargin  = y;
					params.leftMargin = x;
					KINETIC.chatBox.setLayoutParams(params);
				}
			}
		});
	}

	public void chatbox_set_rect(final int x,final int y,final int w,final int h){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					// Size and position change in one UI-thread pass, so no frame shows the new
					// size at the old place.
					KINETIC.chatBox.setWidth(w);
					KINETIC.chatBox.setHeight(h);

					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) KINETIC.chatBox.getLayoutParams();
					params.topMargin  = y;
					params.leftMargin = x;
					KINETIC.chatBox.setLayoutParams(params);
				}
			}
		});
	}

	public void chatbox_set_size(final int w,final int h){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					KINETIC.chatBox.setWidth(w);
					KINETIC.chatBox.setHeight(h);
				}
			}
		});
	}

	public void chatbox_set_value(final String value){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					KINETIC.chatBox.setText(value);
				}
			}
		});
	}

	public void chatbox_set_width(final int width){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					KINETIC.chatBox.setWidth(width);
				}
			}
		});
	}

	public void chatbox_set_x(final int x){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) KINETIC.chatBox.getLayoutParams();
					// Only the left margin changes, and the top margin stays as it was.
					params.leftMargin = x;
					KINETIC.chatBox.setLayoutParams(params);
				}
			}
		});
	}

	public void chatbox_set_y(final int y){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				if(KINETIC.chatBox != null){
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) KINETIC.chatBox.getLayoutParams();
					params.topMargin  = y;
					KINETIC.chatBox.setLayoutParams(params);
				}
			}
		});
	}
	public String chatbox_get_value(){
		if(KINETIC.chatBox != null){
			// Reads the current text straight from the view and passes it through
			// AppLog.normalizeText; with no box it returns an empty string.
			return AppLog.normalizeText(KINETIC.chatBox.getText().toString());
		}
		return "";
	}
	//////////////////////////////////////////
	// ムービー
	//////////////////////////////////////////
	public void play_movie(final String path,final int back_color,final int error_code,int is_fit,int is_loop){
		// Nonzero is_fit and is_loop become true and are handed to both the layout and the video
		// layer.
		final boolean fit = (is_fit != 0);
		final boolean loop = (is_loop != 0);

		// Set before posting, so check_movie_is_alive reports 1 while the UI thread has not yet
		// built the player.
		KINETIC.movieActive = true;
		// ムービー再生準備
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				// ムービー作る
				KineticEngine engine = KINETIC;
				// A player is built only while the engine is resumed and no video view exists;
				// otherwise the runnable does nothing, and movieActive keeps the value set above.
				if(engine.resumed && engine.videoView == null){
					// もう外す。ムービーであるし
					engine.removeWebView();
					// Checked again after removeWebView, so the build is skipped if the engine
					// stopped being resumed in between.
					if(engine.resumed){
						// エラー
						engine.errorCode = error_code;
						// 背景
						engine.videoLayout = new MovieLayout(engine,fit,loop);
						engine.videoLayout.setGravity(Gravity.CENTER);
						engine.videoLayout.setBackgroundColor(back_color);
						// ビュー
						engine.rootLayout.addView(engine.videoLayout,0, new LinearLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));

						// 新規に作る
						engine.videoView = new VideoLayer(engine,fit,loop);
						engine.videoView.setVideoPath(path);
						engine.videoLayout.addView(engine.videoView,
								new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

						// フラグ
						engine.videoView.setOnPreparedListener(new MoviePreparedListener(engine));
						engine.videoView.setOnCompletionListener(new MovieCompletionListener(engine));

						// A new single-thread scheduler runs MovieSizeTask at once and then every
						// 100 ms. It is kept on the engine so later code can reach it.
						engine.scheduler = Executors.newSingleThreadScheduledExecutor();
						engine.scheduler.scheduleAtFixedRate(new MovieSizeTask(engine), 0, 100, TimeUnit.MILLISECONDS);
					}
					// Cleared once this branch has run, after which check_movie_is_alive relies on
					// videoView being non-null.
					engine.movieActive = false;
				}
			}
		});
	}

	public void stop_movie() {
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run() {
				// The whole teardown is done by the engine on the UI thread.
				KINETIC.stopMovie();
			}
		});
	}
	public int check_movie_is_alive(){
		// Reports 1 from the moment play_movie is called until the player is built, and then for
		// as long as a video view exists.
		if(KINETIC.movieActive || KINETIC.videoView != null){
			return 1;
		}
		return 0;
	}

	//////////////////////////////////////////
	// Android用Billing
	//////////////////////////////////////////


	public void google_play_func_start_up() {
		KINETIC.activity.runOnUiThread(new BillingStartUpTask(KINETIC));
	}


	public void google_play_func_get_item_info(String itemId) {
		// Splits a comma-separated id list; "a,b,c" gives three ids, and String.split drops
		// trailing empty entries, so "a,b," gives two.
		String tmpItems[] = itemId.split(",");
		KINETIC.activity.runOnUiThread(new ItemInfoTask(KINETIC,tmpItems));
	}

	public void google_play_func_purchase_item(String item_id,int price) {
		Log.e("TAG", "★google_play_func_purchase_item_on_ui_thread");
		// Any nonzero price is passed to the task as true.
		KINETIC.activity.runOnUiThread(new PurchaseItemTask(KINETIC,item_id,(price != 0)));
	}

	public int google_play_func_get_item_num() {
		// Reads the static item list in PurchaseManager, so the count is whatever it holds at the
		// time of the call.
		return PurchaseManager.items.size();
	}

	public String google_play_get_item_title_for_id(String itemId) {
		String result = null;
		// For the id-based getters, an unknown id or a null field both give an empty string.
		if(PurchaseManager.itemsById.containsKey(itemId)) {
			result = PurchaseManager.itemsById.get(itemId).title;
		}
		return (result != null? result : "");
	}

	public String google_play_get_item_title_for_index(int index) {
		String result = null;
		// For the index-based getters, an index outside 0 to size-1 gives an empty string instead
		// of throwing.
		if(index >= 0 && index < PurchaseManager.items.size()) {
			result = PurchaseManager.items.get(index).title;
		}
		return (result != null? result : "");
	}

	public String google_play_get_item_description_for_id(String itemId) {
		String result = null;
		if(PurchaseManager.itemsById.containsKey(itemId)) {
			result = PurchaseManager.itemsById.get(itemId).description;
		}
		return (result != null? result : "");
	}

	public String google_play_get_item_description_for_index(int index) {
		String result = null;
		if(index >= 0 && index < PurchaseManager.items.size()) {
			result = PurchaseManager.items.get(index).description;
		}
		return (result != null? result : "");
	}

	public String google_play_get_item_price_for_id(String itemId) {
		String result = null;
		if(PurchaseManager.itemsById.containsKey(itemId)) {
			result = PurchaseManager.itemsById.get(itemId).price;
		}
		return (result != null? result : "");
	}

	public String google_play_get_item_price_for_index(int index) {
		String result = null;
		if(index >= 0 && index < PurchaseManager.items.size()) {
			result = PurchaseManager.items.get(index).price;
		}
		return (result != null? result : "");
	}

	public String google_play_func_get_item_id_for_id(String itemId) {
		String result = null;
		if(PurchaseManager.itemsById.containsKey(itemId)) {
			result = PurchaseManager.itemsById.get(itemId).itemId;
		}
		return (result != null? result : "");
	}

	public String google_play_func_get_item_id_for_index(int index) {
		String result = null;
		if(index >= 0 && index < PurchaseManager.items.size()) {
			result = PurchaseManager.items.get(index).itemId;
		}
		return (result != null? result : "");
	}

	public String google_play_func_get_purchase_token(String itemId) {
		String result = null;
		// Purchases are looked up by product id, and a missing purchase or a null token gives an
		// empty string.
		if(PurchaseManager.purchasesByProduct.containsKey(itemId)) {
			result = PurchaseManager.purchasesByProduct.get(itemId).token;
		}
		return (result != null? result : "");
	}

	public String google_play_func_get_purchase_signature(String itemId) {
		String result = null;
		if(PurchaseManager.purchasesByProduct.containsKey(itemId)) {
			result = PurchaseManager.purchasesByProduct.get(itemId).signature;
		}
		return (result != null? result : "");
	}

	public String google_play_func_get_purchase_data(String itemId) {
		String result = null;
		if(PurchaseManager.purchasesByProduct.containsKey(itemId)) {
			// Returns the purchase's orderId field.
			result = PurchaseManager.purchasesByProduct.get(itemId).orderId;
		}
		return (result != null? result : "");
	}

	public int google_play_func_check_item_in_hand_local(String id){
		Context context =  KINETIC.activity;
		int flag = 0;
		try {
			// Checks the local record only: the stored value under this item's purchase key must
			// equal the version key PurchaseManager computes for the same id.
			SharedPreferences pref = context.getSharedPreferences("VAMarketPref", Context.MODE_PRIVATE);
			String data = PurchaseManager.purchaseKey(context,id);
			String key = pref.getString(data,"");
			String check = PurchaseManager.purchaseVersionKey(context,id);
			if(key.equals(check)){
				flag = 1;
			}
		} catch (NoSuchAlgorithmException e) {
		}
		// The result is 0x4F on a match and 0x38 otherwise, including when hashing is unavailable,
		// rather than 1 or 0.
		return flag != 0 ? 0x4F : 0x38;
	}

	public void google_play_func_check_item_in_hand(String id){
		// Unlike the local check above, this one runs in a task on the UI thread and returns
		// nothing here.
		KINETIC.activity.runOnUiThread(new CheckItemInHandTask(KINETIC,id));
	}

	public void google_play_func_use_item(String id){
		KINETIC.activity.runOnUiThread(new UseItemTask(KINETIC,id));
	}
	/////////////////////////////////////
	// Android
	// Market
	/////////////////////////////////////
	public void market_func_close_progress(){
		// With an Activity the close is posted to the UI thread. Without one, both close calls run
		// at once on the caller's thread.
		if(KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new CloseProgressTask(KINETIC));
		}else {
			AppLog.closeProgress(KINETIC.activity);
			DownloadManager.dismissProgress();
		}
	}

	public void market_func_cancel_download(){
		if(KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new CancelDownloadTask(KINETIC));
		}
	}
	public void market_func_check_download_completed(final String url,final String part,final String path,final String version,final int is_local){
		if(KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new CheckDownloadCompletedTask(KINETIC,url,part,path,version,is_local != 0));
		}
	}

	public void market_func_download_multi(String []url,String version,int is_batch){
		for(int i = 0, size = url.length; i < size; i++){
			String out = "param = " + url[i];
			AppLog.debugLog(out);
		}
	}

	public void market_func_download(final String url,final String name
			,String path,String version,int is_batch,int is_allow_retry){
		// Nonzero is_batch and is_allow_retry become true.
		final boolean batch = is_batch != 0 ? true: false;
		final boolean allowRetry = is_allow_retry != 0 ? true: false;

		AppLog.log("[KineticEngine]","market_func_download");
		if(KINETIC.activity != null) {
			// With an Activity the download starts from a UI-thread task. Otherwise the engine
			// starts it at once on the caller's thread with the same arguments.
			KINETIC.activity.runOnUiThread(new DownloadTask(KINETIC,url,path,version,batch,allowRetry));
		}else {
			KINETIC.startDownload(url,path,version,batch,allowRetry);
		}
	}

	public int market_func_download_get_kbytes(){
		return 0;
	}

	public int market_func_download_get_max_kbytes(){
		return 0;
	}

	public String market_func_get_device_id(){
		return null;
	}

	public String market_func_get_save_game_token(){
		return null;
	}


	// ゲームトークン削除
	public void market_func_delete_save_game_token(){

	}
	// 購入情報削除
	public void market_func_delete_save_item_in_hand(final String item_id){

	}

	public String market_func_get_save_shared_key(){
		return null;
	}

	public void market_func_login(int is_super){
	}

	public void market_func_logout(int is_super){

	}

	public void market_func_check_item_in_hand(final String id,final int is_super){
		// The same branching applies here as for downloads, and without an Activity the state call
		// receives the null activity field together with a MarketCheckItemCallback.
		final boolean iss = is_super != 0 ? true: false;
		if(KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new MarketCheckItemTask(KINETIC,id,iss));
		}else {
			KINETIC.state.checkItem(KINETIC.activity,id, true,
					new MarketCheckItemCallback(KINETIC, iss));
		}
	}
	public void market_func_purchase_item(final String id,final int is_super){
		final boolean iss = is_super != 0 ? true: false;
		if(KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new MarketPurchaseTask(KINETIC,id,iss));
		}else {
			// Without an Activity the purchase goes straight to the engine state, and its result
			// comes back through MarketPurchaseCallback.
			KINETIC.state.purchaseItem(KINETIC.activity,id, true,
					new MarketPurchaseCallback(KINETIC, iss));
		}
	}
	public void market_func_check_game_purchased(final String id,final int is_super){
		final boolean iss = is_super != 0 ? true: false;
		if(KINETIC.activity != null) {
			// This check runs only when an Activity exists; otherwise the call does nothing.
			KINETIC.activity.runOnUiThread(new CheckGamePurchasedTask(KINETIC,id,iss));
		}
	}
	public void start_purchase(int id,String item_id,String option){
		if(KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new StartPurchaseTask(KINETIC,item_id));
		}else {
			// Without an Activity an item check is made instead, and StartPurchaseCallback
			// receives false and the item id.
			KINETIC.state.checkItem(KINETIC.activity,item_id, true,
					new StartPurchaseCallback(KINETIC, false, item_id));
		}
	}

	///////////////////////////////////
	// 通知
	///////////////////////////////////
	public void cancel_all_notification(){
		// cancel_all_notification and cancel_notification run the same code, posting the cancel
		// task or cancelling the alarm at once.
		if (KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new CancelNotificationTask(KINETIC));
		}
		else {
			KINETIC.cancelAlarm(KINETIC.context);
		}
	}
	public void cancel_notification(){
		if (KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new CancelNotificationTask(KINETIC));
		}
		else {
			KINETIC.cancelAlarm(KINETIC.context);
		}
	}

	public void reserve_notification(final String message,final String password,final long time){
		if(KINETIC.activity != null) {
			KINETIC.activity.runOnUiThread(new ReserveNotificationTask(KINETIC,message,password,time));
		}else{
			// Without an Activity the notification is reserved at once under the fixed id and
			// channel from AppConfig, with time passed through unchanged.
			KINETIC.reserveNotification(KINETIC.context, AppConfig.NOTIFICATION_ID, message, password, AppConfig.NOTIFICATION_CHANNEL, time);
		}
	}
	public void init_render_sleep_time_mills(){
		// Sets the engine's render sleep back to 13 ms; set_render_sleep_time_mills stores any
		// value without checking it.
		KINETIC.renderSleepTimeMillis = 13;
	}
	public void set_render_sleep_time_mills(int mills){
		KINETIC.renderSleepTimeMillis = mills;
	}

	////////////////////////////////////////////////
	// 位置情報
	////////////////////////////////////////////////
	public void location_request(){
		AppLog.debugLog("■■■■■location_request");
		KINETIC.activity.runOnUiThread(new LocationRequestTask(KINETIC));
	}
	public void location_delete(){

	}

	//////////////////////////////////////
	// appsflyer
	//////////////////////////////////////
	public void appsflyer_func_track_event(final String eventName, final HashMap<String,Object> eventValue){
		// The event is sent only when the engine has a helper, and its context supplies the
		// application context.
		if(KINETIC.helper!=null) {
			AppsFlyerLib.getInstance().trackEvent(KINETIC.helper.context.getApplicationContext(), eventName, eventValue);
		}
	}
	public void appsflyer_func_track_event_level_achieved(final HashMap<String,Object> eventData){
		if(KINETIC.helper!=null) {
			AppsFlyerLib.getInstance().trackEvent(KINETIC.helper.context.getApplicationContext(), "af_level_achieved", eventData);
		}
	}

	public void appsflyer_func_set_customoer_user_id(final String id){
		if(KINETIC.helper!=null) {
			// String.valueOf on a null id produces the text "null".
			AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(id));
		}
	}
	public String appsflyer_func_get_appsflyer_id(){
		String id = "";
		if(KINETIC.helper!=null) {
			// Stays an empty string when the engine has no helper.
			id = AppsFlyerLib.getInstance().getAppsFlyerUID(KINETIC.helper.context.getApplicationContext());
		}
		return id;
	}

	//////////////////////////////////////
	// firebase
	//////////////////////////////////////
	public void firebase_func_log_event(String eventName, Bundle params){
		// The engine's firebase field acts only as a guard; the analytics instance is fetched
		// again from the application context on each call.
		if(KINETIC.firebase!=null) {
			FirebaseAnalytics.getInstance(KINETIC.context.getApplicationContext()).logEvent(eventName, params);
		}
	}
	public void firebase_func_set_user_property(String name, String value){
		if(KINETIC.firebase!=null) {
			// Guarded by the same firebase field as firebase_func_log_event.
			FirebaseAnalytics.getInstance(KINETIC.context.getApplicationContext()).setUserProperty(name, value);
		}
	}

	//smart
	public void smartbeat_func_set_user_id(String user_id){

	}
	public void smartbeat_func_leave_bread_crumbs(String message){

	}
	public void smartbeat_func_add_extra_data(String info_key,String info_value){

	}

	//partytrack

	public void partytrack_func_start(int market_id,String developer_id){

	}
	public void partytrack_func_set_configure(String package_name,String version_name){

	}
	public void partytrack_func_set_debug_mode(int flag){

	}
	public void partytrack_func_send_event(int event_no){

	}
	public void partytrack_func_send_payment(String item_id,double price,String currency_code,int event_no){

	}

	//websocket
	public void websocket_open(int id,String addr){

	}
	public void websocket_send(int id,String message){

	}
	public void websocket_close(int id){

	}

	//socketio
	public void socketio_connect(int id,String addr,String url_path,String query_data){
		// The engine keeps a single socket id, so each connect replaces the id stored by the
		// previous one.
		KINETIC.socketId = id;
		KINETIC.activity.runOnUiThread(new SocketConnectTask(KINETIC,url_path,addr));
	}
	public void socketio_send(int id,String message,Object[]data){
		KINETIC.activity.runOnUiThread(new SocketSendTask(KINETIC,message,data));
	}
	public void socketio_send_callback(int id,Object[]data,final int callbackId){
		KINETIC.activity.runOnUiThread(new SocketSendCallbackTask(KINETIC,callbackId,data));
	}
	public void socketio_send_with_ack(final int id,String message,int[] types,String[]className,Object[]data){
		// This is the only socket call that passes its id into the task, along with the types and
		// class names for the data.
		KINETIC.activity.runOnUiThread(new SocketSendWithAckTask(KINETIC,message,data,id,types,className));
	}

	public void socketio_disconnect(int id){
		AppLog.log("[KineticEngine]","socketio_disconnect");
		// Disconnect and free are both posted tasks that act on the engine's single socket.
		KINETIC.activity.runOnUiThread(new SocketDisconnectTask(KINETIC));
	}
	public void socketio_free(int id){
		AppLog.log("[KineticEngine]","socketio_free");
		KINETIC.activity.runOnUiThread(new SocketFreeTask(KINETIC));
	}
	//mobage
	public void mobage_func_authorize_token(String token){

	}
	public void mobage_func_get_current_user(){

	}
	public void mobage_func_logout(){

	}
	public void mobage_func_get_remote_notification_request(){

	}
	public void mobage_func_set_remote_notification_request(int notify_flag){

	}
	public void mobage_func_open_user_profile(String id){

	}
	public void mobage_func_open_portal(){

	}
	public void mobage_func_open_friend_picker(String message,String dialog_id){

	}
	public void mobage_func_continue_debit_transaction(String transaction_id){

	}
	public void mobage_func_open_document_agreement(){

	}
	public void mobage_func_open_document_contact(){

	}
	public void mobage_func_open_document_legal(){

	}

	public int mobage_func_get_market_type(){
		return 0;
	}


	//////////////////////////////////////////////////
	// アプリ間通信
	//////////////////////////////////////////////////
	public void open_url(final String url){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				// Opens the URL with ACTION_VIEW, so the system chooses which app handles it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				KINETIC.activity.startActivity(intent);
			}
		});
	}
	public void open_facebook(final String message,final String description){

	}
	public void open_mailer(final String to_address,final String title,final String body){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setType("text/plain");
				// setData clears the type set on the line above, so the intent is matched by its
				// mailto URI alone.
				intent.setData(Uri.parse("mailto:"+to_address));
				intent.putExtra(Intent.EXTRA_SUBJECT,title );
				intent.putExtra(Intent.EXTRA_TEXT,body);
				KINETIC.activity.startActivity(intent);
			}
		});
	}
	public void open_twitter(final String message){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				try {
					// The message is URL-encoded into the text query parameter; if encoding fails,
					// nothing is opened.
					Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + AppLog.urlEncode(message));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					KINETIC.activity.startActivity(intent);
				} catch (UnsupportedEncodingException e){
				}
			}
		});
	}
	public void start_input_name(final String initValue){
		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				Bundle bundle = new Bundle();
				bundle.putString("default_name", initValue);
				// The input-name dialog uses id dialogIdBase + 2000, and its starting text is
				// passed under "default_name".
				KINETIC.activity.showDialog(AppConfig.dialogIdBase + 2000, bundle);
			}
		});
	}
	public void open_edit_box(final String title,final String value,final String messgae,final String okBtn,final String cancelBtn,final String initBtn){

		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				Bundle bundle = new Bundle();
				bundle.putString("title_str", title);
				bundle.putString("edit_start_str", value);
				// The messgae argument is stored under edit_initial_str, and value is stored under
				// edit_start_str.
				bundle.putString("edit_initial_str", messgae);
				bundle.putString("ok_button_str", okBtn);
				bundle.putString("cancel_button_str", cancelBtn);
				bundle.putString("init_button_str", initBtn);
				AppLog.showDialog(KINETIC.activity,AppConfig.dialogIdBase + 2001,bundle);
			}
		});
	}
	public void open_edit_msg(final String title,final String value,final String messgae,final String okBtn,final String cancelBtn,final String initBtn){

		KINETIC.activity.runOnUiThread(new Runnable(){
			public void run(){
				Bundle bundle = new Bundle();
				bundle.putString("title_str", title);
				bundle.putString("edit_start_str", value);
				bundle.putString("edit_initial_str", messgae);
				bundle.putString("ok_button_str", okBtn);
				bundle.putString("cancel_button_str", cancelBtn);
				bundle.putString("init_button_str", initBtn);
				// This differs from open_edit_box only in its dialog id, dialogIdBase + 2002
				// instead of + 2001.
				AppLog.showDialog(KINETIC.activity,AppConfig.dialogIdBase + 2002,bundle);
			}
		});
	}

	public int check_purchase(String checkId){
		int result = 0;
		try {
			// 先頭は null を文字列連結したもの
			String key = AppLog.hash((String) null + checkId + AppLog.deviceKey(KINETIC.activity)
					+ "apurichankeyKineticAnigema_Old_PurchaseItem");
			String value = AppLog.hash((String) null + checkId + AppLog.deviceKey(KINETIC.activity)
					+ "apurichankeyKineticAnigema_Old_PurchaseItem_True");
			// The check passes only when the record stored under the hashed key equals the hashed
			// value; a missing record reads as an empty string and fails.
			if(KINETIC.activity.getSharedPreferences("VAMarketPref", Context.MODE_PRIVATE).getString(key, "").equals(value)) {
				result = 1;
			}
		} catch (NoSuchAlgorithmException e) {
		}
		// Uses the same 0x4F or 0x38 result as the local billing check, and hashing failure gives
		// 0x38.
		return result != 0 ? 0x4F : 0x38;
	}

	///////////////////////////////////////////////////
	// ファイル関係
	//////////////////////////////////////////////////
	public int CreateDirectory(String dirName) {
		File    hDir = new File(dirName);    // ディレクトリを作成

		// mkdir creates one level only, and it returns false both when the directory already
		// exists and when its parent is missing, so either case gives 0.
		boolean bRet = hDir.mkdir();

		if (bRet == false) return 0;

		return 1;
	}

	// 指定のアプリのExternalFileDirを取得
	public String GetActivityExternalFilesDir() throws InterruptedException {
		File dir = null;
		String path = null;

		try {
			// A null directory throws on toString, which also sends control to the retry below.
			dir = KINETIC.context.getExternalFilesDir(null);
			path = dir.toString();
		} catch (Exception e) {
			AppLog.log("[KineticJavaInterface]", "getExternalFilesDir に失敗したのでリトライします。");
			// Waits 100 ms and tries once more without a catch, so a second failure or an
			// interrupt during the wait reaches the caller.
			Thread.sleep(100);
			dir = KINETIC.context.getExternalFilesDir(null);
			path = dir.toString();
		}

		return path;
	}

	public String GetEnvironmentExternalStorageDirectory() {
		File dir = null;
		String path = null;

		// Returns the root of shared external storage rather than the app's own directory.
		dir = Environment.getExternalStorageDirectory();
		path = dir.toString();

		return path;
	}

	public int CheckFileExist(String FilePath) {
		File file = new File(FilePath);
		// exists is also true for directories, so 1 does not prove the path is a regular file.
		if(file.exists()) {
			return 1;
		}

		return 0;
	}

	public int RenameFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);

		// renameTo reports failure through its return value and not by throwing, so every failure
		// gives 0.
		boolean bRet = oldFile.renameTo(newFile);
		if (bRet == false) return 0;

		return 1;
	}

	public int CopyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		try (FileInputStream stream1 = new FileInputStream(oldFile);
			FileOutputStream stream2 = new FileOutputStream(newFile)) {


			FileChannel channel1 = stream1.getChannel();
			FileChannel channel2 = stream2.getChannel();

			// copy
			long size = channel1.size();
			// Copies the whole source in one transferTo call, starting at position 0.
			channel1.transferTo(0, size, channel2);

			// close
			channel2.close();
			channel1.close();
			stream2.close();
			stream1.close();
		} catch (FileNotFoundException e) {
			// The failure is shown to the user as a toast and reported as 0; the
			// try-with-resources closes both streams on every path.
			KINETIC.showToast("CopyFile に失敗しました。" + e.toString());
			return 0;
		} catch (IOException e) {
			KINETIC.showToast("CopyFile に失敗しました。" + e.toString());
			return 0;
		}
		return 1;
	}

}
