package com.jalverel.cleandroid.utils.analytics;

import android.util.Log;

/**
 * The app's analytics events, written to the device log (no analytics service is connected).
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void track(AnalyticsScreen event) {
        trackEvent(event.getCategory(), event.getAction(), "");
    }

    public static void track(AnalyticsScreen event, Object value) {
        trackEvent(event.getCategory(), event.getAction(), String.valueOf(value));
    }
}
