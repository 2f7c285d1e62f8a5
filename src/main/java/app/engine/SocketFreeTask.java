/*
 * Removes every listener from the socket, drops the reference and discards all acks still waiting
 * for an answer.
 */
package app.engine;

/**
 * Socket.IO のソケットを手放す（UI スレッドで実行）
 */
public class SocketFreeTask implements Runnable {
	public final KineticEngine engine;

	public SocketFreeTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		if (engine.socket != null) {
			engine.socket.off();
			engine.socket = null;
		}
		engine.pendingResponses.clear();
	}
}
