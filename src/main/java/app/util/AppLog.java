/*
 * Static helpers: thin wrappers over the Android debug and info log, hex digests and HMACs, Base64
 * and gzip conversion, device-derived IDs, text normalisation and a few UI shortcuts. Every digest
 * and HMAC passes through toHex, so each returns a lowercase hex string.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.market.download.DownloadManager;

/**
 * ログ出力と、文字列・ダイジェスト・端末まわりの小さな共通処理
 */
public class AppLog {

	public static final String TAG = "[Kinetic]";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debugLog(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	/** SHA-256 の 16 進表記（購入情報のキー） */
	public static String hash(String src) throws NoSuchAlgorithmException {
		// The string is encoded with the platform default charset before hashing, and the result
		// is 64 hex characters.
		return sha256(src.getBytes());
	}

	/** この端末の ID */
	public static String deviceKey(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String urlEncode(String src) throws UnsupportedEncodingException {
		// Uses form encoding: a space becomes "+" and "é" becomes "%C3%A9".
		return URLEncoder.encode(src, "UTF-8");
	}

	public static String digestToHex(MessageDigest md) {
		return toHex(md.digest());
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns a negative byte into 0 to 255 before formatting, so -1
			// becomes "ff" rather than a sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String sha1(byte[] data) throws NoSuchAlgorithmException {
		return digest("SHA-1", data);
	}

	public static String sha256(byte[] data) throws NoSuchAlgorithmException {
		return digest("SHA-256", data);
	}

	public static String hmacSha1(byte[] data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
		return hmac("HmacSHA1", data, key);
	}

	public static String hmacSha256(byte[] data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
		return hmac("HmacSHA256", data, key);
	}

	private static String digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(data);
		return digestToHex(md);
	}

	private static String hmac(String algorithm, byte[] data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance(algorithm);
		// The key string is turned into bytes with the default charset and used directly as the
		// HMAC key.
		mac.init(new SecretKeySpec(key.getBytes(), algorithm));
		return toHex(mac.doFinal(data));
	}

	public static String base64Encode(byte[] data) {
		// NO_WRAP keeps the output on one line, with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] base64Decode(String src) {
		return Base64.decode(src, Base64.DEFAULT);
	}

	public static byte[] gzipCompress(byte[] input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(input);
		// Closing the gzip stream writes its trailer, so the bytes are read out only after close.
		gz.close();
		return out.toByteArray();
	}

	public static byte[] gzipExpand(byte[] input) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(input));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		return out.toByteArray();
	}

	/** 端末 ID から作った広告用 ID（広告サービスには問い合わせない） */
	public static String getAdvertisingId(Context context) throws NoSuchAlgorithmException {
		// Computed locally by hashing a fixed prefix joined to the device ID, so the same device
		// ID always gives the same value.
		return hash("advertising" + deviceKey(context));
	}

	/** チャットボックスの入力を Unicode 正規化する */
	public static String normalizeText(String src) {
		// NFKC folds compatibility forms: for example, full-width "Ａ１" becomes "A1" and half-width
		// katakana becomes full-width.
		return Normalizer.normalize(src, Normalizer.Form.NFKC);
	}

	public static void notifyOffline(final Activity activity) {
		// Posted to the UI thread, so it can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity.getApplicationContext(), "ネットワークに接続されていません。電波状態を確認して下さい。", Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void closeProgress(Activity activity) {
		DownloadManager.dismissProgress();
	}

	@SuppressWarnings("deprecation")
	public static void showDialog(Activity activity, int id, Bundle args) {
		// Uses the deprecated managed-dialog API, which builds the dialog through the activity's
		// onCreateDialog.
		activity.showDialog(id, args);
	}
}
