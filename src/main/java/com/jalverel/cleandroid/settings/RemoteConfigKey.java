/*
 * Lists the remote config keys the app reads, grouped by screen or feature, each mapped to the
 * exact string that is looked up remotely. Renaming a constant leaves lookups unchanged, but
 * editing its string changes which remote value is read.
 */
package com.jalverel.cleandroid.settings;

public enum RemoteConfigKey {
    //OnBoarding
    ONBOARDING_WELCOME_AGREE_TEXT_HTML("onboarding_welcome_agree_text_html"),
    ONBOARDING_WELCOME_BUTTON_COLOR("onboarding_welcome_button_color"),
    ONBOARDING_WELCOME_SCREEN_COLOR("onboarding_welcome_screen_color"),
    /**
     * Values that end in an underscore are used exactly as written; the trailing underscore is
     * part of the string that toString returns.
     */
    ONBOARDING_WELCOME_BUTTON_TEXT("onboarding_welcome_button_text_"),
    ONBOARDING_WELCOME_HEADER_TEXT_SIZE("onboarding_welcome_header_text_size"),
    ONBOARDING_WELCOME_HEADER_TEXT("onboarding_welcome_header_text_"),
    ONBOARDING_WELCOME_DESCRIPTION_TEXT_SIZE("onboarding_welcome_description_text_size"),
    ONBOARDING_WELCOME_DESCRIPTION_TEXT("onboarding_welcome_description_text_"),

    //End OnBoarding Keys

    //Accessibility Screen
    ONBOARDING_ACCESSIBILITY_BUTTON_ENABLED_COLOR("onboarding_accessibility_button_enable_color"),
    ONBOARDING_ACCESSIBILITY_BUTTON_SKIP_COLOR("onboarding_accessibility_button_skip_color"),
    ONBOARDING_ACCESSIBILITY_SCREEN_COLOR("onboarding_accessibility_screen_color"),
    ONBOARDING_ACCESSIBILITY_BUTTON_ENABLE_TEXT("onboarding_accessibility_button_enable_text_"),
    ONBOARDING_ACCESSIBILITY_BUTTON_SKIP_TEXT("onboarding_accessibility_button_skip_text_"),
    ONBOARDING_ACCESSIBILITY_HEADER_TEXT_SIZE("onboarding_accessibility_header_text_size"),
    ONBOARDING_ACCESSIBILITY_HEADER_TEXT("onboarding_accessibility_header_text_"),
    ONBOARDING_ACCESSIBILITY_DESCRIPTION_TEXT_SIZE("onboarding_accessibility_description_text_size"),
    ONBOARDING_ACCESSIBILITY_DESCRIPTION_TEXT("onboarding_accessibility_description_text_"),
    //End Accessibility Screen Keys

    //General rating
    RATING_FIRST_TIME_SHOW_DELAY_ON_HOME_SCREEN("rating_first_time_show_delay_on_home_screen"),
    //End General rating

    //Launchers
    MHC_LAUNCHER_VISIBILITY("mhc_launcher_visibility"),
    //end launchers keys

    //Cleaning
    CLEANING_HANDLING_TIME_IN_MILLIS("cleaning_handling_time_in_millis"),
    MIN_RAM_MULTIPLIER_VALUE("min_ram_multiplier_value"),
    MAX_RAM_MULTIPLIER_VALUE("max_ram_multiplier_value"),
    ACCESSIBILITY_CHECK_MAX_FAIL_COUNT("accessibility_check_max_fail_count"),
    //End Cleaning

    //About
    ABOUT_OPT_OUT_TITLE_TEXT("about_opt_out_title_text"),
    ABOUT_OPT_OUT_DESCRIPTION_TEXT("about_opt_out_description_text"),
    //End about

    //Notifications and reminder
    NOTIFICATION_TYPE_DEFAULT("notification_type_default"),
    /**
     * This key and the one above drive NotificationHelper. The one above selects the style through
     * NotificationStyle, where an empty value means the default style. This one holds
     * comma-separated HTML messages, and one is picked at random per notification.
     */
    NOTIFICATION_SCHEDULE_TYPE_DEFAULT_HTML_TEXT("notification_schedule_type_default_html_text"),
    /**
     * These custom-layout keys are read in showNotification: the two visibility keys default to
     * true, and the two colors default to white.
     */
    NOTIFICATION_TYPE_CUSTOM_BACKGROUND_COLOR("notification_type_custom_background_color"),
    NOTIFICATION_TYPE_CUSTOM_LARGE_ICON_VISIBLE("notification_type_custom_large_icon_visible"),
    NOTIFICATION_TYPE_CUSTOM_ACTION_BUTTON_VISIBLE("notification_type_custom_action_button_visible"),
    /**
     * When unset, the button text falls back to the notification_action string resource.
     */
    NOTIFICATION_TYPE_CUSTOM_ACTION_BUTTON_TEXT("notification_type_custom_action_button_text"),
    NOTIFICATION_TYPE_CUSTOM_ACTION_BUTTON_TEXT_COLOR("notification_type_custom_action_button_text_color"),
    CLEAN_REMINDER_NOTIFICATION_TIME_INTERVAL_DAYS("clean_reminder_notification_time_interval_days"),
    CLEAN_REMINDER("clean_reminder"),
    SCHEDULE_TIME_TITLE_TEXT("schedule_time_title_text"),
    SCHEDULE_TIME_TITLE_TEXT_SIZE("schedule_time_title_text_size"),
    SCHEDULE_TIME_TITLE_TEXT_COLOR("schedule_time_title_text_color"),
    SCHEDULE_DAYS_TITLE_TEXT("schedule_days_title_text"),
    SCHEDULE_DAYS_TITLE_TEXT_SIZE("schedule_days_title_text_size"),
    SCHEDULE_DAYS_TITLE_TEXT_COLOR("schedule_days_title_text_color"),
    SCHEDULE_TIME_TARGET_TEXT("schedule_time_target_text"),
    SCHEDULE_TIME_TARGET_TEXT_SIZE("schedule_time_target_text_size"),
    SCHEDULE_TIME_TARGET_TEXT_COLOR("schedule_time_target_text_color"),
    //End reminder

    //Updated policy
    UPDATED_POLICY_SHOW_POPUP("updated_policy_show_popup"),
    UPDATED_POLICY_MESSAGE_TEXT("updated_policy_message_text"),
    UPDATED_POLICY_USER_ACCEPTED_BUTTON_TEXT("updated_policy_user_accepted_button_text"),
    //End updated policy

    //Apps to exclude
    APPLICATIONS_WHITE_LIST("applications_white_list"),
    //End apps to exclude

    //SURVEY FEEDBACK
    DAYS_AFTER_INSTALL_TO_SHOW_SURVEY("days_after_install_to_show_survey"),
    SURVEY_INTRO_TITLE_TEXT("survey_intro_title_text"),
    SURVEY_INTRO_SUBTITLE("survey_intro_subtitle"),
    SURVEY_RATING_TITLE_FEATURE_1("survey_rating_title_feature_1"),
    SURVEY_RATING_SUBTITLE_FEATURE_1("survey_rating_subtitle_feature_1"),
    SURVEY_RATING_TITLE_FEATURE_2("survey_rating_title_feature_2"),
    SURVEY_RATING_SUBTITLE_FEATURE_2("survey_rating_subtitle_feature_2"),
    SURVEY_RATING_TITLE_FEATURE_3("survey_rating_title_feature_3"),
    SURVEY_RATING_SUBTITLE_FEATURE_3("survey_rating_subtitle_feature_3"),
    SURVEY_FEEDBACK_TITLE("survey_feedback_title"),
    SURVEY_THANKS_TITLE("survey_thanks_title"),
    SURVEY_INTRO_BUTTON_TEXT("survey_intro_button_text"),
    SURVEY_RATING_BUTTON_TEXT("survey_rating_button_text");
    //End survey feedback

    private final String value;
    /**
     * Each constant keeps its remote key string here.
     */
    RemoteConfigKey(String value) {this.value = value;}

    /**
     * Overridden so toString yields the remote key rather than the constant name; callers pass
     * key.toString() straight to RemoteConfig.
     */
    @Override
    public String toString() {return value;}
}
