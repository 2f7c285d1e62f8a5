// Stand-in for the Play Billing library's consume time-out (shrunk name z): reports SERVICE_TIMEOUT.
package b.a.a.a;

public class z implements Runnable {
	private final g_2 listener;
	private final f_2 params;

	public z(g_2 listener, f_2 params) {
		this.listener = listener;
		this.params = params;
	}

	@Override
	public void run() {
		listener.a(new e_2(-3), params.a);
	}
}
