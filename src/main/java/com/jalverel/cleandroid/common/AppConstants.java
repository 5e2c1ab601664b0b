/*
 * Shared constants for the app: intent extra names, string keys and numeric limits, intervals and
 * percentages, all public static final so they are fixed at compile time.
 */
package com.jalverel.cleandroid.common;

public class AppConstants {

    public static final String SUPPORT_EMAIL = "contact@company.example";

    public static final int MIN_SCAN_COUNT = 2;
    public static final int SCAN_INTERVAL_MINUTES = 30;
    public static final int SCAN_HOUR_START = 18;
    public static final int CLEAN_INTERVAL_MINUTES = 30;
    public static final int CLEAN_HOUR_START = 18;
    public static final int RETRY_COUNT = 3;
    public static final int IDLE_DELAY_SECONDS = 45;
    public static final int LOW_THRESHOLD_PERCENT = 25;
    public static final int IDLE_TIMEOUT_SECONDS = 45;
    public static final int HIGH_THRESHOLD_PERCENT = 25;
    /**
     * Intent extra names are matched as exact strings, so the code that sets an extra and the code
     * that reads it must use the same constant.
     */
    public static final String EXTRA_NOTIFICATION_CLICK = "extra_notification_click";
    /**
     * AccessibilityReminderReceiver puts this extra with the value true on the intent it builds
     * for the main screen.
     */
    public static final String EXTRA_SHOW_ACCESSIBILITY_REMINDER = "extra_key_show_accessibility_reminder";
    public static final String KEY_LANGUAGE = "key_language";
    public static final String KEY_CLEAN_CACHE = "key_clean_cache";
    public static final String KEY_CLEAN_JUNK = "key_clean_junk";
    public static final String KEY_DEEP_CLEAN = "key_deep_clean";
    public static final String KEY_DRAW_OVER_APPS = "key_draw_over_apps";
    public static final int PROGRESS_MAX = 100;
    public static final int LIST_SIZE_LIMIT = 500;
    /**
     * 45_000 ms is 45 seconds, the same span that IDLE_TIMEOUT_SECONDS and IDLE_DELAY_SECONDS give
     * in seconds.
     */
    public static final int TIMEOUT_MILLIS = 45_000;
    /**
     * Declared long, so sums with epoch milliseconds stay in long arithmetic.
     */
    public static final long DELAY_MILLIS = 2500L;
    /**
     * Fractions rather than percents: 0.05 is 5% and 0.3 below is 30%.
     */
    public static final double MIN_RATIO = 0.05d;
    public static final double MAX_RATIO = 0.3d;
    public static final int CACHE_DAYS = 30;
    public static final int MAX_ATTEMPTS = 3;
    public static final int DEFAULT_VALUE = 0;
    public static final int SAMPLE_COUNT = 5;
    public static final int BATCH_SIZE = 5;
    public static final int WEEK_DAYS = 7;
    public static final int REMINDER_DAYS = 7;
    public static final int STEP_SIZE = 1;
    public static final int PAGE_SIZE = 20;
    public static final int ITEM_LIMIT = 25;
    public static final int SHORT_DELAY = 15;
    public static final int CHECK_INTERVAL = 15;
    public static final int WARN_PERCENT = 15;
    public static final int FLUSH_INTERVAL = 15;

}
