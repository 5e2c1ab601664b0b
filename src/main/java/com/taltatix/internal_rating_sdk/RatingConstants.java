/*
 * Shared constants for the rating library: a log tag, names for customizable view ids, store
 * address prefixes, configuration numbers, and the keys and values used for stored preferences.
 * All fields are static, and each value in the ID group equals its own field name.
 */
package com.taltatix.internal_rating_sdk;

/**
 * All used constants in Rating library.
 */
public class RatingConstants {
    //TAGS
    public static String LIBRARY_TAG = "InternalRatingLibrary";

    //IDs
    public static String RATE_DIALOG_POSITIVE_BUTTON_ID = "RATE_DIALOG_POSITIVE_BUTTON_ID";
    public static String RATE_DIALOG_NEGATIVE_BUTTON_ID = "RATE_DIALOG_NEGATIVE_BUTTON_ID";
    public static String RATE_DIALOG_RATING_BAR_ID = "RATE_DIALOG_RATING_BAR_ID";
    public static String RATE_DIALOG_LAYOUT_ID = "RATE_DIALOG_LAYOUT_ID";
    public static String FEEDBACK_DIALOG_TEXT_FIELD_ID = "FEEDBACK_DIALOG_TEXT_FIELD_ID";
    public static String FEEDBACK_DIALOG_POSITIVE_BUTTON_ID = "FEEDBACK_DIALOG_POSITIVE_BUTTON_ID";
    public static String FEEDBACK_DIALOG_NEGATIVE_BUTTON_ID = "FEEDBACK_DIALOG_NEGATIVE_BUTTON_ID";
    public static String FEEDBACK_DIALOG_LAYOUT_ID = "FEEDBACK_DIALOG_LAYOUT_ID";
    public static String RATING_HINT_LAYOUT_ID = "RATING_HINT_LAYOUT_ID";

    //MESSAGES
    public static String CANT_OPEN_APP_PAGE_TOAST_TEXT = "CANT_OPEN_APP_PAGE_TOAST_TEXT";

    // STORE PAGE
    static String MARKET_URL_PREFIX = "market://details?id=";
    /**
     * Each prefix is completed by appending an app's package name at its end.
     */
    static String WEB_URL_PREFIX = "http://play.google.com/store/apps/details?id=";

    // CONFIG
    static String SUPPORT_EMAIL = "feedback@support.example";
    static int RATE_DIALOG_HEIGHT_DP = 190;
    static int STORE_REDIRECT_MIN_STARS = 4;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, which fits in an int.
     */
    public static int RATING_INTERVAL_MS = 24 * 60 * 60 * 1000;

    // PREF KEYS
    public static final String SHOWN_COUNTER = "SHOWN_COUNTER";

    /**
     * Values for the last exit action: RateDialog records ACTION_RATE after its OK button and
     * ACTION_RATE_NOT_NOW after its negative button or a back press.
     */
    public static final String ACTION_RATE = "ACTION_RATE";
    public static final String ACTION_RATE_NOT_NOW = "ACTION_RATE_NOT_NOW";
    public static final String ACTION_FEEDBACK_SEND = "ACTION_FEEDBACK_SEND";
    public static final String FEEDBACK_NOT_NOW = "FEEDBACK_NOT_NOW";

    public static final String LAST_EXIT_ACTION = "LAST_EXIT_ACTION";
    public static final String APP_ACTION_COUNT = "APP_ACTION_COUNT";
    public static final String IGNORE_APP_RULE = "IGNORE_APP_RULE";
    public static final String STARS_COUNT_LAST_RATED = "stars_count_last_rated";
}
