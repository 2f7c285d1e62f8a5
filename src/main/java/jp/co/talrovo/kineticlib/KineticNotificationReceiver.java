package jp.co.talrovo.kineticlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.engine.AppConfig;
import app.util.AppLog;

import d.a.a.d.u0;

/**
 * reserveNotification のアラームを受け、KineticNotificationService に通知を出させる
 */
public class KineticNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("★notification alarm: " + intent.getIntExtra(AppConfig.EXTRA_ID, 0));
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent service = new Intent(context, KineticNotificationService.class);
		service.putExtra(u0.l, launch != null ? launch.getComponent().getClassName() : "");
		service.putExtra(u0.m, context.getApplicationInfo().icon);
		service.putExtra(u0.n, intent.getStringExtra(AppConfig.EXTRA_NAME));
		service.putExtra(u0.o, intent.getStringExtra(AppConfig.EXTRA_URL));
		context.startService(service);
	}
}
