/*
 * Reports a press of the accessibility hint's button as an Analytics event with category
 * "AccessibilityHint", action "Got_It" and an empty label.
 */
package com.jalverel.cleandroid.utils.analytics.events;

import com.jalverel.cleandroid.utils.analytics.Analytics;

import app.clearbrowser.callback.ActionCallback;

/**
 * Told when the user closes the accessibility hint with its button.
 */
public class AnalyticsEventListener implements ActionCallback {
    @Override
    public void onAction() {
        Analytics.trackEvent("AccessibilityHint", "Got_It", "");
    }
}
