package net.dravefen.com.evernote.android.job.util.support;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver with static helpers for starting a service from a broadcast.
 * No wake lock is acquired or released.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";

    /**
     * Starts the service for the given intent.
     *
     * @return the component name of the started service, or null if none was found
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        ComponentName comp = context.startService(intent);
        return (comp == null) ? null : comp;
    }

    /**
     * Nothing is held for the intent, so this always returns true.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        return true;
    }
}
