package com.jalverel.cleandroid.utils.analytics;

/** Events of the settings screen. */
public class Settings extends AnalyticsScreen {
    public enum SettingsEvent {
        SettingsEnable, ChooseLanguage, Language, CleanCache, CleanJunk, DeepClean
    }
}
