/*
 * Turns each schedule callback into one analytics event, with category "Schedule", the event's
 * enum name as the action and the callback's data as the label.
 */
package com.jalverel.cleandroid.settings.tasks;

import android.app.Activity;

import app.analytics.AnalyticsApp;
import app.schedule.ScheduleEvent;
import app.schedule.listener.ScheduleListener;
import app.schedule.model.ScheduleTime;

/**
 * The schedule screen's events, to the app's analytics.
 */
public class ReportTask implements ScheduleListener {
    private static final String CATEGORY = "Schedule";

    private static void report(ScheduleEvent event, String label) {
        // All four reporting callbacks go through here, so the category and action rules live in
        // one place.
        AnalyticsApp.getTracker().logEvent(CATEGORY, event.name(), label);
    }

    @Override
    public void onEvent(ScheduleEvent event) {
        // No data, so the label is empty.
        report(event, "");
    }

    @Override
    public void onEventWithText(ScheduleEvent event, String text, boolean enabled) {
        // E.g. text "Monday" with enabled true gives the label "Monday_true".
        report(event, text + "_" + enabled);
    }

    @Override
    public void onEventWithState(ScheduleEvent event, boolean enabled) {
        report(event, String.valueOf(enabled));
    }

    @Override
    public void onEventWithTimes(ScheduleEvent event, ScheduleTime startTime, ScheduleTime endTime) {
        // The two times are joined by a dash through their toString().
        report(event, startTime + "-" + endTime);
    }

    /**
     * Lifecycle callbacks are not reported.
     */
    @Override
    public void onActivityPaused(Activity act) {
    }

    @Override
    public void onActivityDestroyed(Activity act) {
    }
}
