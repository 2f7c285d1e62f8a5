// Stand-in for the Play Billing library's broadcast manager (shrunk name w): holds the receiver and the h_2 listener.
package b.a.a.a;

import android.content.Context;

public class w {
	public Context a;
	public v b_4;
	public h_2 c;

	public w(Context context, h_2 listener) {
		a = context;
		c = listener;
		b_4 = new v();
		b_4.c = this;
	}
}
