package com.jalverel.cleandroid.utils.analytics;

/** Events of the clean reminder notification. */
public class CleanReminderNotification extends AnalyticsScreen {
    public enum EventType {
        Shown
    }
}
