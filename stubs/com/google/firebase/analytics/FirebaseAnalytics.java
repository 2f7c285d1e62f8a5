package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics (an outside analytics service): it keeps the events and user
 * properties it is told and logs them; nothing is sent.
 */
public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;

	public final List<String> events = new ArrayList<String>();
	public final Map<String, String> userProperties = new HashMap<String, String>();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		Log.i("[FirebaseAnalytics]", "logEvent " + name + " " + params);
		events.add(name);
	}

	public void setUserProperty(String name, String value) {
		Log.i("[FirebaseAnalytics]", "setUserProperty " + name + "=" + value);
		userProperties.put(name, value);
	}
}
