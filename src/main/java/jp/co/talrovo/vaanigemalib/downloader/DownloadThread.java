/*
 * Downloads one URL with HttpURLConnection on its own thread into a sibling ".part" file, and
 * renames that file onto target only when nothing failed. Another thread starts it, may call
 * cancel, and polls the volatile fields. loaded and total report progress, and error holds a
 * message for the user. finished is written last, after error has its final value. The constructor
 * sets the limits: bufferSize bytes per read, and maxSize checked against both the declared length
 * and the bytes actually read.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ダウンロードサービスの downloader: url を HTTP で target に保存するスレッド
 */
public class DownloadThread extends Thread {

	public final String url;
	public final File target;
	public final int bufferSize;
	public final long maxSize;
	/**
	 * Counts every chunk read, including the one that crossed maxSize, which is then not written.
	 */
	public volatile long loaded = 0;
	/**
	 * Stays -1 when the response carries no length, for example a chunked reply.
	 */
	public volatile long total = -1;
	public volatile boolean finished = false;
	public volatile boolean cancelled = false;
	/** 失敗したときのメッセージ。成功なら null */
	public volatile String error = null;

	public DownloadThread(String url, File target, int bufferSize, long maxSize) {
		this.url = url;
		this.target = target;
		this.bufferSize = bufferSize;
		this.maxSize = maxSize;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		// The part file sits next to target, so a successful run only renames within one
		// directory. The finally block deletes it, which removes a partial file after any failure
		// and does nothing after a successful rename.
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				error = (status == HttpURLConnection.HTTP_NOT_FOUND)
						? "ダウンロードしようとしたファイルが見つかりませんでした。"
						: "ダウンロードに失敗しました。status=" + status;
				return;
			}
			// An unknown length reads as -1 and passes this check, so the running count in the
			// loop is what limits such responses. With maxSize 1000 and bufferSize 512: first
			// read, loaded 512, written; second read, loaded 1024 > 1000, so error is set and the
			// chunk is dropped.
			total = conn.getContentLengthLong();
			if (total > maxSize) {
				error = "ダウンロードするファイルが大きすぎます。";
				return;
			}
			File dir = target.getParentFile();
			if (dir != null) dir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[bufferSize];
				int length;
				while ((length = in.read(buffer)) > 0) {
					// Cancellation is only seen between reads, so the chunk just read is
					// discarded. A read that is blocked waits until data arrives or the 30-second
					// read timeout expires.
					if (cancelled) {
						error = "ダウンロードが中断されました。";
						break;
					}
					loaded += length;
					if (loaded > maxSize) {
						error = "ダウンロードするファイルが大きすぎます。";
						break;
					}
					out.write(buffer, 0, length);
				}
			} finally {
				// Both streams are closed before the rename, so the file is complete and released
				// when it is moved or deleted.
				out.close();
				in.close();
			}
			// Runs only when error is still null. After a cancel or an oversize stop, execution
			// falls through to the finally block, the part file is removed, and target is left
			// untouched.
			if (error == null && !part.renameTo(target)) {
				error = "ファイルを保存できませんでした。";
			}
		} catch (Exception ex) {
			// Covers a malformed URL, connect or read timeouts and I/O failures. The exception
			// text is appended to the message.
			error = "ダウンロードに失敗しました。" + ex.toString();
		} finally {
			if (conn != null) conn.disconnect();
			part.delete();
			// Set last so that a poller which sees finished also sees the final error, because
			// both fields are volatile.
			finished = true;
		}
	}
}
