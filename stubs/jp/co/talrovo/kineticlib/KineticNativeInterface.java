/*
 * Every Jni method only formats its arguments into text and passes it to record, which logs it and
 * appends it to the synchronized calls list; nothing goes further. Touch events keep just their
 * masked action, and received bytes are read as UTF-8.
 */
package jp.co.talrovo.kineticlib;

import android.util.Log;
import android.view.MotionEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * Stand-in for the native game engine (a C++ library reached over JNI, which can't be had here).
 * It keeps each call it receives, in order, as readable text in calls, and logs it.
 */
public class KineticNativeInterface {

	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private void record(String call) {
		Log.i("[KineticNative]", call);
		calls.add(call);
	}

	public void JniOnStart() {
		record("JniOnStart()");
	}

	public void JniOnResume() {
		record("JniOnResume()");
	}

	public void JniOnTouchEvent(MotionEvent event) {
		record("JniOnTouchEvent(" + event.getActionMasked() + ")");
	}

	public void JniOnReceiveHeader(int id, long length, int status, Header[] headers) {
		record("JniOnReceiveHeader(" + id + ", " + length + ", " + status + ", " + Arrays.toString(headers) + ")");
	}

	public void JniOnReceiveData(int id, byte[] data, long length) {
		record("JniOnReceiveData(" + id + ", " + new String(data, 0, (int) length, StandardCharsets.UTF_8) + ", " + length + ")");
	}

	public void JniOnFinishConnect(int id) {
		record("JniOnFinishConnect(" + id + ")");
	}

	public void JniOnConnectError(int id, int code, String message) {
		record("JniOnConnectError(" + id + ", " + code + ", " + message + ")");
	}

	public void JniSocketIOOnConnect(int id) {
		record("JniSocketIOOnConnect(" + id + ")");
	}

	public void JniSocketIOOnDisconnect(int id) {
		record("JniSocketIOOnDisconnect(" + id + ")");
	}

	public void JniSocketIOOnReceive(int id, String event, Object[] params, int callbackId) {
		record("JniSocketIOOnReceive(" + id + ", " + event + ", " + Arrays.deepToString(params) + ", " + callbackId + ")");
	}

	public void JniMarketFuncOnSuccessOnDownload() {
		record("JniMarketFuncOnSuccessOnDownload()");
	}

	public void JniMarketFuncOnErrorOnDownload(String error) {
		record("JniMarketFuncOnErrorOnDownload(" + error + ")");
	}

	public void JniGooglePlayFuncOnFinishOnCheckItemInHand(int result, int has, String message) {
		record("JniGooglePlayFuncOnFinishOnCheckItemInHand(" + result + ", " + has + ", " + message + ")");
	}

	public void JniGooglePlayFuncOnFinishOnGetItemInfo(int result, String message) {
		record("JniGooglePlayFuncOnFinishOnGetItemInfo(" + result + ", " + message + ")");
	}

	public void JniGooglePlayFuncOnFinishOnPurchaseItem(int result, String message) {
		record("JniGooglePlayFuncOnFinishOnPurchaseItem(" + result + ", " + message + ")");
	}

	public void JniGooglePlayFuncOnFinishOnUseItem(int result, String message) {
		record("JniGooglePlayFuncOnFinishOnUseItem(" + result + ", " + message + ")");
	}
}
