// Stand-in for the Google Analytics v4 tracker, which no registry serves here. It keeps in memory
// what it was given (screen name, last hit) and sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final int configResId;
	private boolean advertisingIdCollection;
	private String screenName;
	private Map<String, String> lastHit;

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		lastHit = new HashMap<String, String>(params);
	}
}
