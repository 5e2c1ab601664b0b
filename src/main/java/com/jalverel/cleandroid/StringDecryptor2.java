/*
 * Request built from RequestParams2. It passes the params, the result of m_2.a.e.d.b() and a name
 * from decodeChars to ParamsRequest. decodeChars reads one of three inputs from last to first,
 * offsets each element by hashLength, looks it up in alphabet and subtracts shiftBase. The static
 * flags pick the input, and SharedCounters' static count and total serve as loop counters while
 * SharedCounters.LOCK is held.
 */
package com.jalverel.cleandroid;

import android.text.TextUtils;
import android.widget.ExpandableListView;

import java.nio.charset.StandardCharsets;

import k.d.a.NotNull;

import h.d1.x.Intrinsics;

public final class StringDecryptor2 extends ParamsRequest {


    public StringDecryptor2(@NotNull RequestParams2 params) {


        // The super call must be the first statement, so it runs before params is checked.
        super(params, m_2.a.e.d.b(),
              decodeChars(null, 127 - TextUtils.indexOf("", ""), null, "").intern());
        Intrinsics.f(params, decodeChars(null, 127 - ExpandableListView.getPackedPositionType(0L), null, "").intern());


    }

    private static char[] alphabet = {};

    /**
     * Subtracted from every looked-up char; for example, a table entry of 205 becomes char 65.
     */
    private static int shiftBase = 140;

    /**
     * Both flags start true and are not changed in this class, so the byte branch is taken. The
     * char and int branches run only when useBytesFlag is false.
     */
    private static boolean useSourceFlag = true;

    private static boolean useBytesFlag = true;

    // Decodes an obfuscated string constant by reading the source in reverse and mapping it through the alphabet.
    private static String decodeChars(int[] xorMask, int hashLength, String sourceStr, String hashedBytesStr) {
        // ISO-8859-1 gives one byte per char below 256. Java bytes are signed, so char 200 reads
        // as -56, and with hashLength 127 it indexes 71.
        byte[] sourceBytes = (byte[]) (hashedBytesStr != null ? hashedBytesStr.getBytes(StandardCharsets.ISO_8859_1) : hashedBytesStr);
        char[] sourceChars = (char[]) (sourceStr != null ? sourceStr.toCharArray() : sourceStr);
        String output;
        // count and total are static, so without the lock concurrent decodes would share loop
        // counters.
        synchronized (SharedCounters.LOCK) {
            char[] keys = alphabet;
            int base = shiftBase;
            char[] resultChars;
            if (useBytesFlag) {
                // Assigning total inline sizes the result and bounds the loop. Position count
                // reads from total - 1 - count, so total 3 reads indices 2, 1, 0.
                resultChars = new char[SharedCounters.total = sourceBytes.length];
                SharedCounters.count = 0;
                while (SharedCounters.count < SharedCounters.total) {
                    resultChars[SharedCounters.count] = (char) (keys[(sourceBytes[(SharedCounters.total - 1) - SharedCounters.count]
                                                                      + hashLength)] - base);
                    SharedCounters.count++;
                }
                output = new String(resultChars);
            } else if (useSourceFlag) {
                resultChars = new char[SharedCounters.total = sourceChars.length];
                SharedCounters.count = 0;
                while (SharedCounters.count < SharedCounters.total) {
                    // This branch subtracts hashLength instead of adding it.
                    resultChars[SharedCounters.count] = (char) (keys[(sourceChars[(SharedCounters.total - 1) - SharedCounters.count]
                                                                      - hashLength)] - base);
                    SharedCounters.count++;
                }
                output = new String(resultChars);
            } else {
                resultChars = new char[SharedCounters.total = xorMask.length];
                SharedCounters.count = 0;
                while (SharedCounters.count < SharedCounters.total) {
                    // The int branch also subtracts hashLength.
                    resultChars[SharedCounters.count] = (char) (keys[(xorMask[(SharedCounters.total - 1) - SharedCounters.count] - hashLength)]
                                                                - base);
                    SharedCounters.count++;
                }
                output = new String(resultChars);
            }
        }
        return output;
    }

}
