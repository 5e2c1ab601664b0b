/*
 * Base class for each analytics provider. The AnalyticsBase entry points hand their calls to
 * abstract methods that each provider implements: startTracking goes to trackScreenView,
 * stopTracking to onActivityStopped, trackEvent to logCustomEvent, and trackDialogEvent to
 * logDialogStats. Optional hooks, such as enabling, user properties, debug mode and the activity
 * creation and start callbacks, do nothing unless a provider overrides them. Two static helpers
 * build Bundles in the key layout that the Bundle-based providers share.
 */
package app.analytics.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import app.tracking.core.AnalyticsBase;
import events.AnalyticsEvent;

public abstract class AnalyticsTracker extends AnalyticsBase {

    /**
     * A log tag that subclasses can use.
     */
    protected static final String TAG = "AnalyticsLibrary";
    protected boolean dialogEnabled = true;
    protected boolean customEnabled = true;
    protected boolean debugEnabled = true;



    public abstract void trackScreenView(Activity activity);

    public void setEnabled(boolean isEnabled) {
    }

    public void setUserProperty(AnalyticsEvent event, String value) {
        //nothing to do here
    }

    public void setLoggingEnabled(boolean isEnabled) {
    }

    public void logDialogOpen(String dialogName) {
        String desc = "Dialog Open: " + dialogName;
    }

    public void logDialogClose(String dialogName, String organization, String answer) {
        String desc = "Dialog Close: " + dialogName + ", " + organization + ", " + answer;
    }

    public abstract void init(Context context);

    public void setDebugMode(boolean isDebugEnabled) {
    }

    public void setGlobalAttributes(Map<String, String> attributes) {
    }

    public abstract void logCustomEvent(String category, String action, String label, Map<String, String> customAttributes);

    public abstract void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew);

    public abstract void onActivityStopped(Activity activity);
    public void onActivityCreated(Activity activity) {
    }
    public void onActivityStarted(Activity activity) {
    }

    // the app's tracker hands its calls on to this provider's own
    @Override
    public void startTracking(Activity activity) {
        trackScreenView(activity);
    }

    @Override
    public void stopTracking(Activity activity) {
        onActivityStopped(activity);
    }

    @Override
    public void trackEvent(String category, String action, String label, Map<String, String> params) {
        logCustomEvent(category, action, label, params);
    }

    @Override
    public void trackDialogEvent(String dialogName, String dialogType, String analyticsCategory, String dateStamp,
            String timeSinceLastOpened, String cancelReason, String appVersionStamp) {
        // Arguments pass by position, so dialogType arrives as count, analyticsCategory as
        // organization, dateStamp as timeOpened, timeSinceLastOpened as timeLifetime, cancelReason
        // as answerChosen, and appVersionStamp as isAppNew.
        logDialogStats(dialogName, dialogType, analyticsCategory, dateStamp, timeSinceLastOpened, cancelReason,
                appVersionStamp);
    }

    /** An event's parameters as the Bundle-based providers take them: the action with its label, then the attributes. */
    protected static Bundle eventParams(String action, String label, Map<String, String> customAttributes) {
        Bundle params = new Bundle();
        // The action/label pair goes in first. An attribute whose key equals the action replaces
        // the label: with action "share", label "menu" and attributes {share: "x"}, the Bundle
        // ends with share="x".
        params.putString(action, label);
        // A null map leaves a Bundle that holds only the action/label pair.
        if (customAttributes != null) {
            for (Map.Entry<String, String> attribute : customAttributes.entrySet()) {
                params.putString(attribute.getKey(), attribute.getValue());
            }
        }
        return params;
    }

    /** A dialog's stats as the Bundle-based providers take them. */
    protected static Bundle dialogParams(String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew) {
        // Holds six stats under their AnalyticsParam keys, and DialogId is not among them.
        Bundle params = new Bundle();
        params.putString(AnalyticsParam.NumberOfShows.getKey(), count);
        params.putString(AnalyticsParam.Origin.getKey(), organization);
        params.putString(AnalyticsParam.WhenOpened.getKey(), timeOpened);
        params.putString(AnalyticsParam.Lifetime.getKey(), timeLifetime);
        params.putString(AnalyticsParam.AnswerChosen.getKey(), answerChosen);
        params.putString(AnalyticsParam.IsAppNew.getKey(), isAppNew);
        return params;
    }
}
