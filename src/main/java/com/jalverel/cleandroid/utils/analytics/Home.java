/*
 * Event class listing the home screen's cleaning events, from a stopped deep clean and the safety
 * timer to the end of each clean.
 */
package com.jalverel.cleandroid.utils.analytics;

import events.AnalyticsEvent;

/** Events of the home screen's cleaning. */
public class Home extends AnalyticsEvent {
    public enum HomeEventType {
        DeepCleanStop, Safety_Timer_Triggered, Deep_Clean_Finished, AllCleanMessage, Regular_Clean_Finished
    }
}
