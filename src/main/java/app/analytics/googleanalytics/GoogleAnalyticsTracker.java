/*
 * Reports screen views, custom events and dialog statistics as Google Analytics hits through one
 * shared Tracker. init creates that tracker once and reads its tracking id from the app's manifest
 * meta-data under googleanalytics.TrackId. It also turns on advertising id collection. Until init
 * has run, each logging method returns without sending anything. A screen view sets the tracker's
 * screen name to the activity's simple class name and then sends a screen-view hit.
 */
package app.analytics.googleanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import app.analytics.base.AnalyticsParam;
import app.analytics.base.AnalyticsTracker;

/**
 * Google Analytics implementation of {@link AnalyticsTracker}.
 */
public class GoogleAnalyticsTracker extends AnalyticsTracker {

    private static GoogleAnalyticsTracker instance;

    /**
     * The tracker is static, so all callers share it. It stays null until init runs, and the null
     * checks in the logging methods depend on that.
     */
    private static Tracker tracker;

    private static final String TRACK_ID_KEY = "googleanalytics.TrackId";

    private static final String LOG_TAG = "AnalyticsLibrary";

    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }


    @Override
    public void trackScreenView(Activity activity) {
        if (tracker != null) {
            tracker.setScreenName(activity.getClass().getSimpleName());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void init(Context context) {
        // Later calls to init do nothing once the tracker exists.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
            String trackId = null;
            try {
                trackId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(TRACK_ID_KEY);
            } catch (PackageManager.NameNotFoundException e) {
                Log.getStackTraceString(e);
            }

            // When the package lookup throws NameNotFoundException, trackId is still null at this
            // point and the tracker is created with it.
            tracker = analytics.newTracker(trackId);
            tracker.enableAdvertisingIdCollection(true);
        }
    }

    @Override
    public void logCustomEvent(String category, String action, String label, Map<String, String> attributes) {
        if (tracker == null) {
            return;
        }

        // Category, action and label map directly onto the hit, and setAll adds the custom
        // attributes as extra hit parameters.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setAll(attributes)
                .build());
    }

    @Override
    public void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew) {
        if (tracker == null) {
            return;
        }
        // Uses the same seven keys as the Answers dialog event, dlg_id included.
        Map<String, String> params = new HashMap<>();
        params.put(AnalyticsParam.DialogId.getKey(), idDialog);
        params.put(AnalyticsParam.NumberOfShows.getKey(), count);
        params.put(AnalyticsParam.Origin.getKey(), organization);
        params.put(AnalyticsParam.AnswerChosen.getKey(), answerChosen);
        params.put(AnalyticsParam.WhenOpened.getKey(), timeOpened);
        params.put(AnalyticsParam.Lifetime.getKey(), timeLifetime);
        params.put(AnalyticsParam.IsAppNew.getKey(), isAppNew);
        // The dialog's type (organization) is the category, the dialog id the action, and the stats
        // are sent as parameters keyed by AnalyticsParam.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(organization)
                .setAction(idDialog)
                .setAll(params)
                .build());
    }

    /**
     * This provider records nothing when an activity stops.
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }


}
