package com.jalverel.cleandroid.utils.analytics;

/** Events of the accessibility reminder notification. */
public class AccessibilityNotification extends AnalyticsScreen {
    public enum EventType {
        Notification_Appeared
    }
}
