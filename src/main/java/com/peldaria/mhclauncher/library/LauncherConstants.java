/*
 * Holds shared constants for the launcher: store link prefixes, keys that name configurable
 * launcher values, a starting version number and the length of a week in seconds. Protected static
 * members are visible to every class in this package, which is how StoreHelper reaches
 * WEB_URL_PREFIX.
 */
package com.peldaria.mhclauncher.library;

import java.util.concurrent.TimeUnit;

public class LauncherConstants {
    // links to google play
    protected static final String MARKET_URL_PREFIX = "market://details?id=";
    /**
     * StoreHelper.openGooglePlay appends the package name right after id=, so this prefix has to
     * end with that parameter.
     */
    protected static final String WEB_URL_PREFIX = "http://play.google.com/store/apps/details?id=";

    protected static final int FIRST_VERSION = 1;

    // keys for the different version and configuration values
    protected static final String DOT_COLOR_KEY = "mhc_launcher_dot_color";
    protected static final String ICON_URL_KEY = "mhc_launcher_icon_image_url";
    protected static final String ICON_VERSION_KEY = "mhc_launcher_icon_image_version";
    protected static final String DOT_INTERVAL_KEY = "mhc_launcher_dot_appearance_interval_in_sec";
    protected static final String TITLE_TEXT_KEY = "mhc_launcher_title_text";
    protected static final String SUBTITLE_TEXT_KEY = "mhc_launcher_subtitle_text";
    protected static final String OPEN_BUTTON_TEXT_KEY = "mhc_launcher_open_button_text";
    protected static final String INSTALL_BUTTON_TEXT_KEY = "mhc_launcher_install_button_text";

    /**
     * TimeUnit converts 7 days to 7 × 86,400 = 604,800 seconds, once, when the class loads.
     */
    protected static final long ONE_WEEK_SECONDS = TimeUnit.DAYS.toSeconds(7);
}
