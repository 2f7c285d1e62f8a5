package a.c.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for a shrunk notification builder (support library, the version that
 * VAAnigemaLibDownloadService3 uses): only the called members, handing on to
 * android.app.Notification.Builder. The icon and time set on s are honoured.
 */
public class g_2 {
	public final Context context;
	public final String channelId;
	public final Notification s = new Notification();
	public PendingIntent g;
	private CharSequence title;
	private CharSequence text;
	private int flags;

	public g_2(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
		s.when = System.currentTimeMillis();
	}

	public g_2 d(CharSequence title) {
		this.title = title;
		return this;
	}

	public g_2 c(CharSequence text) {
		this.text = text;
		return this;
	}

	public g_2 e(int flag, boolean on) {
		flags = on ? (flags | flag) : (flags & ~flag);
		return this;
	}

	@SuppressWarnings("deprecation")
	public Notification a() {
		Notification.Builder b = (Build.VERSION.SDK_INT >= 26 && channelId != null && !channelId.isEmpty())
				? new Notification.Builder(context, channelId) : new Notification.Builder(context);
		b.setContentTitle(title).setContentText(text).setContentIntent(g).setWhen(s.when);
		if (s.icon != 0) b.setSmallIcon(s.icon);
		Notification n = b.build();
		n.flags |= flags;
		return n;
	}
}
