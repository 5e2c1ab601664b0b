/*
 * Sends cleaner messages to the device log at debug level, under a fixed tag unless the caller
 * passes its own.
 */
package app.cache.clean;

import android.util.Log;

/**
 * The cleaner's messages to the device log.
 */
public class CleanerLog {
    private static final String TAG = "Cleaner";

    public static void log(String message) {
        logWithTag(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
