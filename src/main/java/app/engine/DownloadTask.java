/*
 * Starts a download on the UI thread by passing the URL, destination path, version and the batch
 * and retry flags unchanged to engine.startDownload.
 */
package app.engine;

/**
 * ダウンロードを始める（UI スレッドで実行）
 */
public class DownloadTask implements Runnable {
	public final KineticEngine engine;
	public final String url;
	public final String path;
	public final String version;
	public final boolean batch;
	public final boolean retry;

	public DownloadTask(KineticEngine engine, String url, String path, String version, boolean batch, boolean retry) {
		this.engine = engine;
		this.url = url;
		this.path = path;
		this.version = version;
		this.batch = batch;
		this.retry = retry;
	}

	@Override
	public void run() {
		engine.startDownload(url, path, version, batch, retry);
	}
}
