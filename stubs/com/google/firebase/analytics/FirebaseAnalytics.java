// Stand-in for Firebase Analytics, which no registry serves here. It keeps the events, the current screen and the user
// properties that it is given in memory and sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;
	final List<String> events = new ArrayList<String>();
	final Map<String, String> userProperties = new HashMap<String, String>();
	String currentScreen;

	private FirebaseAnalytics() {}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * Any name is kept here. The real client drops names that break its rules, such as names over
	 * 40 characters.
	 */
	public void logEvent(String name, Bundle params) {
		events.add(name + (params == null ? "" : " " + params));
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		currentScreen = screenName;
	}

	public void setUserProperty(String name, String value) {
		userProperties.put(name, value);
	}
}
