/*
 * Stores the values set on the builder and builds a platform Notification from them, OR-ing the
 * flags set through a(int, boolean) into the result.
 */
package a.d.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for a shrunk notification builder (support library, the version that
 * KineticNotificationService uses): only the called members, handing on to
 * android.app.Notification.Builder. The icon set on N is honoured.
 */
public class g_2 {
	public final Context context;
	public final String channelId;
	public final Notification N = new Notification();
	public PendingIntent f;
	private CharSequence ticker;
	private CharSequence title;
	private CharSequence text;
	private int flags;

	public g_2(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
		N.when = System.currentTimeMillis();
	}

	public g_2 a(int flag, boolean on) {
		flags = on ? (flags | flag) : (flags & ~flag);
		return this;
	}

	public g_2 c(CharSequence ticker) {
		this.ticker = ticker;
		return this;
	}

	public g_2 b(CharSequence title) {
		this.title = title;
		return this;
	}

	public g_2 a(CharSequence text) {
		this.text = text;
		return this;
	}

	@SuppressWarnings("deprecation")
	public Notification a() {
		Notification.Builder b = (Build.VERSION.SDK_INT >= 26 && channelId != null && !channelId.isEmpty())
				? new Notification.Builder(context, channelId) : new Notification.Builder(context);
		b.setTicker(ticker).setContentTitle(title).setContentText(text).setContentIntent(f).setWhen(N.when);
		if (N.icon != 0) b.setSmallIcon(N.icon);
		Notification n = b.build();
		n.flags |= flags;
		return n;
	}
}
