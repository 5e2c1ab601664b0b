/*
 * Adapts the app's tracker interface to Firebase Analytics through a lazily created singleton.
 * init must run first: until it sets the analytics handle, every tracking call returns without
 * doing anything. Custom events are named after the category, or after the action when the
 * category is empty. Dialog stats are logged as an event named after the dialog.
 */
package analytics.firebase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import app.analytics.base.AnalyticsTracker;

/**
 * Firebase Analytics implementation of {@link AnalyticsTracker}, in the form of the Google Analytics and Answers ones.
 */
public class FirebaseAnalyticsTracker extends AnalyticsTracker {

    private static FirebaseAnalyticsTracker instance;
    private FirebaseAnalytics analytics;

    public static FirebaseAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsTracker();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // The application context is used so the handle does not hold on to the activity or
        // service that called init.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public void trackScreenView(Activity activity) {
        if (analytics != null) {
            // The screen is named by the activity's simple class name, e.g. MainActivity; the null
            // override leaves the screen class to the activity's own.
            analytics.setCurrentScreen(activity, activity.getClass().getSimpleName(), null);
        }
    }

    @Override
    public void logCustomEvent(String category, String action, String label, Map<String, String> customAttributes) {
        if (analytics == null) {
            return;
        }
        // Example: category "" with action "share" logs an event named share; category "menu" logs
        // an event named menu instead.
        analytics.logEvent(TextUtils.isEmpty(category) ? action : category, eventParams(action, label, customAttributes));
    }

    @Override
    public void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew) {
        if (analytics == null) {
            return;
        }
        analytics.logEvent(idDialog, dialogParams(count, organization, timeOpened, timeLifetime, answerChosen, isAppNew));
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        if (analytics != null) {
            // Each entry becomes a separate user property; an empty map sets nothing.
            for (Map.Entry<String, String> property : properties.entrySet()) {
                analytics.setUserProperty(property.getKey(), property.getValue());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
