/*
 * Starts an HTTP request as the engine's ConnectTask and records it under id so that HttpStopTask
 * can find and cancel it.
 */
package app.engine;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * HTTP 通信を始め、engine.requests に登録する（UI スレッドで実行）
 */
public class HttpConnectTask implements Runnable {
	public final KineticEngine engine;
	public final int id;
	public final HttpUriRequest request;

	public HttpConnectTask(KineticEngine engine, int id, HttpUriRequest request) {
		this.engine = engine;
		this.id = id;
		this.request = request;
	}

	@Override
	public void run() {
		KineticEngine.ConnectTask task = engine.new ConnectTask(id, request);
		// An id already in requests has its earlier task replaced in the map.
		engine.requests.put(id, task);
		task.execute();
	}
}
