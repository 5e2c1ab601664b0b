/*
 * Provides a singleton whose isConnected reports whether the device looks online, using strings
 * that the private routine a rebuilds from byteTable and fixed offsets. The static block runs init
 * first, so a never reads unset values. isConnected returns true on denied permission, API below
 * 23, a failed service lookup or any exception; only the final capability test can give false.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import k.d.a.NotNull;

public final class StringDecoder3 {
    /**
     * In a, baseOffset shifts table positions, lengthOffset the length and charOffset the first
     * character; init sets all three.
     */
    private static int baseOffset;
    private static int lengthOffset;
    private static int charOffset;
    private static byte[] byteTable;
    /**
     * Read only when byteTable is null; init never assigns it.
     */
    private static short[] shortTable;
    /**
     * state and sequence step by sums modulo 128; their parity picks branches.
     */
    private static int state = 1;
    @NotNull
    public static final StringDecoder3 INSTANCE;
    private static int sequence;

    static {
        init();
        INSTANCE = new StringDecoder3();
        // With state 1, local is 68, so sequence becomes 68 and, being even, the throw is skipped.
        int local = state + 67;
        sequence = local % 128;
        if ((local % 2 != 0 ? 18 : 98) != 98) {
            try {
                throw null;
            } catch (Throwable var2) {
                throw var2;
            }
        }
    }

    private StringDecoder3() {
    }

    @SuppressLint({"MissingPermission"})
    public static boolean isConnected(@NotNull Context var0) {
        int next = state + 109;
        sequence = next % 128;
        int parity = next % 2;
        int var1 = -166469337 - (ViewConfiguration.getEdgeSlop() >> 16);
        int var2 = -89 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        short var3 = (short) KeyEvent.keyCodeFromString("");
        int zero = 0;
        h.d1.x.Intrinsics.e(var0,
                a(var1, var2, var3, 1510749686 - TextUtils.indexOf("", '0', 0), (byte) View.resolveSizeAndState(0, 0, 0))
                .intern());
        ConnectivityManager manager;
        Exception error;
        try {
            PermissionHelper helper = PermissionHelper.INSTANCE;
            // A false answer from isGranted returns true before the service is touched.
            if ((PermissionHelper.isGranted(var0,
                    a((ViewConfiguration.getPressedStateDuration() >> 16) - 166469339,
                    -90 - TextUtils.indexOf("", '0', 0, 0), (short) (ViewConfiguration.getTouchSlop() >> 8),
                    TextUtils.indexOf("", '0') + 1510749695, (byte) (-1 - TextUtils.indexOf("", '0', 0, 0))).intern())
                    ? 0 : 1) == 1) {
                return true;
            }
            int var5 = TextUtils.indexOf("", '0', 0) - 166469336;
            float complexToFloat = TypedValue.complexToFloat(0);
            int var6 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) - 89;
            short var7 = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
            int var8 = TextUtils.indexOf("", "", 0) + 1510749733;
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // A result that is not a ConnectivityManager throws ClassCastException at the cast,
            // which the catch turns into true.
            Object systemService = var0.getSystemService(a(var5, var6, var7, var8,
                    (byte) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1))).intern());
            // A missing service throws inside the try, so the catch also returns true.
            if (systemService == null) {
                throw new NullPointerException(a((ViewConfiguration.getTouchSlop() >> 8) - 166469326,
                        Color.rgb(0, 0, 0) + 16777127, (short) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
                        (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1510749745,
                        (byte) (MotionEvent.axisFromString("") + 1)).intern());
            }
            manager = (ConnectivityManager) systemService;
            // getActiveNetwork needs API 23, so older devices report true.
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            }
        } catch (Exception var9) {
            error = var9;
            return true;
        }
        // Each call adds 220 to state modulo 128, keeping it odd from 1, so parity2 is 1 and
        // parity3 is 0 every time; the first call gives state 93 and sequence 124.
        int next2 = sequence + 111;
        state = next2 % 128;
        int parity2 = next2 % 2;
        NetworkCapabilities capabilities;
        check: {
            try {
                if (parity2 != 0) {
                    capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                    // Null capabilities give true; otherwise break check jumps to the final test.
                    if ((capabilities != null ? 59 : 21) != 59) {
                        return true;
                    }
                    break check;
                }
                capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            } catch (Exception var9) {
                error = var9;
                return true;
            }
            try {
                try {
                    // The division throws ArithmeticException, caught below, so this branch
                    // returns true before the null test.
                    int trap = 77 / 0;
                    if ((capabilities == null ? 1 : zero) == 1) {
                        return true;
                    }
                } catch (Exception var9) {
                    error = var9;
                    return true;
                }
            } catch (Throwable var9) {
                throw var9;
            }
        }
        int next3 = state + 31;
        sequence = next3 % 128;
        int parity3 = next3 % 2;
        try {
            // parity3 picks the capability tested; by the trace above it is 0, so 12 is checked.
            return parity3 != 0 ? capabilities.hasCapability(71) : capabilities.hasCapability(12);
        } catch (Exception var9) {
            error = var9;
        }
        // Reached only when hasCapability threw.
        return true;
    }

    /**
     * Builds var1 plus lengthOffset characters: the first is var0 plus charOffset, each later one
     * the previous plus (table entry plus var2) XOR var4. A var1 of -80 gives eight characters;
     * zero or less gives an empty string.
     */
    private static String a(int var0, int var1, short var2, int var3, byte var4) {
        String result;
        // DecodeState fields hold loop state shared by all callers, so the lock stops concurrent
        // calls overwriting each other.
        synchronized (DecodeState.lock) {
            StringBuilder var8 = new StringBuilder();
            var1 += lengthOffset;
            int zero = 0;
            // a length of -1 means the length is read from the table
            int var5;
            if (var1 == -1) {
                var5 = 1;
            } else {
                var5 = 0;
            }
            if (var5 != 0) {
                if (byteTable != null) {
                    var1 = (byte) (byteTable[baseOffset + var3] + lengthOffset);
                } else {
                    var1 = (short) (shortTable[baseOffset + var3] + lengthOffset);
                }
            }

            if (var1 > 0) {
                // Reading starts length minus 2 entries past baseOffset plus var3, one further
                // when the length came from that entry, so characters lie after it.
                DecodeState.bLen = var3 + var1 - 2 + baseOffset + (var5 != 0 ? 1 : zero);
                DecodeState.bSeed = var4;
                DecodeState.bChar = (char) (var0 + charOffset);
                var8.append(DecodeState.bChar);
                DecodeState.bChar2 = DecodeState.bChar;
                DecodeState.bLen2 = 1;

                while (DecodeState.bLen2 < var1) {
                    if (byteTable != null) {
                        // Post-decrement consumes entries from the highest index down.
                        byte var6 = byteTable[DecodeState.bLen--];
                        DecodeState.bChar = (char) (DecodeState.bChar2 + ((byte) (var6 + var2) ^ DecodeState.bSeed));
                    } else {
                        short var9 = shortTable[DecodeState.bLen--];
                        DecodeState.bChar = (char) (DecodeState.bChar2 + ((short) (var9 + var2) ^ DecodeState.bSeed));
                    }

                    var8.append(DecodeState.bChar);
                    DecodeState.bChar2 = DecodeState.bChar;
                    DecodeState.bLen2++;
                }
            }

            result = var8.toString();
        }
        return result;
    }

    /**
     * Sets what a reads; the static block calls it before creating INSTANCE.
     */
    static void init() {
        lengthOffset = 88;
        charOffset = 166469436;
        baseOffset = -1510749687;
        byteTable = new byte[] {};
    }
}
