/*
 * Static helpers that hash a string to hex, convert text to and from Base64, check the Android
 * major version, read application meta-data, derive an integer from device properties, and format
 * stack traces. Class names, method names, a charset name and the text pieces these helpers need
 * are built at run time by decodeString from the shared encodedBytes table, so changing that table
 * or any argument passed to decodeString changes every helper. Reflective calls are unwrapped
 * through getCause before being rethrown or reported to CaughtExceptionManager.
 */
package com.selnofen.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.Exceptions.SecureUtilityException;
import com.selnofen.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Utility {
    /**
     * Major release numbers meant as the tellVersion argument of isBuildVersionGreaterThen; they
     * are public and non-final, so any caller can reassign them.
     */
    public static int BUILD_VERSION_CUPCAKE = 1;
    public static int BUILD_VERSION_FROYO = 2;
    public static int BUILD_VERSION_GINGERBREAD = 2;
    public static int BUILD_VERSION_HONEYCOMB = 3;
    public static int BUILD_VERSION_ICS = 4;
    public static int BUILD_VERSION_JB = 4;
    public static int BUILD_VERSION_KITKAT = 4;
    public static int BUILD_VERSION_LOLLIPOP = 5;
    public static int BUILD_VERSION_MARSHMALLOW = 6;
    /**
     * decodeString reads this table as running sums, so changing, inserting or removing any entry
     * alters every string decoded from a later position.
     */
    private static final byte[] encodedBytes = {116, -95, 38, 53, 13, -10, 14, -3, -6, -5, -54, 53, 12, -1, 6, -15, 9, 6, -70, 21, 44, -1, 6, -15, 19, -4, -9, 21, -21, -51, 69, -14, -2, 18, -3, -9, 11, 5, -75, 31, 24, 14, 0, -18, 6, -2, -33, 37, -2, -2, 14, 1, 10, -49, 51, -12, 3, -8, -14, 15, 13, 1, -10, 6, -1, -39, 43, -13, -4, 19, -15, 13, -30, 20, -3, 9, -78, 13, -13, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, -54, -5, -12, -3, 19, -15, 5, -2, -2, 14, 1, -14, 13, -9, -8, 11, 4, -26, -1, -14, -25, 11, -2, 15, -51, 47, 0, -4, -3, -6, -2, 19, -11, 6, -1, -33, 24, 15, -19, -29, 29, 19, -19, -57, 1, -9, 13, -13, 69, 13, 0, -3, 3, -14, 13, -9, -8, 11, 23, 65, 19, -84, -2, 15, -36, 17, 2, 8, -10, 6, -2, -24, 20, 13, -13, 6, -2, 13, -2, 15, -43, 37, 5, 1, -19, 13, -11, 2, -2, 15, -36, 17, 2, 8, -10, 6, -2, -23, 19, 12, -8, -9, -15};

    /**
     * Fails with NullPointerException when str is null, since str.getBytes() is called on it
     * directly.
     */
    public static String md5(String str) throws SecureUtilityException, NullPointerException {
        String algorithm = decodeString((byte) (-(((byte) encodedBytes[65]))), encodedBytes[42], (byte) ((encodedBytes[42] | 40)));
        Object messageDigest;
        try {
            // The class named by the decoded string has a static method taking one String, and
            // that method is invoked with the decoded name held in algorithm.
            messageDigest = Class.forName(decodeString((byte) encodedBytes[59], 167, (byte) encodedBytes[36]))
                    .getMethod(decodeString((byte) encodedBytes[39], (short) encodedBytes[150], (byte) encodedBytes[6]), String.class)
                    .invoke(null, new Object[]{algorithm});
        } catch (Throwable throwable) {
            // reflective failures surface the underlying cause
            Throwable cause = throwable.getCause();
            // A NoSuchAlgorithmException from the invoked method is wrapped in
            // SecureUtilityException; any other cause is rethrown unchanged through sneakyThrow.
            if (cause instanceof NoSuchAlgorithmException) {
                throw new SecureUtilityException((NoSuchAlgorithmException) cause);
            }
            throw sneakyThrow(cause);
        }
        // Uses the platform default charset, so the same text can hash differently if the default
        // differs between devices.
        byte[] bytes = str.getBytes();
        byte[] digest;
        try {
            byte updateOffset = (byte) -encodedBytes[156];
            // The update step feeds all of bytes into messageDigest, and it must run before the
            // no-argument call below that returns the digest bytes.
            Class.forName(decodeString((byte) encodedBytes[59], 167, (byte) encodedBytes[36]))
                    .getMethod(decodeString(updateOffset, (short) (updateOffset | 0x40), (byte) encodedBytes[42]), byte[].class)
                    .invoke(messageDigest, new Object[]{bytes});
            digest = (byte[]) Class.forName(decodeString((byte) encodedBytes[59], 167, (byte) encodedBytes[36]))
                    .getMethod(decodeString((byte) -encodedBytes[156], (short) -encodedBytes[1], (byte) encodedBytes[157]), (Class<?>[]) null)
                    .invoke(messageDigest, (Object[]) null);
        } catch (Throwable throwable) {
            Throwable cause = throwable.getCause();
            if (cause instanceof NoSuchAlgorithmException) {
                throw new SecureUtilityException((NoSuchAlgorithmException) cause);
            }
            throw sneakyThrow(cause);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte digestByte : digest) {
            // Masking with 255 gives a value from 0 to 255, so byte -1 becomes "ff", while byte 10
            // becomes "a" with only one digit.
            String s = Integer.toHexString(digestByte & 255);
            if (s.length() < 2) {
                // decodeString with offset 41 builds 42 - 41 = 1 character, so each one-digit
                // value gets one prefix character and every digest byte adds exactly two
                // characters.
                s = decodeString((short) 41, (short) (encodedBytes[117] + 1), (byte) encodedBytes[30]) + s;
            }
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    public static String base64(String source) throws UnsupportedEncodingException {
        String decodeString = decodeString((byte) (encodedBytes[47]), encodedBytes[83], (byte) (encodedBytes[39] + 1));
        // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks; an unknown charset
        // name raises UnsupportedEncodingException.
        return Base64.encodeToString(source.getBytes(decodeString), 0);
    }

    public static String unBase64(String base64String) throws UnsupportedEncodingException {
        // Base64.decode throws IllegalArgumentException when the input is not valid Base64.
        byte[] decodedContent = Base64.decode(base64String, 0);
        String decodeString = decodeString((byte) (encodedBytes[47]), encodedBytes[83], (byte) (encodedBytes[39] + 1));
        // Uses the same decoded charset name as base64, so the two methods round-trip each other.
        return new String(decodedContent, decodeString);
    }

    /**
     * Returns true when the major release is greater than or equal to tellVersion, not strictly
     * greater.
     */
    public static boolean isBuildVersionGreaterThen(int tellVersion) {
        boolean b = false;
        try {
            // compare the major version, i.e. everything before the first dot
            String release = android.os.Build.VERSION.RELEASE;
            int dotIndex = release.indexOf('.');
            // For RELEASE "5.1.1" the text before the first dot is "5", which meets
            // BUILD_VERSION_LOLLIPOP = 5; for RELEASE "6" with no dot the whole string is used.
            String majorVersion = dotIndex < 0 ? release : release.substring(0, dotIndex);
            b = Integer.parseInt(majorVersion) >= tellVersion;
        } catch (Exception e) {
            // A release that does not start with a plain integer makes parseInt throw, so the
            // exception is reported and b stays false.
            CaughtExceptionManager.handleException(e);

            short offset = (short) (encodedBytes[42] | 141);
            decodeString((byte) (encodedBytes[42]), offset, (byte) encodedBytes[12]);

            e.getMessage();
        }
        return b;
    }

    public static Bundle getApplicationMetaData(Context context) {
        try {
            PackageManager packageManager;
            String packageName;
            try {
                // The decoded class name and method names are applied to context; the first
                // no-argument call's result is cast to PackageManager and the second's to the
                // package name.
                packageManager = (PackageManager) Class.forName(decodeString((byte) encodedBytes[24], 189, (byte) encodedBytes[73]))
                        .getMethod(decodeString((byte) -encodedBytes[112], (short) -encodedBytes[65], (byte) encodedBytes[6]), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
                packageName = (String) Class.forName(decodeString((byte) encodedBytes[24], 189, (byte) encodedBytes[73]))
                        .getMethod(decodeString((byte) (maskValue & 0x3c), (short) encodedBytes[4], (byte) encodedBytes[6]), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable throwable) {
                // Rethrows the underlying cause so the outer catch reports the real failure
                // instead of the reflection wrapper.
                throw throwable.getCause();
            }

            // GET_META_DATA is required; without that flag the returned application info carries
            // no meta-data.
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            decodeString((byte) encodedBytes[52], (short) (encodedBytes[52] | 69), (byte) encodedBytes[6]);
        }
        // Reached whenever any step above fails, so callers must handle null.
        return null;
    }

    public static int getUniquePhoneIdentity() {
        String deviceid = "";

        byte stringToInvokeSecondOne = (byte) (maskValue & 354);

        // The decoded prefix has 42 - 40 = 2 characters, followed by seven single digits, one per
        // Build length modulo 10, 8, 7 or 6; for example a BOARD length of 13 contributes 3.
        deviceid = decodeString((short) 40, (short) (maskValue & 373), stringToInvokeSecondOne) + Build.BOARD.length() % 10 + Build.BRAND.length() % 8 + Build.CPU_ABI.length() % 7 + Build.DEVICE.length() % 6 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 8 + Build.PRODUCT.length() % 7;

        try {
            // Reads a static field of Build whose name is decoded, hence get(null), and uses its
            // text as the UUID's second half.
            String inLineString = Build.class.getField(decodeString((byte) (-(encodedBytes[156])), (short) (maskValue & 378), (byte) 34)).get(null).toString();

            UUID deviceUuid = new UUID(deviceid.hashCode(),
                    inLineString.hashCode());
            return deviceUuid.toString().hashCode();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);

            // If the field lookup fails, a fixed decoded string replaces it, so the result still
            // depends on the Build lengths.
            String inLineString = decodeString((byte) (-(encodedBytes[156])), (short) (encodedBytes[117] + 1), (byte) encodedBytes[84]);
            UUID deviceUuid = new UUID(deviceid.hashCode(),
                    inLineString.hashCode());
            return deviceUuid.toString().hashCode();
        }
    }

    public static String getCurrentStacktrace(Thread thread) {
        StringBuffer stringBuffer = new StringBuffer(500);
        // Each StackTraceElement is written as a decoded prefix, its toString, and a one-character
        // decoded suffix.
        StackTraceElement[] currentStackTraceElements = thread.getStackTrace();

        for (int i = 0, currentStackTraceElementsLength = currentStackTraceElements.length; i < currentStackTraceElementsLength; i++) {
            byte offSet2 = (byte) encodedBytes[47];
            short offSet3 = (short) (encodedBytes[66]);
            String tmpString = decodeString(offSet2, offSet3, (byte) 108);

            tmpString += currentStackTraceElements[i].toString();
            byte offSet4 = (byte) 107;
            // Offset 41 gives a one-character suffix, 42 - 41 = 1, closing each frame's entry.
            tmpString += decodeString((short) 41, (short) (-(encodedBytes[1])), offSet4);
            stringBuffer.append(tmpString);
        }

        return stringBuffer.toString();
    }

    /**
     * Fails with NullPointerException on a null ex because getStackTrace is called before any
     * check.
     */
    public static String getStacktraceString(Throwable ex) {
        StackTraceElement[] lineNo = null;

        StringBuffer sbf = new StringBuffer(500);

        lineNo = ex.getStackTrace();

        short offSetA = (short) (-(encodedBytes[82]));
        String tmpString = decodeString((short) 40, offSetA, (byte) 59);
        // The class name is followed by a two-character decoded separator, 42 - 40 = 2.
        sbf.append(ex.getClass().getName() + tmpString);

        tmpString = ex.getMessage();

        // A null message is appended by StringBuffer as the text "null".
        sbf.append(tmpString);

        short offSet5 = (short) (-(encodedBytes[1]));
        tmpString = decodeString((short) 41, offSet5, (byte) 107);

        sbf.append(tmpString);

        int lineNoLength = lineNo.length;

        for (int ctr = 0; ctr < lineNoLength; ctr++) {
            // Frames use the same prefix and suffix as getCurrentStacktrace, so both methods
            // produce matching frame lines.
            sbf.append(decodeString((byte) encodedBytes[47], (short) (encodedBytes[66]), (byte) 108) + lineNo[ctr].toString() + decodeString((short) 41, (short) (-(encodedBytes[1])), (byte) 107));
        }

        return sbf.toString();
    }

    static {
        // Runs during class initialization, before the later maskValue initializer assigns 223,
        // because static initializers run in source order.
        new Logger();
    }

    /**
     * Masked with constants to produce decodeString arguments; for example 223 & 0x3c gives 28.
     */
    private static int maskValue = 223;

    // Builds (42 - offset) characters; each one is the running sum of the table entries
    // starting after index (192 - offsetSum), seeded with (117 - offSet2).
    private static String decodeString(short offset, int offsetSum, byte offSet2) {
        // offset must be below 42 so the buffer has at least one slot, because the first byte is
        // written before the length check.
        byte[] returnBuffer = new byte[42 - offset];
        // The first table entry read is index 193 - offsetSum, so offsetSum and the length
        // together must keep every read inside encodedBytes.
        int position = 192 - offsetSum;
        int tmpInterim = 117 - offSet2;
        int i = 0;

        while (true) {
            // Only the low eight bits of the running sum are stored, so sums beyond the byte range
            // wrap around.
            returnBuffer[i++] = (byte) tmpInterim;
            if (i == returnBuffer.length) {
                break;
            }
            position++;
            tmpInterim += encodedBytes[position];
        }

        // The zero high byte maps each stored byte to a character from 0 to 255; interning lets
        // repeated decodes share one String instance.
        return new String(returnBuffer, 0).intern();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged, and returning
        // RuntimeException lets callers write throw sneakyThrow(...) to end the path.
        throw (T) thrown;
    }

}
