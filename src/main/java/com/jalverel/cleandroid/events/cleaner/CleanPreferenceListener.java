/*
 * Keeps the cleaner connector's cache and junk flags in step with shared preferences. A change to
 * key_clean_cache or key_clean_junk passes the new boolean to setCleanCache or setCleanJunk, and
 * other keys are ignored.
 */
package com.jalverel.cleandroid.events.cleaner;

import android.content.Context;
import android.content.SharedPreferences;

import app.cleaner.CleanerConnector;

import com.taltatix.libcleaner.service.CleanerCallback;

public abstract class CleanPreferenceListener extends CleanerConnector implements SharedPreferences.OnSharedPreferenceChangeListener {

    public CleanPreferenceListener(Context context, CleanerCallback cleanerCallback) {
        super(context, cleanerCallback);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("key_clean_cache".equals(key)) {
            // A missing value reads as true, so removing either key turns that option on.
            setCleanCache(sharedPreferences.getBoolean(key, true));
        }
        if ("key_clean_junk".equals(key)) {
            setCleanJunk(sharedPreferences.getBoolean(key, true));
        }
    }
}
