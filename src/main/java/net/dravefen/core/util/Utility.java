/*
 * Static Android helpers for random text, Base64 with a fixed charset, application metadata
 * lookup, a device-derived integer identity, stack-trace formatting, screen-state checks and a
 * splitter that drops empty tokens. Most literal strings, such as class, method, field and service
 * names, charset names and separators, come from decodeString, which reads the shared xorTable and
 * xorKey. The static initializer fills these before any method can run. Context-facing methods
 * call Context methods reflectively, unwrapping InvocationTargetException so the real cause
 * reaches the handler or caller.
 */
package net.dravefen.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.view.Display;

import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.UUID;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.log.Logger;

public class Utility {
    /**
     * Returns null for a count of zero or less; otherwise each char is uniform in the inclusive
     * range from..to, e.g. from=97, to=99 gives nextInt(3)+97, so 97, 98 or 99. A to below from
     * makes the bound non-positive, so nextInt throws.
     */
    public static String randomString(int from, int to, int count) {
        if (!(count > 0)) {
            return null;
        }
        Random random = new Random();
        char[] chars = new char[count];
        int index = 0;
        while (index < count) {
            chars[index] = (char) (random.nextInt(to - from + 1) + from);
            index++;
        }
        return new String(chars);
    }

    public static String base64(String text) throws UnsupportedEncodingException {
        // Base64.DEFAULT wraps output lines and ends with a newline; unBase64 uses the same
        // decoded charset name, so the two round-trip.
        return Base64.encodeToString(text.getBytes(decodeString(5, (char) 0, 0).intern()), Base64.DEFAULT);
    }

    public static byte[] unBase64Data(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String unBase64(String text) throws UnsupportedEncodingException {
        return new String(unBase64Data(text), decodeString(5, '\0', 0).intern());
    }

    public static Bundle getApplicationMetaData(Context context) {
        PackageManager manager;
        try {
            try {
                // Reflective invoke wraps the callee's exception, so the inner catch rethrows
                // getCause() when present; each of the three steps reports failure to
                // CaughtExceptionManager and returns null.
                manager = (PackageManager) Class.forName(decodeString(23, '\0', 5).intern())
                        .getMethod(decodeString(17, '\u4277', 28).intern()).invoke(context);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            decodeString(32, '\0', 59).intern();
            return null;
        }
        String packageName;
        try {
            try {
                packageName = (String) Class.forName(decodeString(23, '\0', 5).intern())
                        .getMethod(decodeString(14, '\0', 45).intern()).invoke(context);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            decodeString(32, '\0', 59).intern();
            return null;
        }
        try {
            // 0x80 is the GET_META_DATA flag, without which metaData is not filled; it can still
            // be null when the manifest declares none.
            return manager.getApplicationInfo(packageName, 0x80).metaData;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            decodeString(32, '\0', 59).intern();
            return null;
        }
    }

    public static int getUniquePhoneIdentity() {
        // The prefix is a String, so each following term is appended as digits, not summed: a
        // 7-character BOARD gives "7", a 6-character BRAND gives "6", and so on.
        String deviceId = decodeString(2, '\0', 91)
                .intern() + Build.BOARD.length() % 10
                + Build.BRAND.length() % 8
                + Build.CPU_ABI.length() % 7
                + Build.DEVICE.length() % 6
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 8
                + Build.PRODUCT.length() % 7;
        String serial;
        try {
            // Reads a static Build field by decoded name; a missing field or a null value
            // (toString throws) lands in the catch and uses the fallback.
            serial = Build.class.getField(decodeString(6, '\u4a3f',
                    93).intern()).get(null).toString();

            // The two hashes become the UUID's high and low 64 bits, and its text form is hashed
            // again to fit an int.
            return new UUID(deviceId.hashCode(), serial.hashCode())
                    .toString().hashCode();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
        }
        // fall back to a fixed value when the field cannot be read
        serial = decodeString(6, '\ubb05', 99).intern();

        return new UUID(deviceId.hashCode(), serial.hashCode())
                .toString().hashCode();
    }

    /**
     * Each frame is written between the same decoded prefix and suffix that getStacktraceString
     * uses for its frames; the 500 capacity is only a starting size.
     */
    public static String getCurrentStacktrace(Thread thread) {
        StringBuffer buffer = new StringBuffer(500);

        int index = 0;

        StackTraceElement[] elements = thread.getStackTrace();

        while (index < elements.length) {
            buffer.append(decodeString(5, '\0', 105)
                    .intern() + elements[index].toString() + decodeString(1,
                    '\0', 110).intern());

            index++;
        }

        return buffer.toString();
    }

    public static String getStacktraceString(Throwable throwable) {
        StringBuffer buffer = new StringBuffer(500);
        StackTraceElement[] elements = throwable.getStackTrace();

        // A null message is appended as the text "null" by string concatenation.
        buffer.append(throwable.getClass().getName() + decodeString(2, '\uab5a', 111).intern()
                + throwable.getMessage() + decodeString(1, '\0', 110).intern());
        for (int index = 0; index < elements.length; index++) {
            buffer.append(decodeString(5, '\0', 105).intern() + elements[index].toString() + decodeString(1, '\0', 110).intern());
        }

        return buffer.toString();
    }

    public static boolean isScreenOn(Context context) {
        try {
            // Below API 20 the power service answers directly; later versions check each display
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                String serviceName = decodeString(5, '\0', 136).intern();
                Object service;
                try {
                    service = Class.forName(decodeString(23, '\0', 5).intern())
                            .getMethod(decodeString(16, '\u4c0f', 120).intern(), String.class)
                            .invoke(context, serviceName);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                PowerManager powerManager = (PowerManager) service;

                return (powerManager != null) ? powerManager.isScreenOn() : false;
            }
            String serviceName = decodeString(7, '\u1c02', 113).intern();
            Object service;
            try {
                service = Class.forName(decodeString(23, '\0', 5).intern())
                        .getMethod(decodeString(16, '\u4c0f', 120).intern(), String.class)
                        .invoke(context, serviceName);
            } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw thrown;
            }
            Display[] displays = ((DisplayManager) service).getDisplays();

            for (Display display : displays) {
                // Any state other than STATE_OFF, such as a dozing display, counts as on; with no
                // displays the result is false.
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            // rethrow always throws; the throw here only tells the compiler this path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Two passes: the first counts non-empty tokens, the second copies them, so leading, trailing
     * and repeated separators yield no empty strings. Null data throws; empty or all-separator
     * input returns a single empty string.
     */
    public static String[] fastSplit(String data, char separator) {
        int count = 0;

        int lastSeparator = -1;

        // set once a non-separator character follows the last separator
        boolean hasToken = false;

        for (int index = 0; index < data.length(); index++) {
            if (data.charAt(index) == separator) {
                if (hasToken && index != 0) {
                    // When hasToken is set a non-separator came after the previous separator, so
                    // this index is never the next one after it and a token is counted.
                    if (index != ++lastSeparator) {
                        count++;
                    }
                }
                lastSeparator = index;
                hasToken = false;
            } else {
                hasToken = true;
            }
        }

        // Counts a final token that follows the last separator, or the whole string when no
        // separator was seen.
        if (lastSeparator < data.length() - 1) {
            count++;
        }

        if (count != 0) {
            String[] parts = new String[count];

            int part = 0;

            int position = 0;

            int nextStart = 0;

            while (part < count) {
                // skip consecutive separators
                while (true) {
                    if (position >= data.length()) {
                        // Only reached if the skip runs off the end, which the count pass should
                        // prevent.
                        position = nextStart;
                        break;
                    }
                    if (data.charAt(position) != separator) {
                        break;
                    }
                    position++;
                }

                int end = data.indexOf(separator, position);
                if (end == -1) {
                    parts[part] = data.substring(position, data.length());
                } else {
                    parts[part] = data.substring(position, end);
                }

                part++;

                // Trace "a,,b": part 0 is "a" with end 1, then the skip passes indices 1 and 2,
                // and indexOf returns -1, so part 1 is "b". A -1 end only occurs on the last part.
                nextStart = end + 1;
                position = end;
            }
            return parts;
        }

        return new String[]{""};
    }

    private static char[] xorTable;
    private static long xorKey;
    static {
        // The tables must be set before decodeString runs; the Logger instance is created for its
        // side effects and not kept.
        initTables();
        new Logger();
    }

    // decodes an obfuscated string from the xor table
    private static String decodeString(int length, char base, int offset)
    {
        char[] temp = new char[length];
        for (int index = 0; index < length; index++)
        {
            // Each char is the table entry XOR the low 16 bits of xorKey times index XOR base; at
            // index 0 the key term is zero.
            temp[index] = (char) (xorTable[offset + index] ^ (xorKey * index) ^ base);
        }
        return new String(temp);
    }
    static void initTables()
    {
        xorKey = 6999182468408116904L;
        xorTable = new char[]{};
    }

    // throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, and at the call site T is inferred as
        // RuntimeException, so any throwable leaves unchanged without a throws clause.
        throw (T) thrown;
    }
}
