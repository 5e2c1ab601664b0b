package com.selnofen.core.Exceptions;

import com.selnofen.core.log.Logger;

import java.util.Iterator;
import java.util.Set;

/**
 * Exception handler for uncaught exceptions; this{@code UncaughtExceptionHandler}
 * will only call it's listener if the thrown exception includes any
 * of the provided Strings inside it's StackTrace
 */
public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler {
    // counters that are only updated along the handling paths
    private static int tracker = 0;
    private static int tracker1 = 1;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Set<String> filterPatterns;
    private Listener listener;

    static {
        new Logger();
    }

    /**
     * Creates a new SelectiveExceptionHandler and installs it as the default handler
     *
     * @param listener       the callback for exceptions matching a filter pattern
     * @param filterPatterns the strings searched for in the stack trace
     */
    public SelectiveExceptionHandler(final Listener listener, final Set<String> filterPatterns) {
        this.filterPatterns = filterPatterns;
        this.listener = listener;
        // setup handler for uncaught exception
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler installed before this one is kept and still receives every exception that no
        // pattern claims.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        if (filterPatterns != null) {
            // These counters only cycle through values modulo 128 and never decide which handler
            // receives the exception, apart from the checks just below.
            tracker = (tracker1 + 31) % 128;
            if (listener == null) {
                // With no listener, the default handler is called here or by the shared fallback
                // at the end.
                if (tracker % 2 == 0) {
                    tracker = (tracker1 + 57) % 128;
                    if (tracker % 2 != 0) {
                        if (defaultHandler != null) {
                            defaultHandler.uncaughtException(t, e);
                        }
                        return;
                    }
                }
            } else {
                boolean handled = false;
                try {
                    StackTraceElement[] stackTrace = e.getStackTrace();
                    search:
                    for (StackTraceElement element : stackTrace) {
                        tracker1 = (tracker + 3) % 128;
                        String stackTraceString = element.toString();
                        Iterator<String> it = filterPatterns.iterator();
                        while (it.hasNext()) {
                            tracker = (tracker1 + 107) % 128;
                            String next = it.next();
                            // A match anywhere in the trace claims the exception; the first match
                            // ends the search.
                            if (stackTraceString.contains(next)) {
                                tracker1 = (tracker + 119) % 128;
                                handled = true;
                                break search;
                            }
                        }
                        tracker1 = (tracker + 57) % 128;
                    }
                    tracker1 = (tracker + 39) % 128;
                } catch (Throwable th) {
                    // the stack trace could not be searched; fall back to the default handler
                }
                if (handled) {
                    // A matched exception goes only to the listener, and the default handler is
                    // not called.
                    listener.traceUncaughtException(t, e);
                    return;
                }
                if (defaultHandler != null) {
                    tracker1 = (tracker + 107) % 128;
                    defaultHandler.uncaughtException(t, e);
                }
                return;
            }
        }
        // This path covers null filter patterns and a null listener.
        if (defaultHandler != null) {
            tracker1 = (tracker + 39) % 128;
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * Callback interface for traced exceptions
     */
    public interface Listener {

        /**
         * Called when an uncaught exception of Thread t matches one of the filter patterns
         *
         * @param t        the thread with the exception
         * @param e        the exception
         */
        void traceUncaughtException(Thread t, Throwable e);
    }

}
