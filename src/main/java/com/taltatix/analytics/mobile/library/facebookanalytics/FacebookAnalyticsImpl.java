/*
 * Sends the shared tracker calls to the Facebook app-events logger. One lazily made instance holds
 * the logger. Until init() has run, every call is dropped because the logger is null. The category
 * becomes the event name, and the action, label and attributes go into parameters built by the
 * base class.
 */
package com.taltatix.analytics.mobile.library.facebookanalytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import app.analytics.base.AnalyticsTracker;

/**
 * Facebook app-events implementation of {@link AnalyticsTracker}.
 */
public class FacebookAnalyticsImpl extends AnalyticsTracker {

    /**
     * Created by the first call to getInstance(). There is no locking, so the first call is
     * expected on one thread.
     */
    private static FacebookAnalyticsImpl instance;
    private AppEventsLogger logger;

    public static FacebookAnalyticsImpl getInstance() {
        if (instance == null) {
            instance = new FacebookAnalyticsImpl();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // Built on the application context, so no activity is kept. Calling init() again replaces
        // the logger.
        logger = AppEventsLogger.newLogger(context.getApplicationContext());
    }

    @Override
    public void trackScreenView(Activity activity) {
        if (logger != null) {
            // The event is named after the activity's simple class name and carries no parameters.
            logger.logEvent(activity.getClass().getSimpleName(), null);
        }
    }

    @Override
    public void logCustomEvent(String category, String action, String label, Map<String, String> customAttributes) {
        if (logger == null) {
            return;
        }
        // An empty or null category makes the action the event name. For example, category "" and
        // action "Clean" log an event named "Clean".
        logger.logEvent(TextUtils.isEmpty(category) ? action : category, eventParams(action, label, customAttributes));
    }

    @Override
    public void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew) {
        if (logger == null) {
            return;
        }
        // Each dialog's id becomes its own event name, and the six statistics travel as
        // parameters.
        logger.logEvent(idDialog, dialogParams(count, organization, timeOpened, timeLifetime, answerChosen, isAppNew));
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
