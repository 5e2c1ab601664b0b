/*
 * Central error sink for the cleaner: every report goes to the error log, and also to the
 * application's ExceptionLogger once one is set.
 */
package app.cleaner.errors;

import android.util.Log;

import lib.sdk.service.core.errors.ErrorReporter.ExceptionLogger;

/**
 * Reports the cleaner's errors to the device log, and to the logger that the application sets.
 */
public class ErrorReporter {
    private static final String TAG = "CleanerError";

    private static ExceptionLogger exceptionLogger;

    public static void setExceptionLogger(ExceptionLogger logger) {
        exceptionLogger = logger;
    }

    public static void report(Exception e) {
        // String.valueOf turns a null message into text, so an exception without a message is
        // still logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        if (exceptionLogger != null) {
            exceptionLogger.logException(e);
        }
    }
}
