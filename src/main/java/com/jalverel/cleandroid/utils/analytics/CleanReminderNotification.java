/*
 * Event class with a single event type, Shown, for the clean reminder.
 */
package com.jalverel.cleandroid.utils.analytics;

import events.AnalyticsEvent;

/** Events of the clean reminder notification. */
public class CleanReminderNotification extends AnalyticsEvent {
    public enum EventType {
        Shown
    }
}
