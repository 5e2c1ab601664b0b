/*
 * Logs each event at info level under the "Analytics" tag, as "category / action / label".
 */
package com.jalverel.cleandroid.utils.analytics;

import android.util.Log;

import events.AnalyticsEvent;

/**
 * The app's analytics events, written to the device log (no analytics service is connected).
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void track(AnalyticsEvent event) {
        // No value, so the label is empty.
        trackEvent(event.getCategory(), event.getAction(), "");
    }

    public static void track(AnalyticsEvent event, Object value) {
        // String.valueOf turns a null value into the label "null".
        trackEvent(event.getCategory(), event.getAction(), String.valueOf(value));
    }
}
