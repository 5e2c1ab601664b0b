/*
 * Sends the shared tracker calls to the shared Amplitude client. init() reads the API key from the
 * manifest meta-data and must run first, because every call before it is dropped. Custom events
 * and dialog statistics are turned into JSON properties, and the category, or the action when the
 * category is empty, becomes the event name.
 */
package com.taltatix.libanalyticsmobileamplitude;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;

import java.util.Map;

import app.analytics.base.AnalyticsParam;
import app.analytics.base.AnalyticsTracker;

/**
 * Amplitude implementation of {@link AnalyticsTracker}; the key comes from the application's meta-data, as the
 * Google Analytics tracking id does.
 */
public class AmplitudeAnalyticsImpl extends AnalyticsTracker {

    /**
     * The manifest meta-data name that holds the key.
     */
    private static final String API_KEY = "amplitude.ApiKey";
    private static AmplitudeAnalyticsImpl instance;
    private Amplitude client;

    public static AmplitudeAnalyticsImpl getInstance() {
        if (instance == null) {
            instance = new AmplitudeAnalyticsImpl();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // Stays null when the package lookup fails or the meta-data has no such entry. The client
        // is still initialized, with a null key.
        String apiKey = null;
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all.
            apiKey = metaData == null ? null : metaData.getString(API_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is not rethrown, so init() always reaches the client setup.
            e.getLocalizedMessage();
        }
        // Amplitude.getInstance() returns the library's shared default client. The field is set
        // only here.
        client = Amplitude.getInstance().initialize(context.getApplicationContext(), apiKey);
    }

    @Override
    public void trackScreenView(Activity activity) {
        if (client != null) {
            client.logEvent(activity.getClass().getSimpleName(), null);
        }
    }

    @Override
    public void logCustomEvent(String category, String action, String label, Map<String, String> customAttributes) {
        if (client == null) {
            return;
        }
        // The attributes are copied into a new JSONObject, and then the action is added as a key
        // with the label as its value. For example, action "Clean" and label "Button" give
        // {"Clean":"Button", plus the attributes}. An attribute with the same key as the action is
        // overwritten, and a null label removes that key.
        JSONObject properties = customAttributes == null ? new JSONObject() : new JSONObject(customAttributes);
        try {
            // A null action makes put throw. The exception is caught, and the event is still
            // logged without that entry.
            properties.put(action, label);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        // For example, category null and action "Open" log an event named "Open".
        client.logEvent(TextUtils.isEmpty(category) ? action : category, properties);
    }

    @Override
    public void logDialogStats(String idDialog, String count, String organization, String timeOpened, String timeLifetime, String answerChosen, String isAppNew) {
        if (client == null) {
            return;
        }
        // Keys come from AnalyticsParam, so these names match the other trackers' dialog
        // parameters.
        JSONObject properties = new JSONObject();
        try {
            // The chain stops at the first put that throws, so later values would be missing, and
            // a null value adds no entry.
            properties.put(AnalyticsParam.NumberOfShows.getKey(), count)
                    .put(AnalyticsParam.Origin.getKey(), organization)
                    .put(AnalyticsParam.WhenOpened.getKey(), timeOpened)
                    .put(AnalyticsParam.Lifetime.getKey(), timeLifetime)
                    .put(AnalyticsParam.AnswerChosen.getKey(), answerChosen)
                    .put(AnalyticsParam.IsAppNew.getKey(), isAppNew);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        client.logEvent(idDialog, properties);
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        if (client != null) {
            // The whole map is copied into JSON and set on the client. Nothing happens before
            // init().
            client.setUserProperties(new JSONObject(properties));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
