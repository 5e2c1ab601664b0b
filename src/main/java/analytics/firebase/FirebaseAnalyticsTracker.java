package analytics.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import app.analytics.base.AnalyticsParam;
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
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    @Override
    public void trackScreenView(Activity activity) {
        if (analytics != null) {
            analytics.setCurrentScreen(activity, activity.getClass().getSimpleName(), null);
        }
    }

    @Override
    public void logCustomEvent(String category, String action, String label, Map<String, String> customAttributes) {
        if (analytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(action, label);
        if (customAttributes != null) {
            for (Map.Entry<String, String> attribute : customAttributes.entrySet()) {
                params.putString(attribute.getKey(), attribute.getValue());
            }
        }
        analytics.logEvent(TextUtils.isEmpty(category) ? action : category, params);
    }

    @Override
    public void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew) {
        if (analytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(AnalyticsParam.NumberOfShows.getKey(), count);
        params.putString(AnalyticsParam.Origin.getKey(), organization);
        params.putString(AnalyticsParam.WhenOpened.getKey(), timeOpened);
        params.putString(AnalyticsParam.Lifetime.getKey(), timeLifetime);
        params.putString(AnalyticsParam.AnswerChosen.getKey(), answerChosen);
        params.putString(AnalyticsParam.IsAppNew.getKey(), isAppNew);
        analytics.logEvent(idDialog, params);
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        if (analytics != null) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                analytics.setUserProperty(property.getKey(), property.getValue());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
