// Stand-in for the Play Billing library's logging helper (shrunk name a_2 in b.b.a.d.f.f).
package b.b.a.d.f.f;

import android.util.Log;

public class a_2 {
	public static void a(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void b(String tag, String msg) {
		Log.w(tag, msg);
	}
}
