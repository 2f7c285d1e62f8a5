/*
 * Cancels the ConnectTask registered under id, allowing interruption, and drops it from requests;
 * an unknown id does nothing.
 */
package app.engine;

/**
 * HTTP 通信を止める（UI スレッドで実行）
 */
public class HttpStopTask implements Runnable {
	public final KineticEngine engine;
	public final int id;

	public HttpStopTask(KineticEngine engine, int id) {
		this.engine = engine;
		this.id = id;
	}

	@Override
	public void run() {
		KineticEngine.ConnectTask task = engine.requests.get(id);
		if (task != null) {
			task.cancel(true);
			engine.requests.remove(id);
		}
	}
}
