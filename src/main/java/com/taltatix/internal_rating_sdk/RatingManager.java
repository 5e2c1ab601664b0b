/*
 * Acts as the process-wide entry point of the rating SDK: a lazily created singleton that holds
 * the trackers, the rating condition, the custom resource map and the current action. It also
 * stores counters and flags in the library's private SharedPreferences. init must run first,
 * because it sets the context every preference method reads. tryShowRatingFor counts the action,
 * asks the RatingCondition whether to show, and opens a RateDialog. FeedbackDialog reads the
 * resource map, trackers and current action back from here.
 */
package com.taltatix.internal_rating_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import app.analytics.AnalyticsApp;
import com.taltatix.internal_rating_sdk.analytics.AppAnalytics;
import com.taltatix.internal_rating_sdk.analytics.RatingAnalytics;
import com.taltatix.internal_rating_sdk.analytics.SurveyAnalytics;
import com.taltatix.internal_rating_sdk.analytics.ThemeStyler;
import com.taltatix.internal_rating_sdk.k.AppTracker;
import com.taltatix.internal_rating_sdk.k.DialogListener;
import com.taltatix.internal_rating_sdk.k.LocalAnalyticsTracker;
import com.taltatix.internal_rating_sdk.k.RatingCallback;
import com.taltatix.internal_rating_sdk.k.RatingCondition;
import com.taltatix.internal_rating_sdk.k.RatingTracker;
import com.taltatix.internal_rating_sdk.k.SurveyListener;
import com.taltatix.internal_rating_sdk.services.RateHintViewService;

import java.util.HashMap;

@SuppressWarnings("unused")
public class RatingManager {
    private static final String TAG = "b";

    /**
     * Set once by getInstance and never cleared, so every caller shares the same configuration and
     * counters.
     */
    private static RatingManager instance;

    private Context context;

    private int threshold;

    private String currentAction;

    private DialogListener dialogListener;

    private RatingTracker ratingTracker;
    private LocalAnalyticsTracker localAnalyticsTracker;
    private SurveyListener surveyTracker;
    private AppTracker appTracker;
    private RatingCallback dialogCallback;

    private RatingCondition ratingCondition;

    private HashMap<String, Integer> ratingCounts;

    private RatingManager() {
        instance = this;
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized RatingManager getInstance() {
        if (instance == null) {
            instance = new RatingManager();
        }
        return instance;
    }

    /**
     * Throws a NullPointerException if init has not set context yet.
     */
    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(RatingConstants.LIBRARY_TAG, Context.MODE_PRIVATE);
    }

    /**
     * The action counter goes up on every call, even when no dialog appears. setRatingCondition
     * must have been called, or this throws. The dialog opens only if the condition agrees (force
     * is passed through), the ignore-app rule is off and the activity exists and is not finishing.
     * The shown counter is then raised.
     */
    public void tryShowRatingFor(Activity activity,
                                 boolean force,
                                 String action) {
        this.incrementCounter(action);
        if (this.ratingCondition.shouldShowRating(force)
                && (!this.isIgnoreAppRule())
                && null != activity && !activity.isFinishing()) {

            this.showRatingDialog(activity);
            this.increaseShownCounter();
        }
    }

    public void tryShowRating(Activity activity, boolean force) {
        this.tryShowRatingFor(activity, force, "APP_ACTION_COUNT");
    }

    public void showRatingDialog(Activity activity) {
        this.showRatingDialogWithCallback(activity, new RateHintAnimator());
    }

    /**
     * The callback is kept only with overlay permission; without it dialogCallback becomes null,
     * so getDialogCallback reports none to the dialog.
     */
    public void showRatingDialogWithCallback(Activity activity, RatingCallback callback) {
        if (!canDrawOverlays(activity)) {
            this.dialogCallback = null;
        } else {
            this.dialogCallback = callback;
        }

        RateDialog dialog = new RateDialog(this, activity);
        dialog.show();
    }

    public void showFeedbackDialog(Activity activity) {
        FeedbackDialog dialog = new FeedbackDialog(this, activity);
        dialog.show();
    }

    /**
     * Replaces any survey or app tracker set earlier, so custom trackers must be set after this
     * call.
     */
    public void init(AnalyticsApp analyticsApp) {
        this.context = analyticsApp.getApplicationContext();
        this.ratingTracker = new RatingAnalytics(AnalyticsApp.getTracker());

        this.localAnalyticsTracker = new ThemeStyler(this.context);
        this.surveyTracker = new SurveyAnalytics(AnalyticsApp.getTracker());
        this.appTracker = new AppAnalytics(this.context);
    }

    public void setSurveyTracker(SurveyListener surveyTracker) {
        this.surveyTracker = surveyTracker;
    }

    public void setAppTracker(AppTracker appTracker) {
        this.appTracker = appTracker;
    }

    /**
     * Below Android M overlays need no runtime grant, so this returns true there.
     */
    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                Settings.canDrawOverlays(context);
    }

    public void increaseShownCounter() {
        SharedPreferences.Editor preferences = this.getPreferences().edit();
        preferences.putInt("SHOWN_COUNTER", getShownCounter() + 1);
        preferences.apply();
    }

    public void increaseAppActionCount() {
        this.incrementCounter("APP_ACTION_COUNT");
    }

    /**
     * A read-then-write with apply(). A missing key counts from 0, so the first call stores 1.
     */
    public void incrementCounter(String key) {
        SharedPreferences preferences = this.getPreferences();
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    public void setLastExitAction(String action) {
        SharedPreferences.Editor preferences = this.getPreferences().edit();
        preferences.putString("LAST_EXIT_ACTION", action);
        preferences.apply();
    }

    public void setIgnoreAppRule(boolean ignoreAppRule) {
        SharedPreferences.Editor preferences = this.getPreferences().edit();
        preferences.putBoolean("IGNORE_APP_RULE", ignoreAppRule);
        preferences.apply();
    }

    public void setAppActionCount(int count) {
        this.putCounter("APP_ACTION_COUNT", count);
    }

    @SuppressWarnings("SameParameterValue")
    public int getStarsLastRated(int defaultValue){
        return this.getPreferences().getInt("stars_count_last_rated", defaultValue);
    }
    
    public void  setStarsLastRated(int value){
        this.getPreferences().edit().putInt("stars_count_last_rated", value).apply();
    }

    public void setRatingCounts(HashMap<String, Integer> resources) {
        this.ratingCounts = resources;
    }

    public int getDaysSinceInstall() {
        return RatingUtils.getDaysSinceInstall(this.context);
    }

    /**
     * Null until setRatingCounts is called; FeedbackDialog then falls back to its bundled layout.
     */
    HashMap<String, Integer> getRatingCounts() {
        return this.ratingCounts;
    }

    public int getShownCounter() {
        return this.getCounter("SHOWN_COUNTER");
    }

    public int getCounter(String key) {
        return this.getPreferences().getInt(key, 0);
    }

    public void putCounter(String key, int value) {
        this.getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * True once any value is stored under the key, including 0; the stored star count itself is
     * not checked.
     */
    public boolean hasRatedBefore() {
        return this.getPreferences().contains("stars_count_last_rated");
    }

    public void showHintView() {
        RateHintViewService.startHint(this.context);
    }

    public LocalAnalyticsTracker getLocalAnalyticsTracker() {
        return localAnalyticsTracker;
    }

    public AppTracker getAppTracker() {
        return appTracker;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public RatingTracker getRatingTracker() {
        return ratingTracker;
    }

    public int getAppActionCount() {
        return this.getCounter("APP_ACTION_COUNT");
    }

    public String getLastExitAction() {
        // An empty string means no exit action has been recorded yet.
        return this.getPreferences().getString("LAST_EXIT_ACTION", "");
    }

    public int getThreshold() {
        return threshold;
    }

    public SurveyListener getSurveyTracker() {
        return surveyTracker;
    }

    public boolean isIgnoreAppRule() {
        return this.getPreferences().getBoolean("IGNORE_APP_RULE", false);
    }


    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public RatingCallback getDialogCallback() {
        return dialogCallback;
    }

    public void setRatingCondition(RatingCondition ratingCondition) {
        this.ratingCondition = ratingCondition;
    }

    public void setCurrentAction(String currentAction) {
        this.currentAction = currentAction;
    }

    String getCurrentAction() {
        return this.currentAction;
    }
}
