/*
 * Describes one download and acts as the connection to the download service. When the service
 * binds, it checks the Wi-Fi-only rule, shows the foreground notification, then creates and starts
 * the download thread writing into DownloadManager.downloadPath. A failure before that point is
 * left in error for DownloadManager's handler to report.
 */
package app.market.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

import app.util.AppLog;

import jp.co.talrovo.vaanigemalib.downloader.DownloadThread;
import jp.co.talrovo.vaanigemalib.downloader.VAAnigemaLibDownloadService3;

/**
 * ダウンロードの依頼。サービスに繋がったら通知を出してダウンロードを始めさせる。
 */
public class DownloadRequest implements ServiceConnection {

	public final String actName;
	public final String appName;
	public final int threadCount;
	public final String dataLocation;
	public final ArrayList<String> titles;
	public final String fileName;
	public final int bufferSize;
	public final int maxSize;
	public VAAnigemaLibDownloadService3 service = null;
	/** 始める前に終わった場合のエラー */
	public volatile String error = null;

	public DownloadRequest(String actName, String appName, int threadCount, String dataLocation,
			ArrayList<String> titles, String fileName, int bufferSize, int maxSize) {
		this.actName = actName;
		this.appName = appName;
		this.threadCount = threadCount;
		this.dataLocation = dataLocation;
		this.titles = titles;
		this.fileName = fileName;
		this.bufferSize = bufferSize;
		this.maxSize = maxSize;
	}

	/**
	 * Cancels the running thread if there is one; before the thread exists, it sets error instead,
	 * so onServiceConnected will not start it and the handler ends the download.
	 */
	public void cancel() {
		if (service != null && service.downloader != null) {
			service.downloader.cancel();
		} else {
			error = "ダウンロードが中断されました。";
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((VAAnigemaLibDownloadService3.LocalBinder) binder).getService();
		// A cancellation recorded before the service bound keeps the download from starting.
		if (error != null) return;
		if (DownloadManager.wifiOnly) {
			ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or an active network that is not Wi-Fi, counts as not being on
			// Wi-Fi.
			if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
				error = "Wi-Fi に接続されていません。Wi-Fi に接続してから再度お試し下さい。";
				return;
			}
		}
		service.activityClassName = actName;
		// Only the first title is used for the notification; an empty list throws here.
		service.contentTitle = titles.get(0);
		service.notificationId = 1;
		try {
			service.showForegroundNotification();
		} catch (ClassNotFoundException ex) {
			// A missing activity class only skips the notification; the download still starts.
			AppLog.debug("[DownloadRequest]", ex.toString());
		}
		service.downloader = new DownloadThread(dataLocation, new File(DownloadManager.downloadPath, fileName), bufferSize, maxSize);
		service.downloader.start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
