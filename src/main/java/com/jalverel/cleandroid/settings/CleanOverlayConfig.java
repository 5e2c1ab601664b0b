/*
 * Combines an immutable per-run setting, built by getDefault(), with static overlay state.
 * refresh() re-applies any chosen language and caches in enabled whether the app may draw over
 * other apps. calculateBytes sums app sizes only when that cache and the accessibility service are
 * both on. The permission result re-runs refresh(). Since enabled starts false, refresh() has to
 * run before isEnabled() or calculateBytes give anything but false or 0.
 */
package com.jalverel.cleandroid.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.cleaning.presenter.CleaningView;
import com.jalverel.cleandroid.common.AppConstants;

import java.util.Locale;

import accessibility.status.AccessibilityHelper;

import app.forcestop.AppInfo;
import app.forcestop.DefaultWhiteList;
import app.forcestop.ErrorReporter;
import remoteconfig.sdk.RemoteConfig;

/**
 * The deep clean's overlay: whether it may show over other apps (refreshed on start and on
 * configuration changes), its safety timeout, and the language the app shows.
 */
public class CleanOverlayConfig {

    /**
     * Lets handleOverlayPermissionResult match the result to the request made here; other request
     * codes are ignored.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 5469;

    /**
     * Cached by refresh(), and false until it first runs.
     */
    private static boolean enabled;

    private final long safetyTimeoutMillis;
    private final boolean forceStopSupported;

    private CleanOverlayConfig(long safetyTimeoutMillis, boolean forceStopSupported) {
        this.safetyTimeoutMillis = safetyTimeoutMillis;
        this.forceStopSupported = forceStopSupported;
    }

    /** The clicker taps Force stop through accessibility; the run ends after the safety timeout. */
    public static CleanOverlayConfig getDefault() {
        return new CleanOverlayConfig(AppConstants.TIMEOUT_MILLIS, true);
    }

    public long getSafetyTimeoutMillis() {
        return safetyTimeoutMillis;
    }

    public boolean isForceStopSupported() {
        return forceStopSupported;
    }

    /**
     * The language chosen in the settings fragment, if one was, and whether the overlay may show, again (on
     * start and on changes). With none chosen the device's stays: the main screen picks its own from it.
     */
    public static void refresh(Context context) {
        if (PreferencesManager.getInstance(context).getPreferences().contains("key_language")) {
            applyLocale(context);
        }
        enabled = canDrawOverlays(context);
    }

    /** Shows the app in the language chosen in the settings. */
    public static void applyLocale(Context context) {
        // The stored language string becomes the locale, set both as the JVM default and on the
        // resources.
        Locale locale = new Locale(PreferencesManager.getInstance(context).getLanguage(context));
        Locale.setDefault(locale);
        // A copy of the current configuration is edited and then passed to updateConfiguration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** Opens the system's screen where the user lets the app draw over other apps. */
    public static void requestOverlayPermission(Fragment fragment) {
        // The package: URI opens the overlay setting for this app rather than the list of all
        // apps.
        fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.requireContext().getPackageName())), REQUEST_OVERLAY_PERMISSION);
    }

    public static void handleOverlayPermissionResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // The permission is re-read whatever resultCode says.
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            refresh(fragment.requireContext());
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isOverlaySettingAvailable(Context context) {
        // The per-app overlay setting exists from API 23 (Android 6.0) on; context is not read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 there is no such setting, so drawing is taken as allowed.
        return !isOverlaySettingAvailable(context) || Settings.canDrawOverlays(context);
    }

    public static Locale getLocale(Context context) {
        // Returns the first of the configuration's locales.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The bytes that the deep clean's overlay would free: the apps that it stops. */
    public static long calculateBytes(Activity activity, CleaningView view) {
        // If either check fails, the result is 0 and no apps are listed.
        if (!enabled || !AccessibilityHelper.isAccessibilityEnabled(activity, AccessibilityWrapper.class)) {
            return 0;
        }
        long bytes = 0;
        // The white-list string is read from remote config, with DefaultWhiteList.getDefaults() as
        // its default.
        for (AppInfo app : ErrorReporter.getApps(activity, RemoteConfig.getStringWithDefault(
                RemoteConfigKey.APPLICATIONS_WHITE_LIST.toString(), DefaultWhiteList.getDefaults()))) {
            // Sizes add up in a long, and an empty list gives 0.
            bytes += app.getSize();
        }
        return bytes;
    }
}
