/*
 * Asks the network location provider for one position fix and writes its latitude and longitude to
 * the debug log; nothing goes back to the caller or native code.
 */
package app.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.util.AppLog;

/**
 * 位置情報の更新を一度求める（UI スレッドで実行）。結果を受けるネイティブのメソッドはないのでログに出す。
 */
public class LocationRequestTask implements Runnable {
	public final KineticEngine engine;

	public LocationRequestTask(KineticEngine engine) {
		this.engine = engine;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		LocationManager manager = (LocationManager) engine.activity.getSystemService(Context.LOCATION_SERVICE);
		try {
			// A null looper makes the callback arrive on the calling thread's looper, here the UI
			// thread.
			manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
				public void onLocationChanged(Location location) {
					AppLog.debug("[KineticEngine]", "location: " + location.getLatitude() + ", " + location.getLongitude());
				}
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}
				public void onProviderEnabled(String provider) {
				}
				public void onProviderDisabled(String provider) {
				}
			}, null);
		} catch (Exception ex) {
			// Failures such as a missing location permission or an absent provider are only
			// logged.
			AppLog.debug("[KineticEngine]", "location_request: " + ex.toString());
		}
	}
}
