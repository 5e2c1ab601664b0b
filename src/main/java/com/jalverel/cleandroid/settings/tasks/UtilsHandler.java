/*
 * Sends exceptions from the utilities to Crashlytics as non-fatal reports, and the app keeps
 * running.
 */
package com.jalverel.cleandroid.settings.tasks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.clearbrowser.callback.ExceptionHandler;

/**
 * The utilities' errors, to crash reporting.
 */
public class UtilsHandler implements ExceptionHandler {
    @Override
    public void handleException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
