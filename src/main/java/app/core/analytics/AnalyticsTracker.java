/*
 * Keeps rating and survey code apart from any analytics library: they pass only an event and a
 * value string.
 */
package app.core.analytics;

import events.AnalyticsEvent;

/**
 * What the rating and survey parts send their events through: the app's tracker.
 */
public interface AnalyticsTracker {
    void track(AnalyticsEvent event, String value);
}
