/*
 * Emits event with data on the current socket and quietly drops the message when no socket exists.
 */
package app.engine;

/**
 * Socket.IO でイベントを送る（UI スレッドで実行）
 */
public class SocketSendTask implements Runnable {
	public final KineticEngine engine;
	public final String event;
	public final Object[] data;

	public SocketSendTask(KineticEngine engine, String event, Object[] data) {
		this.engine = engine;
		this.event = event;
		this.data = data;
	}

	@Override
	public void run() {
		if (engine.socket != null) {
			engine.socket.emit(event, data);
		}
	}
}
