/*
 * The one-method hook that MonitorLogger calls, with the tapping context, when the hint's enable
 * button is tapped and a callback is set.
 */
package com.taltatix.monitorsdk.listeners;

import android.content.Context;

/**
 * Told when the user turns to the usage-access setting from the monitor's hint.
 */
public interface MonitorCallback {
    void onUsageAccessEnableClicked(Context context);
}
