/*
 * Keeps one download's state in static fields and watches it from the main thread.
 * DownloadHandler, sent message 0, reads the bound service's download thread, updates an optional
 * progress dialog and reposts itself every 100 ms until the request has an error or the thread
 * finishes. It then clears running and request, closes the dialog, unbinds and stops the service,
 * and calls the listener once. stop cancels through the request, so a cancellation also ends in
 * the handler.
 */
package app.market.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.AppLog;

import jp.co.talrovo.vaanigemalib.downloader.DownloadThread;
import jp.co.talrovo.vaanigemalib.downloader.VAAnigemaLibDownloadService3;

/**
 * ダウンロードサービスの状態と、その進捗を見て結果をリスナーに渡すハンドラ
 */
public class DownloadManager {

	public static Activity activity = null;
	public static DownloadListener listener = null;
	public static String appName = null;
	public static String downloadPath = null;
	public static boolean wifiOnly = false;
	public static boolean showProgress = false;
	/**
	 * Non-null while a download is being watched; the handler sets it back to null when the
	 * download ends.
	 */
	public static DownloadRequest request = null;
	public static DownloadHandler handler = null;
	public static boolean running = false;
	public static ProgressDialog progress = null;

	public interface DownloadListener {
		void onError(String err);
		void onSuccess();
	}

	/** 実行中のダウンロードを止める。結果はハンドラがエラーとして返す。 */
	public static void stop() {
		if (running && request != null) {
			request.cancel();
		}
	}

	/** 進捗表示を閉じる。このダウンロードの間はもう出さない。 */
	@SuppressWarnings("deprecation")
	public static void dismissProgress() {
		showProgress = false;
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * メッセージ 0 でダウンロードの進捗を見て、終わるまで自分に送り直す。終わったら一度だけリスナーを呼ぶ。
	 */
	public static class DownloadHandler extends Handler {

		public DownloadHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Other message codes, and messages that arrive after the request has ended, are
			// ignored.
			if (msg.what != 0 || request == null) return;
			DownloadRequest req = request;
			// Until the service connects there is no download thread, and polling simply
			// continues.
			DownloadThread downloader = (req.service != null) ? req.service.downloader : null;
			if (req.error == null && (downloader == null || !downloader.finished)) {
				if (downloader != null && showProgress && activity != null) {
					if (progress == null) {
						progress = new ProgressDialog(activity);
						progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progress.setMessage("ダウンロード中…");
						progress.setCancelable(false);
						progress.show();
					}
					// Sizes are shown in KiB: a total of 3,145,728 bytes gives a maximum of 3072,
					// and an unknown total of 0 or less gives 0.
					progress.setMax(downloader.total > 0 ? (int) (downloader.total / 1024) : 0);
					progress.setProgress((int) (downloader.loaded / 1024));
				}
				sendMessageDelayed(obtainMessage(0), 100);
				return;
			}
			// 終了
			String error = (req.error != null) ? req.error : downloader.error;
			running = false;
			request = null;
			dismissProgress();
			Context context = activity.getApplicationContext();
			context.unbindService(req);
			context.stopService(new Intent(context, VAAnigemaLibDownloadService3.class));
			AppLog.debug("[DownloadManager]", "finished: " + (error != null ? error : "ok"));
			if (listener != null) {
				if (error != null) {
					listener.onError(error);
				} else {
					listener.onSuccess();
				}
			}
		}
	}
}
