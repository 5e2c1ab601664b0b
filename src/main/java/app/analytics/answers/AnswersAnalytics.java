/*
 * Sends screen views, custom events and dialog statistics to Fabric Answers by implementing the
 * generic tracker calls that AnalyticsTracker forwards. One lazily created instance serves the
 * app. init registers the Answers kit with Fabric, and the logging methods rely on that
 * registration when they call Answers.getInstance(). A screen view uses the activity's simple
 * class name as both its content name and its content id.
 */
package app.analytics.answers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import app.analytics.base.AnalyticsParam;
import app.analytics.base.AnalyticsTracker;

public class AnswersAnalytics extends AnalyticsTracker {

    private static AnswersAnalytics instance;
    private static final String activityType = "Activity";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AnswersAnalytics getInstance() {
        if (instance == null) {
            instance = new AnswersAnalytics();
        }
        return instance;
    }


    @Override
    public void trackScreenView(Activity activity) {
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(activity.getClass().getSimpleName())
                .putContentType(activityType)
                .putContentId(activity.getClass().getSimpleName()));
    }

    @Override
    public void init(Context context) {
        Fabric.with(context, new Answers());

    }

    @Override
    public void logCustomEvent(String category, String action, String label, Map<String, String> customAttributes) {
        // The event name falls back to the action when category is null or empty. For example,
        // category "" with action "share" gives an event named "share".
        CustomEvent event = new CustomEvent(TextUtils.isEmpty(category) ? action : category);
        // The action itself becomes an attribute key, with the label as its value.
        event.putCustomAttribute(action, label);
        // A null or empty map adds nothing beyond the action/label pair.
        if (customAttributes != null && !customAttributes.isEmpty()) {
            for (String key : customAttributes.keySet()) {
                event.putCustomAttribute(key, customAttributes.get(key));
            }
        }

        Answers.getInstance().logCustom(event);
    }

    @Override
    public void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String mAnswerChosen, String isAppNew) {
        // The dialog id is both the event name and the dlg_id attribute, and the other stats go
        // under AnalyticsParam keys.
        Answers.getInstance().logCustom(new CustomEvent(idDialog)
                .putCustomAttribute(AnalyticsParam.DialogId.getKey(), idDialog)
                .putCustomAttribute(AnalyticsParam.NumberOfShows.getKey(), count)
                .putCustomAttribute(AnalyticsParam.Origin.getKey(), organization)
                .putCustomAttribute(AnalyticsParam.WhenOpened.getKey(), timeOpened)
                .putCustomAttribute(AnalyticsParam.Lifetime.getKey(), timeLifetime)
                .putCustomAttribute(AnalyticsParam.AnswerChosen.getKey(), mAnswerChosen)
                .putCustomAttribute(AnalyticsParam.IsAppNew.getKey(), isAppNew));
    }

    /**
     * This provider records nothing when an activity stops.
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }

}
