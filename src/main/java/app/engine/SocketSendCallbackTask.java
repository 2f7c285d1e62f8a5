/*
 * Answers a server ack stored in engine.pendingResponses under callbackId, removing it so that
 * this task answers each ack at most once; an unknown id does nothing.
 */
package app.engine;

import io.socket.client.Ack;

/**
 * サーバーが求めた Ack に答える（UI スレッドで実行）
 */
public class SocketSendCallbackTask implements Runnable {
	public final KineticEngine engine;
	public final int callbackId;
	public final Object[] data;

	public SocketSendCallbackTask(KineticEngine engine, int callbackId, Object[] data) {
		this.engine = engine;
		this.callbackId = callbackId;
		this.data = data;
	}

	@Override
	public void run() {
		Ack ack = engine.pendingResponses.remove(callbackId);
		if (ack != null) {
			ack.call(data);
		}
	}
}
