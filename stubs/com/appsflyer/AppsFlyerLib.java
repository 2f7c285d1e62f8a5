package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK (an outside attribution service): it keeps the events and the
 * customer user id it is told and logs them; nothing is sent. The AppsFlyer id is made once.
 */
public class AppsFlyerLib {

	private static AppsFlyerLib instance;

	public final List<String> events = new ArrayList<String>();
	public String customerUserId;
	private String uid;

	public static synchronized AppsFlyerLib getInstance() {
		if (instance == null) instance = new AppsFlyerLib();
		return instance;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("[AppsFlyer]", "trackEvent " + eventName + " " + eventValues);
		events.add(eventName);
	}

	public void setCustomerUserId(String id) {
		Log.i("[AppsFlyer]", "setCustomerUserId " + id);
		customerUserId = id;
	}

	public synchronized String getAppsFlyerUID(Context context) {
		if (uid == null) uid = UUID.randomUUID().toString();
		return uid;
	}
}
