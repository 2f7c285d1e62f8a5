/*
 * Tells native code whether the download succeeded, judged only by a file named version in the
 * app's external files directory; url, part, path and isLocal are only logged.
 */
package app.engine;

import java.io.File;

import app.util.AppLog;

/**
 * DownloadTask が保存するファイル（外部ファイル領域の version）があるかをネイティブに伝える（UI スレッドで実行）
 */
public class CheckDownloadCompletedTask implements Runnable {
	public final KineticEngine engine;
	public final String url;
	public final String part;
	public final String path;
	public final String version;
	public final boolean isLocal;

	public CheckDownloadCompletedTask(KineticEngine engine, String url, String part, String path, String version, boolean isLocal) {
		this.engine = engine;
		this.url = url;
		this.part = part;
		this.path = path;
		this.version = version;
		this.isLocal = isLocal;
	}

	@Override
	public void run() {
		AppLog.debug("[KineticEngine]", "check_download_completed: " + url + " " + part + " " + path + " " + isLocal);
		// getExternalFilesDir returns null when shared storage is unavailable, and that case is
		// reported as an error.
		File dir = engine.activity.getExternalFilesDir(null);
		// Holding engine.lock serialises this native callback with the other callers that lock the
		// same object.
		synchronized (engine.lock) {
			if (dir != null && new File(dir, version).exists()) {
				engine.nativeInterface.JniMarketFuncOnSuccessOnDownload();
			} else {
				engine.nativeInterface.JniMarketFuncOnErrorOnDownload("ダウンロードしたファイルが見つかりませんでした。");
			}
		}
	}
}
