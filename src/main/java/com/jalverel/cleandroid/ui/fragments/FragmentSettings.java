/*
 * Settings screen built from R.xml.fragment_settings. Change listeners on the cache, junk and deep
 * clean switches send analytics events, and click listeners handle the language and draw-over-apps
 * rows. Each onResume brings the deep clean and overlay switches in line with the system state.
 * Turning deep clean on while accessibility is off starts a request through UtilsManager and
 * raises awaitingAccessibilityResult, which the next onResume consumes to log the outcome. The
 * shared-preference listener lives from onStart to onStop, and a language change reapplies the
 * locale and recreates the activity.
 */
package com.jalverel.cleandroid.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.settings.CleanOverlayConfig;
import com.jalverel.cleandroid.settings.UiHelper;
import com.jalverel.cleandroid.settings.config.AccessibilityCallback;
import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.SettPreference;
import com.jalverel.cleandroid.utils.analytics.Analytics;
import com.jalverel.cleandroid.utils.analytics.Settings;
import com.jalverel.cleandroid.utils.analytics.events.AnalyticsEventListener;

import app.clearbrowser.UtilsManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

// Preference fragment для экрана Settings
public class FragmentSettings extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "FragmentSettings";

    /**
     * Set in onPreferenceChange when an accessibility request is launched, then read and cleared
     * by the next onResume, so the outcome is tracked once per request.
     */
    private boolean awaitingAccessibilityResult;

    private void refreshDrawOverAppsState() {
        boolean isDrawingOver = CleanOverlayConfig.canDrawOverlays(getContext());
        ((SwitchPreferenceCompat) findPreference("key_draw_over_apps")).setChecked(isDrawingOver);
    }

    private void setupPreferenceListeners() {
        findPreference("key_clean_cache").setOnPreferenceChangeListener(this);
        findPreference("key_clean_junk").setOnPreferenceChangeListener(this);
        findPreference("key_deep_clean").setOnPreferenceChangeListener(this);
        findPreference("key_language").setOnPreferenceClickListener(this);
        // When the overlay setting is unavailable the row is removed, so
        // findPreference("key_draw_over_apps") later returns null; refreshDrawOverAppsState and
        // onActivityResult are reached only behind this same check.
        if (CleanOverlayConfig.isOverlaySettingAvailable(getContext())) {
            findPreference("key_draw_over_apps").setOnPreferenceClickListener(this);
        } else {
            getPreferenceScreen().removePreference(findPreference("key_draw_over_apps"));
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fragment_settings);
        awaitingAccessibilityResult = false;
        setupPreferenceListeners();

        ListPreference languagePref = (ListPreference) findPreference("key_language");

        // Runs only when no language is stored yet. It runs in onCreate, before onStart registers
        // the listener, so this default never reaches the recreate path in
        // onSharedPreferenceChanged.
        if (!getAppPreferences().getPreferences().contains("key_language")) {
            Locale currentLocale = CleanOverlayConfig.getLocale(getContext());
            String[] supportedLanguages = getResources().getStringArray(R.array.array_preferences_language_values);

            // The first supported value is the fallback. With values {"en","de"}, a device
            // language "de" selects "de" and "ja" keeps "en"; if a value appeared twice, the later
            // match would win with the same string.
            String selectedLanguage = supportedLanguages[0];
            for (String lang : supportedLanguages) {
                if (currentLocale.getLanguage().equals(lang)) selectedLanguage = lang;
            }
            languagePref.setValue(selectedLanguage);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Padding and background are applied only once the list exists; without the guard the
        // calls would throw.
        if (getListView() != null) {
            getListView().setPadding(0, 0, 0, 0);
            getListView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read once per resume, so the analytics event and the deep clean reset below use the same
        // snapshot.
        boolean accessibilityEnabled = UiHelper.isAccessibilityEnabled(getContext());

        if (awaitingAccessibilityResult) {
            awaitingAccessibilityResult = false;
            Analytics.track(analytics.withAction(Settings.SettingsEvent.SettingsEnable.name()), accessibilityEnabled);
        }
        // Выключаем Deep Clean, если служба accessibility не включена
        TwoStatePreference deepCleanAdvancedFeaturePref = (SwitchPreferenceCompat) findPreference("key_deep_clean");

        // The switch is only ever forced off here, never on. A user who declined the accessibility
        // request finds it unchecked again on return.
        if (!accessibilityEnabled) {
            deepCleanAdvancedFeaturePref.setChecked(false);
        }

        if (CleanOverlayConfig.isOverlaySettingAvailable(getContext())) refreshDrawOverAppsState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so language changes recreate the activity only
        // while the screen is visible.
        getAppPreferences().registerListener(this);
    }

    @Override
    public void onStop() {
        getAppPreferences().unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if (s.equals("key_language")) {
            // The locale is applied before recreate so the rebuilt activity picks it up; recreate
            // is scheduled, so the analytics call after it still runs in this callback.
            CleanOverlayConfig.applyLocale(getContext());
            getActivity().recreate();
            Analytics.track(analytics.withAction(Settings.SettingsEvent.ChooseLanguage.name()), new StringBuilder().append("").append(getAppPreferences().getLanguage(getContext())).toString());
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("key_language")) {
            Analytics.track(analytics.withAction(Settings.SettingsEvent.Language.name()));
        } else if (preference.getKey().equals("key_draw_over_apps")) {
            CleanOverlayConfig.requestOverlayPermission(this);
        }

        // Returning true marks every click as handled.
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        if (preference.getKey().equals("key_clean_cache")) {
            Analytics.track(analytics.withAction(Settings.SettingsEvent.CleanCache.name()), (Boolean) value);
        } else if (preference.getKey().equals("key_clean_junk")) {
            Analytics.track(analytics.withAction(Settings.SettingsEvent.CleanJunk.name()), (Boolean) value);
        } else if (preference.getKey().equals("key_deep_clean")) {
            Analytics.track(analytics.withAction(Settings.SettingsEvent.DeepClean.name()), (Boolean) value);
            boolean newState = (Boolean) value;
            // The switch change is still accepted below, so it shows checked while the request is
            // pending; onResume unchecks it if accessibility stays off.
            if (newState && !UiHelper.isAccessibilityEnabled(getContext())) {

                // SettPreference is stored as the pending activity before the request starts, so
                // the value is in place when the request's callbacks use it.
                AccessibilityWrapper.pendingActivity = SettPreference.class;

                UtilsManager.requestAccessibility(getActivity(), new AccessibilityCallback(), new AnalyticsEventListener());
                awaitingAccessibilityResult = true;
            }
        }
        // Returning true lets every change persist, whichever key it is.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlay results are handed on only when the overlay row exists, the same check that kept
        // or removed it in setupPreferenceListeners.
        if (CleanOverlayConfig.isOverlaySettingAvailable(getContext())) {
            CleanOverlayConfig.handleOverlayPermissionResult(this, requestCode, resultCode, data);
        }
    }
}
