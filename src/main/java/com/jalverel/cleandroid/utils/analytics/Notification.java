package com.jalverel.cleandroid.utils.analytics;

/** Events of the scheduled notifications. */
public class Notification extends AnalyticsScreen {
    public enum Action {
        ON_SHOW_NOTIFICATION
    }
}
