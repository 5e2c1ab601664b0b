// Stand-in for Facebook's app-events logger, which no registry serves here. It keeps the events that it is given in
// memory and sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

	final List<String> events = new ArrayList<String>();

	private AppEventsLogger() {}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		events.add(eventName + (parameters == null ? "" : " " + parameters));
	}
}
