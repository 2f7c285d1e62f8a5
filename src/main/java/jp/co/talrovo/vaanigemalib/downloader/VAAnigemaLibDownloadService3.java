/*
 * A bound service that clients reach in-process through a local binder, set its public fields on,
 * and then call showForegroundNotification. That method builds a notification whose tap opens the
 * activity named by activityClassName and promotes the service to the foreground under
 * notificationId. onDestroy cancels the notification with that same id, so the id must stay
 * unchanged between showing and destroying.
 */
package jp.co.talrovo.vaanigemalib.downloader;

import a.c.b.g_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import jp.co.talrovo.itsuali.R;

public class VAAnigemaLibDownloadService3 extends Service {
	/**
	 * Returned from every onBind call, so all bound clients share this one binder.
	 */
	public IBinder binder = new LocalBinder();
	public DownloadThread downloader = null;
	public int state = 0;

	public String tag = null;
	public String activityClassName = null;
	public String contentTitle = null;
	public int notificationId = 0;
	/**
	 * Zero means no icon was chosen, and showForegroundNotification then falls back to the bundled
	 * download drawable.
	 */
	public int iconResId = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
	}

	public final void showForegroundNotification()throws ClassNotFoundException {
		// activityClassName must already hold a fully qualified class name, or Class.forName
		// throws before any notification is posted.
		Intent notificationIntent = new Intent(this, Class.forName (activityClassName));
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		int resId = iconResId;
    	if (resId == 0) {
    		resId = R.drawable.__vamarketlib__dl_notification;
    	}
    	String CHANNEL_ID = "VAAnigemaLib_Notification_ChannnelId";
    	String CHANNEL_NAME = "VAAnigemaLib_Notification_Channnel";
    	// From Android O a channel must exist before posting, and calling
    	// createNotificationChannel again with the same ID reuses the existing channel.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
    	    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
    	    channel.setLightColor(Color.BLUE);
    	    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

    	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	    notificationManager.createNotificationChannel(channel);
    	}
    	else{
    	    // Channels do not exist before Android O
    	    CHANNEL_ID="";
    	}

    	g_2 builder = new g_2(getApplicationContext(), CHANNEL_ID);
    	builder.d(contentTitle);
    	builder.c("ダウンロード中…");
    	builder.g = contentIntent;
    	builder.s.icon = resId;
    	builder.s.when = System.currentTimeMillis();
    	builder.e(Notification.FLAG_ONGOING_EVENT, true);
    	Notification notification = builder.a();
    	// Posts the notification under notificationId, the same id that onDestroy cancels.
    	startForeground(notificationId, notification);

	}


	public class LocalBinder extends Binder {
		/**
		 * Gives in-process clients the running service instance so they can set its fields and
		 * call its methods directly.
		 */
		public VAAnigemaLibDownloadService3 getService() {
			return VAAnigemaLibDownloadService3.this;
		}
	}

}
