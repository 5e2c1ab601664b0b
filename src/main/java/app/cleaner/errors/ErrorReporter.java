package app.cleaner.errors;

import android.util.Log;

/**
 * Reports the cleaner's errors to the device log.
 */
public class ErrorReporter {
    private static final String TAG = "CleanerError";

    public static void report(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
