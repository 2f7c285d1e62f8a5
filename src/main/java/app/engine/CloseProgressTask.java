/*
 * Closes the download progress dialog; both calls end in DownloadManager.dismissProgress, and the
 * second only clears showProgress again.
 */
package app.engine;

import app.market.download.DownloadManager;
import app.util.AppLog;

/**
 * ダウンロードの進捗表示を閉じる（UI スレッドで実行）
 */
public class CloseProgressTask implements Runnable {
	public final KineticEngine engine;

	public CloseProgressTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		AppLog.closeProgress(engine.activity);
		DownloadManager.dismissProgress();
	}
}
