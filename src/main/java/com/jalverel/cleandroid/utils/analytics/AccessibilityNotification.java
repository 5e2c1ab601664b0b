/*
 * Event class whose EventType names the accessibility reminder's single event,
 * Notification_Appeared.
 */
package com.jalverel.cleandroid.utils.analytics;

import events.AnalyticsEvent;

/** Events of the accessibility reminder notification. */
public class AccessibilityNotification extends AnalyticsEvent {
    public enum EventType {
        Notification_Appeared
    }
}
