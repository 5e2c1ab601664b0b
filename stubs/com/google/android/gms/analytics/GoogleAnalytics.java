// Stand-in for the Google Analytics v4 library, which no registry serves here. No hits are sent:
// there is no network, so there is nothing to dispatch.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** configResId names the tracker's XML configuration; it is kept by the tracker, not read. */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}

	/** A tracker for a tracking id (kept, not used: nothing is sent). */
	public Tracker newTracker(String trackingId) {
		return new Tracker(0);
	}

	public void dispatchLocalHits() {
	}
}
