/*
 * Base class for analytics providers. Subclasses must supply init and trackEvent, and may override
 * the lifecycle, user-property and dialog hooks, which do nothing here. track() turns an
 * AnalyticsEvent into a trackEvent call, and the three setters store flags that subclasses may
 * read.
 */
package app.tracking.core;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import app.core.analytics.AnalyticsTracker;
import events.AnalyticsEvent;

/**
 * What the app's tracker and each analytics provider take: the app's start, its screens, events, user
 * properties and dialog statistics. Hooks that a provider has no use for do nothing.
 */
public abstract class AnalyticsBase implements AnalyticsTracker {
    /**
     * Written only through the setters below; nothing in this class reads them, so each subclass
     * decides what they change.
     */
    protected boolean trackVersion;
    protected boolean trackEventCount;
    protected boolean trackBuild;

    public abstract void init(Context context);

    public abstract void trackEvent(String category, String action, String label, Map<String, String> params);

    public void startTracking(Activity activity) {
    }

    public void stopTracking(Activity activity) {
    }

    public void activityPaused(Activity activity) {
    }

    public void activityResumed(Activity activity) {
    }

    public void setUserProperties(Map<String, String> properties) {
    }

    public void trackDialogEvent(String dialogName, String dialogType, String analyticsCategory, String dateStamp,
            String timeSinceLastOpened, String cancelReason, String appVersionStamp) {
    }

    public void dialogShown(String dialogName) {
    }

    public void dialogAction(String dialogName, String dialogType, String actions) {
    }

    public void setTrackVersion(boolean trackVersion) {
        this.trackVersion = trackVersion;
    }

    public void setTrackEventCount(boolean trackEventCount) {
        this.trackEventCount = trackEventCount;
    }

    public void setTrackBuild(boolean trackBuild) {
        this.trackBuild = trackBuild;
    }

    @Override
    public void track(AnalyticsEvent event, String value) {
        // The event gives the category and action, the value becomes the label, and params is
        // null, so trackEvent has to accept a null map.
        trackEvent(event.getCategory(), event.getAction(), value, null);
    }
}
