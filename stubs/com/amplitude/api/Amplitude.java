// Stand-in for the Amplitude analytics client, which no registry serves here. It keeps its key, the events and the
// user properties that it is given in memory and sends nothing.
package com.amplitude.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Amplitude {

	private static Amplitude instance;
	String apiKey;
	final List<String> events = new ArrayList<String>();
	JSONObject userProperties;

	private Amplitude() {}

	public static synchronized Amplitude getInstance() {
		if (instance == null) {
			instance = new Amplitude();
		}
		return instance;
	}

	/**
	 * The context is ignored here, whereas the real client uses it to open its local event store.
	 */
	public Amplitude initialize(Context context, String apiKey) {
		this.apiKey = apiKey;
		return this;
	}

	public void logEvent(String eventType, JSONObject eventProperties) {
		events.add(eventType + (eventProperties == null ? "" : " " + eventProperties));
	}

	public void setUserProperties(JSONObject properties) {
		userProperties = properties;
	}
}
