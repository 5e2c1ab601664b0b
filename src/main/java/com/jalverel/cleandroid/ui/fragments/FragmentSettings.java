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
import com.jalverel.cleandroid.ui.activities.ActivitySettings;
import com.jalverel.cleandroid.utils.analytics.Analytics;
import com.jalverel.cleandroid.utils.analytics.Settings;
import com.jalverel.cleandroid.utils.analytics.listeners.AnalyticsEventListener;

import app.clearbrowser.UtilsManager;

import d.i.c.b;

import java.util.Locale;

// Preference fragment для экрана Settings
public class FragmentSettings extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.e_2, Preference.d_2 {

    private static final String TAG = "FragmentSettings";

    private boolean awaitingAccessibilityResult;

    private void refreshDrawOverAppsState() {
        boolean isDrawingOver = CleanOverlayConfig.canDrawOverlays(n());
        ((SwitchPreferenceCompat) a("key_draw_over_apps")).k(isDrawingOver);
    }

    private void setupPreferenceListeners() {
        a("key_clean_cache").a((Preference.d_2) this);
        a("key_clean_junk").a((Preference.d_2) this);
        a("key_deep_clean").a((Preference.d_2) this);
        a("key_language").a((Preference.e_2) this);
        if (CleanOverlayConfig.isOverlaySettingAvailable(n())) {
            a("key_draw_over_apps").a((Preference.e_2) this);
        } else {
            G0().e(a("key_draw_over_apps"));
        }
    }

    @Override
    public void a(Bundle savedInstanceState, String rootKey) {
        e(R.xml.preferences);
        awaitingAccessibilityResult = false;
        setupPreferenceListeners();

        ListPreference languagePref = (ListPreference) a("key_language");

        if (!getAppPreferences().getPreferences().contains("key_language")) {
            Locale currentLocale = CleanOverlayConfig.getLocale(n());
            String[] supportedLanguages = C().getStringArray(R.array.array_preferences_language_values);

            String selectedLanguage = supportedLanguages[0];
            for (String lang : supportedLanguages) {
                if (currentLocale.getLanguage().equals(lang)) selectedLanguage = lang;
            }
            languagePref.h(selectedLanguage);
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        if (E0() != null) {
            E0().setPadding(0, 0, 0, 0);
            E0().setBackgroundColor(b.a(g(), R.color.colorPrimary));
        }
    }

    @Override
    public void k0() {
        super.k0();

        boolean accessibilityEnabled = UiHelper.isAccessibilityEnabled(n());

        if (awaitingAccessibilityResult) {
            awaitingAccessibilityResult = false;
            Analytics.logResult(analytics.createEvent(Settings.SettingsEvent.SettingsEnable.name()), accessibilityEnabled);
        }
        // Выключаем Deep Clean, если служба accessibility не включена
        TwoStatePreference deepCleanAdvancedFeaturePref = (SwitchPreferenceCompat) a("key_deep_clean");

        if (!accessibilityEnabled) {
            deepCleanAdvancedFeaturePref.k(false);
        }

        if (CleanOverlayConfig.isOverlaySettingAvailable(n())) refreshDrawOverAppsState();
    }

    @Override
    public void l0() {
        super.l0();
        getAppPreferences().registerListener(this);
    }

    @Override
    public void m0() {
        getAppPreferences().unregisterListener(this);
        super.m0();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if (s.equals("key_language")) {
            CleanOverlayConfig.applyLocale(n());
            g().recreate();
            Analytics.logEventValue(analytics.createEvent(Settings.SettingsEvent.ChooseLanguage.name()), new StringBuilder().append("").append(getAppPreferences().getLanguage2(n())).toString());
        }
    }

    @Override
    public boolean a(Preference preference) {
        if (preference.r().equals("key_language")) {
            Analytics.logEvent(analytics.createEvent(Settings.SettingsEvent.Language.name()));
        } else if (preference.r().equals("key_draw_over_apps")) {
            CleanOverlayConfig.requestOverlayPermission(this);
        }

        return true;
    }

    @Override
    public boolean a(Preference preference, Object value) {
        if (preference.r().equals("key_clean_cache")) {
            Analytics.logToggle(analytics.createEvent(Settings.SettingsEvent.CleanCache.name()), (Boolean) value);
        } else if (preference.r().equals("key_clean_junk")) {
            Analytics.logToggle(analytics.createEvent(Settings.SettingsEvent.CleanJunk.name()), (Boolean) value);
        } else if (preference.r().equals("key_deep_clean")) {
            Analytics.logToggle(analytics.createEvent(Settings.SettingsEvent.DeepClean.name()), (Boolean) value);
            boolean newState = (Boolean) value;
            if (newState && !UiHelper.isAccessibilityEnabled(n())) {

                AccessibilityWrapper.pendingActivity = ActivitySettings.class;

                UtilsManager.requestAccessibility(g(), new AccessibilityCallback(), new AnalyticsEventListener());
                awaitingAccessibilityResult = true;
            }
        }
        return true;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        if (CleanOverlayConfig.isOverlaySettingAvailable(n())) {
            CleanOverlayConfig.handleOverlayPermissionResult(this, requestCode, resultCode, data);
        }
    }
}
