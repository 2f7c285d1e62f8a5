/*
 * Creates a Socket.IO client for addr, attaches the engine's connect, error, disconnect and
 * incoming-event listeners, stores it as engine.socket and starts connecting.
 */
package app.engine;

import java.net.URISyntaxException;

import app.util.AppLog;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Socket.IO で接続し、エンジンのリスナーを登録する（UI スレッドで実行）
 */
public class SocketConnectTask implements Runnable {
	public final KineticEngine engine;
	public final String path;
	public final String addr;

	public SocketConnectTask(KineticEngine engine, String path, String addr) {
		this.engine = engine;
		this.path = path;
		this.addr = addr;
	}

	@Override
	public void run() {
		IO.Options options = new IO.Options();
		// A null or empty path keeps the client's default path.
		if (path != null && path.length() > 0) {
			options.path = path;
		}
		try {
			Socket socket = IO.socket(addr, options);
			// Listeners are attached before connect, so no early connect or error event is missed.
			socket.on(Socket.EVENT_CONNECT, engine.onConnectListener);
			socket.on(Socket.EVENT_CONNECT_ERROR, engine.onConnectErrorListener);
			socket.on(Socket.EVENT_DISCONNECT, engine.onDisconnectListener);
			socket.onAnyIncoming(engine.onReceiveListener);
			engine.socket = socket;
			socket.connect();
		} catch (URISyntaxException ex) {
			// An address that is not a valid URI is only logged, and engine.socket is left as it
			// was.
			AppLog.debug("[KineticEngine]", "socketio_connect: " + ex.toString());
		}
	}
}
