package com.selnofen.core.log;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.util.Utility;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Default implementation for log operations.
 * The output methods used by {@link #error} and {@link #user} are looked up
 * by reflection when the class is loaded.
 */
public class Logger implements ILogger {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    private String tag = null;
    private static String defaultTag;
    /**
     * level and enabled are static, so setLevel on any instance affects every Logger.
     */
    private static int level;
    private static boolean enabled;

    /**
     * These hold methods found by name in the static block and stay null if none match.
     */
    private static Method errorMethod;
    private static Method userMethod;

    public Logger() {
    }

    public Logger(String t) {
        this.tag = t;
    }

    /**
     * Set the default log tag for all new instances
     *
     * @param tag the default log tag
     */
    public static void setGlobalDefaultTag(String tag) {
        defaultTag = tag;
    }

    /**
     * Set the log tag of this {@link Logger} instance
     *
     * @param tag the log tag
     */
    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Get the log tag of this {@link Logger} instance, falling back to the global default tag
     *
     * @return the log tag
     */
    private String getTag() {
        // An instance tag set to null falls back to the shared default, and a later change to the
        // default affects every instance without its own tag.
        return (tag != null) ? tag : defaultTag;
    }


    /**
     * Set log level for statically loaded {@link Logger} instances.
     * Values outside VERBOSE..ASSERT are ignored.
     *
     * @param level the log level
     */
    public static void setLevel(int level) {
        // Out-of-range values leave the current level unchanged instead of clamping it.
        if (level >= VERBOSE && level <= ASSERT) {
            Logger.level = level;
        }
    }

    /**
     * The currently log level of this {@link Logger} instance
     *
     * @return the log level
     */
    @Override
    public int currentLevel() {
        return level;
    }

    /**
     * VERBOSE log request. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void v(String message, String... args) {
        if (enabled) {
            // The level is a minimum: a request is dropped when its own level is below the
            // configured one. With level WARN, for example, v, d and i return here.
            if (level > VERBOSE) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * DEBUG log request. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void d(String message, String... args) {
        if (enabled) {
            if (level > DEBUG) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * INFO log request. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void i(String message, String... args) {
        if (enabled) {
            if (level > INFO) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * WARN log request. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void w(String message, String... args) {
        if (enabled) {
            if (level > WARN) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * ERROR log request. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void e(String message, String... args) {
        if (enabled) {
            if (level > ERROR) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * ERROR log request with an exception. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param t       the Throwable which cause the exception
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void e(Throwable t, String message, String... args) {
        if (enabled) {
            if (level > ERROR) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * ASSERT log request. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void s(String message, String... args) {
        if (enabled) {
            // ASSERT is the highest accepted level, so this check never returns and s always
            // proceeds while enabled.
            if (level > ASSERT) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * ASSERT log request. Only the tag and the prefix are evaluated; no output is written.
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void x(String message, String... args) {
        if (enabled) {
            if (level > ASSERT) return;
            getTag();
            buildPrefix();
            byte key = (byte) -encodedData[25];
            decryptString(key, (short) (key | 0x53), (byte) encodedData[10]);
        }
    }

    /**
     * Passes the formatted message to the error output method found by reflection
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void error(String message, String... args) {
        if (enabled) {
            if (level > ASSERT) return;
            String prefix = buildPrefix();
            byte key = (byte) -encodedData[25];
            // The format call sits outside the try, so a message that does not match its args
            // throws IllegalFormatException to the caller. Locale.US keeps number formatting
            // independent of the device locale.
            String logmessage = prefix + decryptString(key, (short) (key | 0x53), (byte) encodedData[10]) + String.format(Locale.US, message, (Object[]) args);
            try {
                // A null receiver means the target must be a static method taking three arguments.
                // Exceptions from the lookup, the call, or a null method are all caught here, so
                // logging never throws past this point.
                errorMethod.invoke(null, getTag(), logmessage, null);
            } catch (Throwable t) {
                CaughtExceptionManager.handleException(t);
                getTag();
                t.getMessage();
            }
        }
    }

    /**
     * Passes the formatted message to the user output method found by reflection
     *
     * @param message the message to log
     * @param args    the format adjustments for the message
     */
    @Override
    public void user(String message, String... args) {
        if (enabled) {
            if (level > ASSERT) return;
            String prefix = buildPrefix();
            byte key = (byte) -encodedData[25];
            // As in error, a bad format string throws to the caller before the reflective call is
            // attempted.
            String logmessage = prefix + decryptString(key, (short) (key | 0x53), (byte) encodedData[10]) + String.format(Locale.US, message, (Object[]) args);
            try {
                userMethod.invoke(null, getTag(), logmessage, null);
            } catch (Throwable t) {
                CaughtExceptionManager.handleException(t);
                getTag();
                t.getMessage();
            }
        }
    }

    /**
     * Get the call line (containing the file and line number)
     *
     * @return the call line of this particular logging request
     */
    @Override
    public String getLogLine() {
        String res = "";
        try {
            // Index 4 skips getStackTrace, this method, and the logging frames above it. Adding or
            // removing a wrapper call shifts which file and line are reported.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
            String fileName = stackTraceElement.getFileName();
            int lineNumber = stackTraceElement.getLineNumber();
            byte key = (byte) (seed - 2);
            String start = decryptString(key, (short) (key | 0x51), (byte) encodedData[9]);
            String separator = decryptString((byte) (seed - 2), 129, (byte) -encodedData[127]);
            byte endKey = (byte) (seed - 2);
            res = start + fileName + separator + lineNumber + decryptString(endKey, (short) (endKey | 0x51), (byte) encodedData[63]);
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            getTag();
            e.getMessage();
        }
        // An empty string is returned when the stack is too shallow or anything else fails.
        return res;
    }

    /**
     * Build the log message prefix containing thread name and caller class
     *
     * @return the log message prefix
     */
    private String buildPrefix() {
        String threadname = Thread.currentThread().getName();
        String messageprefix;
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // With fewer than five frames, index 4 does not exist, so the prefix falls back to the
            // thread name alone and the short stack is reported as an exception.
            if (stackTraceElements.length < 5) {
                String callSite = Utility.getCurrentStacktrace(Thread.currentThread());
                CaughtExceptionManager.handleException(new Exception(callSite));
                getTag();
                decryptString((byte) encodedData[10], (short) encodedData[56], (byte) -encodedData[25]);
                messageprefix = String.format(Locale.ENGLISH, decryptString((byte) (seed & 0xe8), 93, (byte) encodedData[91]), threadname);
            } else {
                // Frame 4 is the caller two levels above the public log method. It depends on
                // buildPrefix being called directly from that method.
                String caller = stackTraceElements[4].getClassName();
                messageprefix = String.format(Locale.ENGLISH, decryptString((byte) (encodedData[106] - 1), (short) encodedData[10], (byte) encodedData[91]), threadname, caller);
            }
        } catch (Exception e) {
            // Any failure still yields a thread-only prefix, so buildPrefix never returns null.
            CaughtExceptionManager.handleException(e);
            getTag();
            decryptString((byte) 28, (short) encodedData[63], (byte) (encodedData[56] + 1));
            messageprefix = String.format(Locale.ENGLISH, decryptString((byte) (seed & 0xe8), 93, (byte) encodedData[91]), threadname);
        }
        return messageprefix;
    }

    private static byte[] encodedData = new byte[]{76, -18, -66, 107, -78, 57, 21, -78, -35, 8, 0, 2, -13, -51, 21, -2, -11, -4, 11, -6, 1, 78, -73, -5,
            78, -44, -35, 8, 0, 2, -13, -44, -3, 13, 69, -53, -31, 11, -3, -7, -35, 8, 0, 2, -13, 68, -57, 2, -15, 49, -30, -11, 0, 3, -5, 7, 36, -41, 11,
            -18, 0, 75, -1, 9, -13, 13, -71, -8, -5, 84, -83, 11, -7, -3, -2, 84, -83, -1, 19, -2, -8, -9, 2, 17, -2, -2, -13, 10, -14, 3, 6, 5, 54, -71, 1,
            11, -3, -78, 57, -27, -25, 3, -3, -1, -8, 9, 43, -41, 11, -18, 0, -30, -13, 0, -1, -5, 84, -76, -3, 14, -3, 68, -44, -35, 8, -12, 83, -26, -30,
            -35, 8, -13, 13};
    private static int seed = 54 - 6;

    /**
     * Decodes a string from {@link #encodedData}: each character is the previous one minus the next data byte.
     */
    private static String decryptString(byte lengthKey, int offset, short initial) {
        // The result length is 47 minus lengthKey, so lengthKey must stay at or below 47; a larger
        // key gives a negative size and throws NegativeArraySizeException. For example, a key of
        // 45 yields a two-character string.
        byte[] result = new byte[47 - lengthKey];
        int last = result.length - 1;
        // Data bytes are read from offset + 4 onward, one for each character after the first, so
        // offset + 4 + length - 2 must stay inside encodedData or the loop throws
        // ArrayIndexOutOfBoundsException.
        int index = offset + 4;
        // The first character is initial + 32. For example, an initial of 40 gives 72, and a
        // following data byte of 3 then gives 69.
        int value = initial + 32;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // This String(byte[], int) constructor uses 0 as the high byte of every char, so
                // each byte maps to a char in 0..255. Interning lets equal results share one
                // instance.
                return (new String(result, 0)).intern();
            }
            int nextIndex = index + 1;
            position++;
            value -= encodedData[index];
            index = nextIndex;
        }
    }

    static {
        defaultTag = decryptString((byte) (encodedData[56] + 1), (short) -encodedData[99], (byte) -encodedData[8]);
        // Logging starts fully enabled at the lowest level, so every request passes the level
        // checks until setLevel is called.
        level = VERBOSE;
        enabled = true;
        try {
            // Any failure here, such as a missing class, leaves errorMethod and userMethod null.
            // That failure is then seen only when error or user catch the NullPointerException
            // from invoke.
            Method[] methods = Class.forName(decryptString((byte) -encodedData[8], (short) (encodedData[126] - 1), (short) 65)
                    + decryptString((byte) encodedData[106], (short) (seed | 0x4c), (byte) encodedData[119])).getMethods();
            for (Method mthd : methods) {
                byte key = (byte) (seed - 2);
                // The else-if keeps one Method from filling both fields. If several overloads
                // share a name, the last one in getMethods order is kept, and that order is
                // unspecified.
                if (decryptString(key, (short) (key | 0x51), (byte) encodedData[34]).equals(mthd.getName())) {
                    errorMethod = mthd;
                } else if (decryptString(key, (short) (key | 0x51), (byte) -encodedData[22]).equals(mthd.getName())) {
                    userMethod = mthd;
                }
            }
        } catch (Throwable t) {
            CaughtExceptionManager.handleException(t);
            decryptString((byte) -encodedData[57], (short) -encodedData[17], (byte) -encodedData[25]);
            decryptString((byte) 29, (short) encodedData[3], (byte) -encodedData[8]);
            t.getMessage();
        }
    }

}
