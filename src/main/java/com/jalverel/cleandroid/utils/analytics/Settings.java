/*
 * Event class listing the settings screen's events for enabling, choosing a language and the three
 * clean options.
 */
package com.jalverel.cleandroid.utils.analytics;

import events.AnalyticsEvent;

/** Events of the settings screen. */
public class Settings extends AnalyticsEvent {
    public enum SettingsEvent {
        SettingsEnable, ChooseLanguage, Language, CleanCache, CleanJunk, DeepClean
    }
}
