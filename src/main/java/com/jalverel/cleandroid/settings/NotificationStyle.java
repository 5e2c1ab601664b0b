/*
 * Decides from remote config whether the default notification style is used, and applies remotely
 * keyed text, size and color to a TextView.
 */
package com.jalverel.cleandroid.settings;

import android.text.TextUtils;
import android.widget.TextView;

import remoteconfig.sdk.RemoteConfig;
import remoteconfig.sdk.ViewStyler;

public class NotificationStyle {
    private static final boolean DEFAULT_ENABLED = true;

    /**
     * An empty value falls back to true. Any other value is parsed, so only "true", ignoring case,
     * enables the default style.
     */
    public static boolean isDefaultNotificationEnabled() {
        final String result = RemoteConfig.getString(RemoteConfigKey.NOTIFICATION_TYPE_DEFAULT.toString());
        if (!TextUtils.isEmpty(result)) {
            return Boolean.parseBoolean(result);
        }

        return DEFAULT_ENABLED;
    }

    public static void setNotificationTexts(final TextView textView, final String labelKey, final String sizeKey, final String colorKey) {
        ViewStyler.setText(textView, labelKey, "");
        ViewStyler.setTextSize(textView, sizeKey);
        ViewStyler.setTextColor(textView, colorKey);
    }
}
