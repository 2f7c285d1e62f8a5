// Stand-in for the Play Billing library's service connection (shrunk name r): marks the client connected or not.
package b.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class r implements ServiceConnection {
	private final b_2 client;
	private final c_2 listener;

	public r(b_2 client, c_2 listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		client.binder = service;
		client.a = 2;
		listener.a(s.i);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		client.binder = null;
		client.a = 0;
	}
}
