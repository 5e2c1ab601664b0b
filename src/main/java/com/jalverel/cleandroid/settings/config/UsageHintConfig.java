/*
 * Gives the usage-settings hint its icon, title string and subtitle. The subtitle id points to a
 * raw resource, not a string resource.
 */
package com.jalverel.cleandroid.settings.config;

import com.jalverel.cleandroid.R;

import com.taltatix.monitorsdk.m.ResourceIds;

public class UsageHintConfig implements ResourceIds {
    @Override
    public int getIconRes() {
        return R.drawable.settings_hint_logo;
    }

    @Override
    public int getTitleRes() {
        return R.string.usage_settings_hint_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.raw.accessibility_hint;
    }
}
