/*
 * Supplies the policy-update dialog. The button text and message come from remote config with null
 * as the default, while the theme and icon are fixed resources.
 */
package com.jalverel.cleandroid.settings.config;

import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.settings.RemoteConfigKey;

import onboarding.callback.DialogConfig;

import remoteconfig.sdk.RemoteConfig;

public class PolicyDialogConfig implements DialogConfig {

    @Override
    public String getButtonText() {
        return RemoteConfig.getStringWithDefault(RemoteConfigKey.UPDATED_POLICY_USER_ACCEPTED_BUTTON_TEXT.toString(), null);
    }

    @Override
    public String getMessage() {
        return RemoteConfig.getStringWithDefault(RemoteConfigKey.UPDATED_POLICY_MESSAGE_TEXT.toString(), null);
    }

    @Override
    public int getThemeStyle() {
        return R.style.DefaultDialog;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_launcher;
    }
}
