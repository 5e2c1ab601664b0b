/*
 * Static Android helpers: a thread's stack as text, whether this app's accessibility service is
 * enabled, the time left in a 24-hour window from a stored timestamp, whether a permission is
 * declared, an XOR of two strings, and an age test on files named with a millisecond count. Most
 * literal strings these methods use are built at run time by decodeFromInts or decodeWithKey.
 * Those decoders read keys that initStatics sets in the static initializer, so it must run before
 * any decode. Each decoder keeps its loop position in static fields of SharedCounters or
 * CipherCounter and holds that class's LOCK while decoding.
 */
package com.jalverel.cleandroid;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;
import android.widget.ExpandableListView;

import e.a.b.a.a;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import k.d.a.d_2;
import k.d.a.e_2;

public final class StringDecryptor {
    /**
     * Lookup table for decodeFromInts: each input code, shifted by the caller's offset, selects a
     * char here, and keyOffset is then subtracted from that char.
     */
    private static char[] keyChars;

    /**
     * Consulted only when useIntKey is false: true sends decodeFromInts to the branch that reads
     * encodedArray, and false sends it to the int-array branch.
     */
    private static boolean useReversedKey;

    /**
     * Checked first by decodeFromInts; when true, the codes come from the bytes of the text
     * argument and the other sources are ignored.
     */
    private static boolean useIntKey;

    private static int keyOffset;

    /**
     * XORed into every char produced by decodeWithKey; the XOR is done in long arithmetic, and the
     * cast to char keeps only the low 16 bits.
     */
    private static long xorKey;

    /**
     * Like xorKey, padChar and shiftKey are XORed into each output char of decodeWithKey.
     */
    private static char padChar;

    private static int shiftKey;

    /**
     * sequence and counter are rolled forward by the public methods. Each new value is taken
     * modulo 128, so both stay in 0..127, and they are written without any lock.
     */
    private static int sequence;
    private static int counter = 1;

    static {
        // Static initializers run in textual order, so counter is already 1 here. initStatics must
        // run before any method decodes a string.
        initStatics();
        INSTANCE = new StringDecryptor();
        // At class load this gives i = 1 + 115 = 116, so sequence becomes 116.
        int i = counter + 115;
        sequence = i % 128;
        if ((i % 2 != 0 ? 'E' : 'W') != 'W') {
            throw null;
        }
    }

    /**
     * The private constructor allows no other instance; all behaviour is in static methods.
     */
    @d_2
    public static final StringDecryptor INSTANCE;

    private StringDecryptor() {
    }

    /**
     * Builds one string from thread.getStackTrace(). Each frame, in stack order, adds a decoded
     * prefix and then the frame's toString. The StringBuffer starts with room for 500 chars and
     * grows as needed, and a thread with no frames gives an empty string.
     */
    @h.d1.l_2
    @e_2
    public static final String getStackTraceString(@d_2 Thread thread) {
        h.d1.x.L.e(thread, decodeFromInts(null, 127 - TextUtils.indexOf("", "", 0, 0), null, "").intern());
        StringBuffer stringBuffer = new StringBuffer(500);
        StackTraceElement[] stackTrace = thread.getStackTrace();
        h.d1.x.L.d(stackTrace, decodeFromInts(null, 126 - ExpandableListView.getPackedPositionChild(0L), null, "").intern());
        int step = sequence + 73;
        counter = step % 128;
        if (step % 2 == 0) {
        }
        for (StackTraceElement stackTraceElement : stackTrace) {
            // The prefix is decoded anew for each frame, and intern makes all frames share one
            // String instance.
            stringBuffer.append(new StringBuilder().append(decodeFromInts(null, Color.red(0) + 127, null, "").intern())
                    .append(stackTraceElement).toString());
            int loopStep = sequence + 85;
            counter = loopStep % 128;
            int loopParity = loopStep % 2;
        }
        return stringBuffer.toString();
    }

    /**
     * Reports whether any enabled accessibility service belongs to this app's package. The system
     * service is looked up by a decoded name and cast to AccessibilityManager, so a null lookup
     * throws NullPointerException with a decoded message.
     */
    public static boolean isAccessibilityServiceEnabled(@d_2 Context context) {
        h.d1.x.L.e(context, decodeWithKey("", "", (char) (ViewConfiguration.getPressedStateDuration() >> 16), "", 6783570 - Color.red(0)).intern());
        Object systemService = context.getSystemService(decodeFromInts(null, (android.os.Process.getThreadPriority(0) + 20 >> 6) + 127, null, "").intern());
        if (systemService == null) {
            throw new NullPointerException(decodeFromInts(null, 126 - TextUtils.indexOf("", '0', 0, 0), null, "").intern());
        }
        // -1 is the feedback mask that covers all feedback types, so services of every kind are
        // listed.
        Iterator<AccessibilityServiceInfo> it = ((AccessibilityManager) systemService).getEnabledAccessibilityServiceList(-1).iterator();
        int step = sequence + 49;
        counter = step % 128;
        int parity = step % 2;
        PackageItemInfo packageItemInfo;
        do {
            // Each pass tests hasNext first, so an empty list, or running out of services, returns
            // false.
            if ((it.hasNext() ? 29 : 68) != 29) {
                return false;
            }
            int loopStep = counter + 51;
            sequence = loopStep % 128;
            int loopParity = loopStep % 2;
            AccessibilityServiceInfo accessibilityServiceInfo = it.next();
            char mirrorKey = (char) (AndroidCharacter.getMirror('0') + 14090);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            h.d1.x.L.d(accessibilityServiceInfo, decodeWithKey("", "", mirrorKey, "", 1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)).intern());
            // The serviceInfo's packageName is passed with context.getPackageName() to h.d1.x.L.a
            // in the loop condition, and the method returns true when that yields true.
            packageItemInfo = accessibilityServiceInfo.getResolveInfo().serviceInfo;
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            h.d1.x.L.d(packageItemInfo, decodeWithKey("", "", (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)), "", Drawable.resolveOpacity(0, 0)).intern());
        } while ((h.d1.x.L.a(packageItemInfo.packageName, context.getPackageName()) ? 31 : 11) == 11);
        return true;
    }

    /**
     * Returns the milliseconds left in a 24-hour (86,400,000 ms) window that starts at metadata's
     * last timestamp. It returns 0 when request is skipped, when request is completed, or when
     * h.d1.x.L.a holds for request.type and a decoded string.
     */
    public static long getRetryDelay(@d_2 Metadata metadata, @d_2 Request request) {
        int step = sequence + 95;
        counter = step % 128;
        int parity = step % 2;
        h.d1.x.L.e(metadata, decodeWithKey("", "", (char) (ExpandableListView.getPackedPositionGroup(0L) + 8079), "", (byte) KeyEvent.getModifierMetaStateMask() + 1301526415).intern());
        h.d1.x.L.e(request, decodeWithKey("", "", (char) (60672 - ImageFormat.getBitsPerPixel(0)), "", -1066750746 - MotionEvent.axisFromString("")).intern());
        if (!request.skipped && !h.d1.x.L.a(request.type, decodeFromInts(null, 126 - TextUtils.indexOf("", '0', 0, 0), null, "").intern())) {
            int checkStep = counter + 89;
            sequence = checkStep % 128;
            if ((checkStep % 2 != 0 ? 1 : 0) != 0) {
                boolean completed = request.completed;
                throw null;
            }
            if (!request.completed) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastTimestamp = metadata.getLastTimestamp();
                // When no timestamp is stored (zero or negative), the current time is recorded and
                // a full day is returned, so the first call starts the window.
                if ((lastTimestamp <= 0L ? 0 : 1) != 1) {
                    int storeStep = counter + 7;
                    sequence = storeStep % 128;
                    PreferenceStore store;
                    int keyStart;
                    int keyLength;
                    char keyChar;
                    if (storeStep % 2 != 0) {
                        store = metadata.getPreferences();
                        keyStart = 79 - Color.alpha(0);
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        keyLength = 60 % (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1);
                        float maxVolume = AudioTrack.getMaxVolume();
                        keyChar = (char) ((maxVolume > 2.0F ? 1 : maxVolume == 2.0F ? 0 : -1) + 0);
                    } else {
                        store = metadata.getPreferences();
                        keyStart = Color.alpha(0) + 16;
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        keyLength = (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1) + 17;
                        float maxVolume = AudioTrack.getMaxVolume();
                        keyChar = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                    }
                    // Metadata.decodeString builds the preference key from arguments chosen by the
                    // parity of storeStep; both branches store the current time as the value.
                    store.putLong(Metadata.decodeString(keyStart, keyLength, keyChar).intern(), currentTimeMillis);
                    return 86400000L;
                }
                // Example: a last timestamp 6 hours ago gives 86,400,000 - 21,600,000 =
                // 64,800,000, and 30 hours ago would go negative and clamps to 0. A last timestamp
                // later than the current clock makes the elapsed time negative, so the result
                // exceeds a full day.
                long remaining = Math.max(0L, 86400000L - (currentTimeMillis - lastTimestamp));
                int resultStep = sequence + 95;
                counter = resultStep % 128;
                if ((resultStep % 2 == 0 ? 64 : 22) == 22) {
                    return remaining;
                }
                throw null;
            }
        }
        return 0L;
    }

    /**
     * Checks whether permission appears in PackageInfo.requestedPermissions, which lists what the
     * manifest declares and says nothing about whether the permission was granted at run time.
     */
    public static boolean hasPermission(@d_2 Context context, @d_2 String permission) {
        int step = sequence + 125;
        counter = step % 128;
        int parity = step % 2;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        h.d1.x.L.e(context, decodeWithKey("", "", (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1), "", (KeyEvent.getMaxKeyCode() >> 16) + 6783570).intern());
        h.d1.x.L.e(permission, decodeWithKey("", "", (char) (ViewConfiguration.getTouchSlop() >> 8), "", ViewConfiguration.getJumpTapTimeout() >> 16).intern());
        boolean granted = false;
        try {
            // 4096 is PackageManager.GET_PERMISSIONS, without which requestedPermissions is not
            // filled in.
            String[] requestedPermissions = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096).requestedPermissions;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            h.d1.x.L.d(requestedPermissions, decodeWithKey("", "", (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1), "", (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1).intern());
            // The result of h.U0.l_2.d is searched with contains, so only an exact, case-sensitive
            // name matches.
            granted = h.U0.l_2.d(requestedPermissions).contains(permission);
        } catch (Exception e) {
            // Any exception, including a missing package, returns false, because granted is
            // assigned only by the last statement in the try block.
            return granted;
        }
        int endStep = counter + 113;
        sequence = endStep % 128;
        int endParity = endStep % 2;
        return granted;
    }

    @d_2
    public static String xorStrings(@d_2 String text, @d_2 String key) {
        h.d1.x.L.e(text, decodeFromInts(null, 127 - View.getDefaultSize(0, 0), null, "").intern());
        char keyChar = (char) (android.os.Process.getGidForName("") + 65092);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        h.d1.x.L.e(key, decodeWithKey("", "", keyChar, "", -806155586 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)).intern());
        // Repeat the text until it is as long as the key
        if ((text.length() < key.length() ? 0 : 1) != 1) {
            int step = counter + 13;
            sequence = step % 128;
            int parity = step % 2;
            // Example: text "ab" with a 5-char key grows to "ababa", because each pass appends
            // text.charAt(length % 2). An empty text with a non-empty key makes that modulo divide
            // by zero and throws ArithmeticException.
            int length = text.length();
            int keyLength = key.length();
            String padded = text;
            for (; length < keyLength; length++) {
                padded = a.a(padded).append(text.charAt(length % text.length())).toString();
            }
            text = padded;
        }
        StringBuffer stringBuffer = new StringBuffer();
        int length = text.length();
        for (int i = 0; (i < length ? 0 : 1) == 0; i++) {
            int loopStep = counter + 81;
            sequence = loopStep % 128;
            int loopParity = loopStep % 2;
            // Example: 'A' (65) XOR 'B' (66) is 3. An empty key with a non-empty text throws
            // ArithmeticException from i % 0, and two empty strings give an empty result.
            stringBuffer.append((char) (text.charAt(i) ^ key.charAt(i % key.length())));
        }
        String result = stringBuffer.toString();
        h.d1.x.L.d(result, decodeFromInts(null, TextUtils.lastIndexOf("", '0', 0) + 128, null, "").intern());
        return result;
    }

    /**
     * Parses the digits kept from the file name as milliseconds since the epoch. Returns true when
     * that time is earlier than the current Calendar time minus 14 days (1,209,600,000 ms); a time
     * equal to the cutoff does not count as older.
     */
    public static boolean isOlderThanTwoWeeks(@d_2 File file) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        h.d1.x.L.e(file, decodeWithKey("", "", (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 37983), "", MotionEvent.axisFromString("") + 1).intern());
        Calendar instance = Calendar.getInstance();
        h.d1.x.L.d(instance, decodeFromInts(null, KeyEvent.normalizeMetaState(0) + 127, null, "").intern());
        Date time = instance.getTime();
        h.d1.x.L.d(time, decodeWithKey("", "", (char) (View.MeasureSpec.getMode(0) + 28803), "", -1090010187 - ImageFormat.getBitsPerPixel(0)).intern());
        long cutoff = time.getTime() - 1209600000L;
        String name = file.getName();
        char doubleTapTimeout = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        float complexToFloat = TypedValue.complexToFloat(0);
        h.d1.x.L.d(name, decodeWithKey("", "", doubleTapTimeout, "", (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1939594825).intern());
        // Keep only the trailing digits of the file name
        int index = h.l1.s.c((CharSequence) name);
        // Moving left from index, digits are skipped, and the first non-digit ends the scan and
        // cuts name there. If every char checked is a digit, the loop ends at -1 and the whole
        // name is parsed.
        while (index >= 0) {
            int step = counter + 111;
            sequence = step % 128;
            int parity = step % 2;
            if ((!Character.isDigit(name.charAt(index)) ? 0 : 1) != 0) {
                index--;
                int digitStep = counter + 43;
                sequence = digitStep % 128;
                int digitParity = digitStep % 2;
                continue;
            }
            int cutStep = sequence + 111;
            counter = cutStep % 128;
            char offsetBefore;
            int shift;
            if (cutStep % 2 == 0) {
                name = name.substring(index / 1);
                offsetBefore = (char) TextUtils.getOffsetBefore("", 0);
                shift = ViewConfiguration.getMaximumDrawingCacheSize() / 12;
            } else {
                // If the scan began at the last char, "log_42" stops at '_' and keeps "42". That
                // is 42 ms after the epoch, far before the cutoff, so the result is true.
                name = name.substring(index + 1);
                offsetBefore = (char) TextUtils.getOffsetBefore("", 0);
                shift = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
            }
            h.d1.x.L.d(name, decodeWithKey("", "", offsetBefore, "", shift).intern());
            break;
        }
        // When the scan stops at once on a non-digit, the string left is empty or not numeric, and
        // Long.parseLong throws NumberFormatException.
        long parseLong = Long.parseLong(name);
        return (new Date(parseLong).getTime() < cutoff ? 45 : 78) != 78;
    }

    /**
     * Reads codes from last to first. Each code, adjusted by keyOffset2, indexes keyChars, and
     * keyOffset is subtracted from the char found, so output position 0 comes from the final code.
     * useIntKey takes the codes from the bytes of text and adds keyOffset2. Otherwise
     * useReversedKey takes them from encodedArray's chars and the last branch from charsCopy, both
     * subtracting keyOffset2.
     */
    private static String decodeFromInts(int[] charsCopy, int keyOffset2, String encodedArray, String text) {
        try {
            byte[] bytesCopy = (byte[]) (text != null ? text.getBytes("") : text);
            char[] encodedCopy = (char[]) (encodedArray != null ? encodedArray.toCharArray() : encodedArray);

            // The loop index and length live in SharedCounters' static fields, so the lock keeps
            // concurrent decodes from overwriting each other's position.
            synchronized (SharedCounters.LOCK) {
                char[] currentKey = keyChars;
                int currentOffset = keyOffset;
                if (useIntKey) {
                    int total = bytesCopy.length;
                    SharedCounters.total = total;
                    SharedCounters.count = 0;
                    char[] decodedArray = new char[total];

                    while (SharedCounters.count < SharedCounters.total) {
                        // Example: codes {5, 9} give output[0] = keyChars[9 + keyOffset2] -
                        // keyOffset and output[1] = keyChars[5 + keyOffset2] - keyOffset. Bytes
                        // are signed, so a byte above 127 yields a negative code.
                        int mappedIndex = bytesCopy[SharedCounters.total - SharedCounters.count - 1];

                        decodedArray[SharedCounters.count] = (char) (currentKey[mappedIndex
                                + keyOffset2] - currentOffset);
                        SharedCounters.count++;
                    }
                    return new String(decodedArray);
                }
                if (useReversedKey) {

                    int total = encodedCopy.length;
                    SharedCounters.total = total;
                    SharedCounters.count = 0;

                    char[] decodedArray = new char[total];

                    while (SharedCounters.count < SharedCounters.total) {
                        int mappedIndex = encodedCopy[SharedCounters.total - SharedCounters.count - 1];
                        decodedArray[SharedCounters.count] = (char)
                                (currentKey[mappedIndex - keyOffset2] - currentOffset);

                        SharedCounters.count++;
                    }
                    return new String(decodedArray);
                }

                int total = charsCopy.length;
                SharedCounters.total = total;
                SharedCounters.count = 0;

                char[] decodedArray = new char[total];

                while (SharedCounters.count < SharedCounters.total) {
                    int mappedIndex = charsCopy[SharedCounters.total - SharedCounters.count - 1];
                    decodedArray[SharedCounters.count] = (char)
                            (currentKey[mappedIndex - keyOffset2] - currentOffset);
                    SharedCounters.count++;
                }
                return new String(decodedArray);
            }
        } catch (Throwable thrown) {
            // Any failure, such as an index outside keyChars or a checked exception from getBytes,
            // leaves through sneakyThrow unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * keyB seeds tableA and keyA seeds tableB, and both are indexed from 0 to 3. idChar is XORed
     * into tableA's first entry and shiftLeft is added to tableB's third entry. Each step then
     * derives a new 16-bit value, which is XORed with xorKey, shiftKey and padChar into one input
     * char.
     */
    private static String decodeWithKey(String keyA, String keyB, char idChar, String input, int shiftLeft) {
        char[] inputArray = (char[]) (input != null ? input.toCharArray() : input);
        char[] tableA = (char[]) (keyB != null ? keyB.toCharArray() : keyB);
        char[] tableB = (char[]) (keyA != null ? keyA.toCharArray() : keyA);

        // CipherCounter's static index and value hold the loop state, and the lock stops
        // concurrent decodes from sharing them.
        synchronized (CipherCounter.LOCK) {
            char[] workingTableA = (char[]) tableA.clone();
            char[] workingTableB = (char[]) tableB.clone();
            workingTableA[0] = (char) (workingTableA[0] ^ idChar);
            workingTableB[2] = (char) (shiftLeft + workingTableB[2]);

            int length = inputArray.length;
            char[] output = new char[length];
            CipherCounter.index = 0;

            while (CipherCounter.index < length) {
                // Step i reads slot i % 4 of A and slot (i + 2) % 4 of B, then rewrites slot (i +
                // 3) % 4 of both. At i = 0 that means slots 0, 2 and 3, and at i = 1 slots 1, 3
                // and 0, so each step feeds later ones.
                int indexA1 = (CipherCounter.index + 2) % 4;
                int indexB1 = (CipherCounter.index + 3) % 4;
                int currentIndexA = CipherCounter.index % 4;

                // The sum fits in an int: at most 65535 * 32718 + 65535 = 2,144,239,665, just
                // under Integer.MAX_VALUE.
                CipherCounter.value =
                        (char) ((workingTableA[currentIndexA] * 32718 + workingTableB[indexA1]) % 65535);

                // B's slot must be computed from A's old value in that slot before the next
                // statement overwrites it; swapping the two statements would change every later
                // output.
                workingTableB[indexB1] =
                        (char) ((workingTableA[indexB1] * 32718 + workingTableB[indexA1]) / 65535);

                workingTableA[indexB1] = CipherCounter.value;

                inputArray[CipherCounter.index]
                        = (char) (workingTableA[indexB1]
                        ^ inputArray[CipherCounter.index] ^ xorKey
                        ^ shiftKey ^ padChar);

                output[CipherCounter.index] = inputArray[CipherCounter.index];

                CipherCounter.index++;
            }
            return new String(output);
        }
    }

    /**
     * Sets the configuration read by both decoders. With useIntKey true, decodeFromInts takes the
     * byte branch and never consults useReversedKey.
     */
    static void initStatics() {
        useIntKey = true;
        keyOffset = 297;
        xorKey = -7189111743073687443L;
        useReversedKey = true;
        char[] prgRKeyArr = {};
        keyChars = prgRKeyArr;
        padChar = 0;
        shiftKey = 0;
    }

    /**
     * Rethrows any Throwable, checked or not, without declaring it, because the cast to T is
     * erased at run time. The RuntimeException return type lets callers write throw
     * sneakyThrow(e), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
