/*
 * Turns a fired notification alarm into a start of KineticNotificationService. The alarm's
 * EXTRA_NAME text becomes the ticker and its EXTRA_URL text becomes the extra, along with the
 * launcher activity's class name and the app icon. The alarm's EXTRA_ID is only logged.
 */
package jp.co.talrovo.kineticlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.engine.AppConfig;
import app.util.AppLog;

/**
 * reserveNotification のアラームを受け、KineticNotificationService に通知を出させる
 */
public class KineticNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("★notification alarm: " + intent.getIntExtra(AppConfig.EXTRA_ID, 0));
		// If the package has no launcher entry, the class name is sent as an empty string instead
		// of being read from a null intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent service = new Intent(context, KineticNotificationService.class);
		service.putExtra(NotificationExtras.LAUNCH_CLASS, launch != null ? launch.getComponent().getClassName() : "");
		service.putExtra(NotificationExtras.ICON, context.getApplicationInfo().icon);
		service.putExtra(NotificationExtras.TICKER, intent.getStringExtra(AppConfig.EXTRA_NAME));
		service.putExtra(NotificationExtras.EXTRA, intent.getStringExtra(AppConfig.EXTRA_URL));
		context.startService(service);
	}
}
