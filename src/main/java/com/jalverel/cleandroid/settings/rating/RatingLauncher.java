/*
 * Configures the shared RatingManager singleton and shows its prompt after a delay. init has to
 * run before showRatingDelayed: it ties the manager to the app, sends dialog exceptions to
 * Crashlytics, and installs RatingShowRule as the condition that gates the prompt.
 */
package com.jalverel.cleandroid.settings.rating;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taltatix.internal_rating_sdk.RatingManager;
import com.jalverel.cleandroid.settings.RemoteConfigKey;

import app.analytics.AnalyticsApp;

import remoteconfig.sdk.RemoteConfig;

public class RatingLauncher {

    private static final int SHOW_DELAY_MS = 2000;

    public static void init(AnalyticsApp context) {
        //setup rating
        RatingManager ratingManager = RatingManager.getInstance();
        ratingManager.init(context);
        ratingManager.setDialogListener(FirebaseCrashlytics.getInstance()::recordException);
        ratingManager.setCurrentAction("contact@support.example");
        ratingManager.setRatingCondition(new RatingShowRule());
    }


    public static void showRatingDelayed(Activity context, boolean fromOnboarding) {
        RatingManager ratingManager = RatingManager.getInstance();
        // The delay is read from remote config and falls back to 2000 ms. The show attempt is
        // posted to the main thread, and the Activity passed in is held until the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> ratingManager.tryShowRating(context, fromOnboarding),
                RemoteConfig.getInt(RemoteConfigKey.RATING_FIRST_TIME_SHOW_DELAY_ON_HOME_SCREEN.toString(), SHOW_DELAY_MS));
    }
}
