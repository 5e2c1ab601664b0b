package com.taltatix.analytics.mobile.library.facebookanalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import app.analytics.base.AnalyticsParam;
import app.analytics.base.AnalyticsTracker;

/**
 * Facebook app-events implementation of {@link AnalyticsTracker}.
 */
public class FacebookAnalyticsImpl extends AnalyticsTracker {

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
        logger = AppEventsLogger.newLogger(context.getApplicationContext());
    }

    @Override
    public void trackScreenView(Activity activity) {
        if (logger != null) {
            logger.logEvent(activity.getClass().getSimpleName(), null);
        }
    }

    @Override
    public void logCustomEvent(String category, String action, String label, Map<String, String> customAttributes) {
        if (logger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(action, label);
        if (customAttributes != null) {
            for (Map.Entry<String, String> attribute : customAttributes.entrySet()) {
                params.putString(attribute.getKey(), attribute.getValue());
            }
        }
        logger.logEvent(TextUtils.isEmpty(category) ? action : category, params);
    }

    @Override
    public void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew) {
        if (logger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AnalyticsParam.NumberOfShows.getKey(), count);
        params.putString(AnalyticsParam.Origin.getKey(), organization);
        params.putString(AnalyticsParam.WhenOpened.getKey(), timeOpened);
        params.putString(AnalyticsParam.Lifetime.getKey(), timeLifetime);
        params.putString(AnalyticsParam.AnswerChosen.getKey(), answerChosen);
        params.putString(AnalyticsParam.IsAppNew.getKey(), isAppNew);
        logger.logEvent(idDialog, params);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
