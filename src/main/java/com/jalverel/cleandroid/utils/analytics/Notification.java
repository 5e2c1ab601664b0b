/*
 * Event class with one action, ON_SHOW_NOTIFICATION, for the scheduled notifications.
 */
package com.jalverel.cleandroid.utils.analytics;

import events.AnalyticsEvent;

/** Events of the scheduled notifications. */
public class Notification extends AnalyticsEvent {
    public enum Action {
        ON_SHOW_NOTIFICATION
    }
}
