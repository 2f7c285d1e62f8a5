/*
 * Stops the running download through DownloadManager.stop, which does nothing unless a download is
 * running with a request.
 */
package app.engine;

import app.market.download.DownloadManager;

/**
 * 実行中のダウンロードを止める（UI スレッドで実行）
 */
public class CancelDownloadTask implements Runnable {
	public final KineticEngine engine;

	public CancelDownloadTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		DownloadManager.stop();
	}
}
