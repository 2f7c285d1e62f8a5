/*
 * Turns a start intent into a status-bar notification: reads the launch activity's class name,
 * icon and ticker text from extras, wraps a launcher intent for that activity in a PendingIntent,
 * hands it and the text to a g_2 instance, posts the resulting Notification, then stops itself.
 */
package jp.co.talrovo.kineticlib;

import a.d.e.g_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.engine.AppConfig;

public class KineticNotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent){
	    return null;
	}
	    
	@Override
	public void onStart(Intent intent, int startid) {
		try{
			// extract intent data
			String className = intent.getStringExtra(NotificationExtras.LAUNCH_CLASS);
			int icon = intent.getIntExtra(NotificationExtras.ICON, 0);
			String tickerText = intent.getStringExtra(NotificationExtras.TICKER);
			intent.getStringExtra(NotificationExtras.EXTRA);
			String contentText = tickerText;

			// check valid class name
			Class<?> launchActivityClass = Class.forName(className);

			Intent target =
					new Intent(Intent.ACTION_MAIN);
			target.addCategory(Intent.CATEGORY_LAUNCHER);
			// MAIN with LAUNCHER and these flags mirrors a home-screen launch, so an existing task
			// is brought forward.
			target.setClassName(getApplicationContext().getPackageName(), className);
			target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, target, 0);

			// タップすると, class に設定されたActivityが起動される
			g_2 nbuilder = new g_2(this,null);

			nbuilder.a(Notification.FLAG_AUTO_CANCEL,true);
			nbuilder.N.icon = icon;
			nbuilder.c(tickerText);
			nbuilder.b(NotificationExtras.TITLE);
			nbuilder.a(contentText);
			nbuilder.f = contentIntent;

			Notification nt = nbuilder.a();
			NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
			// Reusing one fixed ID makes each new notification replace the previous one.
			notificationManager.notify(AppConfig.NOTIFICATION_ID, nt);
		}catch(ClassNotFoundException e){
		}
		// Runs even when the class lookup failed, so each start ends the service.
		stopSelf();
	}
}
