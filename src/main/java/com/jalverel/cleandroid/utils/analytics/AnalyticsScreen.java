package com.jalverel.cleandroid.utils.analytics;

/**
 * A place of the app whose events are tracked: the category is the place's name, the action
 * the event's.
 */
public abstract class AnalyticsScreen {
    private String action;

    public AnalyticsScreen createEvent(String action) {
        this.action = action;
        return this;
    }

    public String getCategory() {
        return getClass().getSimpleName();
    }

    public String getAction() {
        return action;
    }
}
