package com.jalverel.cleandroid.utils.analytics;

/** Events of the home screen's cleaning. */
public class Home extends AnalyticsScreen {
    public enum HomeEventType {
        DeepCleanStop, Safety_Timer_Triggered, Deep_Clean_Finished, AllCleanMessage, Regular_Clean_Finished
    }
}
