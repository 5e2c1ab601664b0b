/*
 * Process-wide static settings that the application fills in at its start. Each setter replaces
 * the earlier value, and null clears it.
 */
package lib.sdk.service.core.errors;

/**
 * Where the service's errors and events go, and how many failed accessibility checks it allows; the
 * application sets them at its start.
 */
public class ErrorReporter {

    public interface ExceptionLogger {
        void logException(Throwable e);
    }

    public interface EventLogger {
        void logEvent(String category, String action, String label);
    }

    private static ExceptionLogger exceptionLogger;
    private static EventLogger eventLogger;
    /**
     * 0 until setMaxFailCount() is called.
     */
    private static long maxFailCount;

    public static void setExceptionLogger(ExceptionLogger logger) {
        exceptionLogger = logger;
    }

    public static void setEventLogger(EventLogger logger) {
        eventLogger = logger;
    }

    public static void setMaxFailCount(long count) {
        maxFailCount = count;
    }
}
