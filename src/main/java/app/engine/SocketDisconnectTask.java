/*
 * Disconnects engine.socket if one exists; the socket object and its listeners stay until
 * SocketFreeTask.
 */
package app.engine;

/**
 * Socket.IO を切断する（UI スレッドで実行）
 */
public class SocketDisconnectTask implements Runnable {
	public final KineticEngine engine;

	public SocketDisconnectTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		if (engine.socket != null) {
			engine.socket.disconnect();
		}
	}
}
