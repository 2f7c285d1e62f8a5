/*
 * Emits event with data; when the server answers, it passes id, the event name and the answer
 * arguments to native code, with 0 as the last argument.
 */
package app.engine;

import io.socket.client.Ack;

/**
 * Socket.IO でイベントを送り、その Ack の答えをイベント名でネイティブに渡す（コールバック ID は 0）
 */
public class SocketSendWithAckTask implements Runnable {
	public final KineticEngine engine;
	public final String event;
	public final Object[] data;
	public final int id;
	public final int[] types;
	public final String[] className;

	public SocketSendWithAckTask(KineticEngine engine, String event, Object[] data, int id, int[] types, String[] className) {
		this.engine = engine;
		this.event = event;
		this.data = data;
		this.id = id;
		this.types = types;
		this.className = className;
	}

	@Override
	public void run() {
		if (engine.socket == null) return;
		engine.socket.emit(event, data, new Ack() {
			@Override
			public void call(final Object... args) {
				// The ack arrives on the socket's own event thread, so delivery is posted to the
				// UI thread and made under engine.lock.
				engine.activity.runOnUiThread(new Runnable() {
					public void run() {
						synchronized (engine.lock) {
							try {
								engine.nativeInterface.JniSocketIOOnReceive(id, event, args, 0);
							} catch (Exception ex) {
								engine.showToast(ex.toString());
							}
						}
					}
				});
			}
		});
	}
}
