/*
 * Wraps the default shared preferences in a lazily created singleton that exposes the cleaning
 * toggles, the language and change listeners. The instance is built from the application context,
 * so it holds no activity.
 */
package com.jalverel.cleandroid.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PreferencesManager {

    private final SharedPreferences prefs;

    private static PreferencesManager instance;

    private PreferencesManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized, so concurrent first calls create just one instance; later calls ignore their
     * context argument.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * When never set, cache and junk cleaning default to on and deep cleaning to off.
     */
    public boolean isCleanCacheEnabled() {
        return prefs.getBoolean("key_clean_cache", true);
    }

    public boolean isCleanJunkEnabled() {
        return prefs.getBoolean("key_clean_junk", true);
    }

    public boolean isDeepCleanEnabled() {
        return prefs.getBoolean("key_deep_clean", false);
    }

    public String getLanguage(Context context) {
        return prefs.getString("key_language", CleanOverlayConfig.getLocale(context).getLanguage());
    }

    public void setDeepCleanEnabled(boolean isEnabled) {
        prefs.edit().putBoolean("key_deep_clean", isEnabled).apply();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * True only when all three toggles are off, using the same defaults, so a fresh install
     * returns false.
     */
    public boolean isNothingToClean() {
        return !isCleanCacheEnabled() && !isCleanJunkEnabled() && !isDeepCleanEnabled();
    }

}
