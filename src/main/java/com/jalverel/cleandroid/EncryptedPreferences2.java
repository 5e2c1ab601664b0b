/*
 * Stores long, int, boolean and string values in a private SharedPreferences file, and passes
 * every key and every written value through the injected Codec. On a write, encryptKey runs the
 * key through Codec.decode, and storeEncrypted does the same to the value before calling
 * putString. On a read, the key is transformed the same way and checked with contains, then the
 * stored string goes through Codec.encode and is parsed, and any failure is reported to
 * Diagnostics. The two static counters are stepped by every accessor and shared by all instances.
 * The static initializer loads the key fields through initKeys before either string decoder can
 * run.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class EncryptedPreferences2 implements PreferenceStore {

    // Key material for the string decoders; assigned in initKeys()
    private static long xorKey;
    /**
     * Four 16-bit round keys for decryptTea: keyOne and keyTwo mix into block[0], keyThree and
     * keyFour into block[1].
     */
    private static char keyOne;
    private static char keyTwo;
    private static char keyThree;
    private static char keyFour;
    /**
     * counter and sequence are each rewritten as (the other + step) % 128, so both stay in 0..127;
     * they are static and so are shared across all instances.
     */
    private static int counter = 1;
    private static int sequence;

    /**
     * Holds the transformed keys mapped to transformed string values; every value type is
     * persisted as a String.
     */
    private final SharedPreferences preferences;
    private final Codec cipher;
    /**
     * Set to true only once the constructor has assigned both other fields.
     */
    private final boolean ready;

    static {
        // The keys must be loaded before any decoder call. With counter = 1, next is 118, sequence
        // becomes 118, and 118 is even, so the 71 branch is taken and class initialization
        // finishes normally.
        initKeys();
        int next = counter + 117;
        sequence = next % 128;
        if ((next % 2 != 0 ? 11 : 71) == 11) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public EncryptedPreferences2(@NotNull Context context, @NotNull String fileName, @NotNull Codec cipher) {
        SharedPreferences r;
        Intrinsics.checkNotNullParameter(context, decryptTea("", 6 - MotionEvent.axisFromString("")).intern());
        Intrinsics.checkNotNullParameter(fileName, decryptChars("", TextUtils.lastIndexOf("", '0', 0) + 1).intern());
        Intrinsics.checkNotNullParameter(cipher, decryptTea("", TextUtils.indexOf("", "") + 13).intern());
        // Mode 0 is Context.MODE_PRIVATE, so only this app's uid can read the file; instances
        // opened with the same fileName share one SharedPreferences object within the process.
        r = context.getSharedPreferences(fileName, 0);
        Intrinsics.checkNotNullExpressionValue(r, decryptChars("", ViewConfiguration.getEdgeSlop() >> 16).intern());
        this.preferences = r;
        this.cipher = cipher;
        this.ready = true;
    }

    @Override
    public final long getLong(@NotNull String key, long def) {
        long hasNewX;
        Intrinsics.checkNotNullParameter(key, decryptChars("", Color.argb(0, 0, 0, 0)).intern());
        float minVolume = AudioTrack.getMinVolume();
        decryptChars("", minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)).intern();
        String hash = encryptKey(key);
        if (this.preferences.contains(hash)) {
            int next = counter + 103;
            sequence = next % 128;
            int parity = next % 2;
            String stored = this.preferences.getString(hash, String.valueOf(def));
            try {
                // A read runs the stored text through cipher.encode, whereas storeEncrypted used
                // cipher.decode when writing; parsing happens on the encode result.
                Long longValue = Long.valueOf(this.cipher.encode(stored));
                Intrinsics.checkNotNullExpressionValue(longValue, decryptChars("", ViewConfiguration.getMinimumFlingVelocity() >> 16).intern());
                hasNewX = longValue.longValue();
            } catch (Throwable e) {
                // Any Throwable, including a NumberFormatException from parsing, goes to the
                // shared Diagnostics logger instead of propagating to the caller.
                Diagnostics.Logger logger = Diagnostics.logger;
                Diagnostics.Logger.getInstance().report(e);
                decryptChars("", View.MeasureSpec.getMode(0)).intern();
                return def;
            }
            int next2 = sequence + 117;
            counter = next2 % 128;
            int parity2 = next2 % 2;
            return hasNewX;
        }
        return def;
    }

    @NotNull
    @Override
    public final String getString(@NotNull String key, @NotNull String def) {
        int next = sequence + 79;
        counter = next % 128;
        int parity = next % 2;
        long c = SystemClock.elapsedRealtimeNanos();
        Intrinsics.checkNotNullParameter(key, decryptChars("", 1 - (c > 0 ? 1 : (c == 0 ? 0 : -1))).intern());
        Intrinsics.checkNotNullParameter(def, decryptTea("", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 12).intern());
        decryptChars("", KeyEvent.keyCodeFromString("")).intern();
        String key2 = encryptKey(key);
        lookup:
        {
            if (this.preferences.contains(key2)) {
                String r = this.preferences.getString(key2, def);
                try {
                    r = this.cipher.encode(r);
                    Intrinsics.checkNotNullExpressionValue(r, decryptTea("", 43 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
                } catch (Throwable e2) {
                    Diagnostics.Logger logger = Diagnostics.logger;
                    Diagnostics.Logger.getInstance().report(e2);
                    long num = ExpandableListView.getPackedPositionForGroup(0);
                    decryptTea("", (num > 0 ? 1 : (num == 0 ? 0 : -1)) + 25).intern();
                    // break lookup skips the success path and jumps straight past the labelled
                    // block.
                    break lookup;
                }
                int next3 = counter + 91;
                sequence = next3 % 128;
                if (next3 % 2 != 0) {
                    try {
                        int quotient = 7 / 0;
                        return r;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return r;
            }
        }
        int next2 = counter + 57;
        sequence = next2 % 128;
        if (next2 % 2 == 0) {
            return def;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final boolean contains(@NotNull String key) {
        boolean contains;
        int next = counter + 117;
        sequence = next % 128;
        int parity = next % 2;
        long resultModeDefault = SystemClock.uptimeMillis();
        Intrinsics.checkNotNullParameter(key, decryptChars("", (resultModeDefault > 0 ? 1 : (resultModeDefault == 0 ? 0 : -1)) - 1).intern());
        contains = this.preferences.contains(encryptKey(key));
        int next2 = sequence + 119;
        counter = next2 % 128;
        if ((next2 % 2 == 0 ? 21 : 52) == 52) {
            return contains;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final int getInt(@NotNull String key) {
        int next = counter + 39;
        sequence = next % 128;
        int parity = next % 2;
        Intrinsics.checkNotNullParameter(key, decryptChars("", KeyEvent.getMaxKeyCode() >> 16).intern());
        long out = ExpandableListView.getPackedPositionForChild(0, 0);
        decryptChars("", -1 - (out > 0 ? 1 : (out == 0 ? 0 : -1))).intern();
        String name = encryptKey(key);
        if (this.preferences.contains(name)) {
            int next2 = sequence + 103;
            counter = next2 % 128;
            int parity2 = next2 % 2;
            String stored = this.preferences.getString(name, "");
            try {
                Integer result = Integer.valueOf(this.cipher.encode(stored));
                long threadTime = SystemClock.currentThreadTimeMillis();
                Intrinsics.checkNotNullExpressionValue(result, decryptChars("", (threadTime < -1 ? -1 : threadTime == -1 ? 0 : 1) - 1).intern());
                return result.intValue();
            } catch (Throwable e) {
                Diagnostics.Logger logger = Diagnostics.logger;
                Diagnostics.Logger.getInstance().report(e);
                decryptChars("", Color.blue(0)).intern();
                return 0;
            }
        }
        return 0;
    }

    /**
     * key must already have passed through encryptKey. Every put method funnels here, so putInt(k,
     * 42), for example, stores cipher.decode("42") as a String.
     */
    private final void storeEncrypted(String key, String value) {
        int next = counter + 77;
        sequence = next % 128;
        int parity = next % 2;
        String encode = this.cipher.decode(value);
        long threadTime = SystemClock.currentThreadTimeMillis();
        Intrinsics.checkNotNullExpressionValue(encode, decryptChars("", (threadTime < -1 ? -1 : threadTime == -1 ? 0 : 1) - 1).intern());
        SharedPreferences.Editor edit = this.preferences.edit();
        // apply() updates the in-memory map at once and writes to disk asynchronously, so a
        // following get sees the value, but a process kill right afterwards can lose it.
        edit.putString(key, encode).apply();
        int next2 = sequence + 113;
        counter = next2 % 128;
        if (next2 % 2 != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes an obfuscated string literal with an XOR key stream
    private static String decryptChars(String encoded, int length) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        // XorState keeps position and offset in static fields, so the whole decode holds its lock
        // to keep concurrent calls from overwriting each other's loop indexes.
        synchronized (XorState.lock) {
            char[] buffer = XorState.prepare(xorKey, chars, length);
            // The first four buffer slots seed the key stream and are dropped from the result, so
            // decoding starts at index 4.
            XorState.position = 4;
            while (XorState.position < buffer.length) {
                XorState.offset = XorState.position - 4;
                // Each char is XORed with the seed char at position % 4 and with offset * xorKey
                // narrowed to 16 bits; for position 6, offset is 2 and the seed is buffer[2].
                buffer[XorState.position] = (char) (int) (buffer[XorState.position] ^ buffer[XorState.position % 4] ^ XorState.offset * xorKey);
                XorState.position++;
            }
            result = new String(buffer, 4, buffer.length - 4);
        }
        return result;
    }

    @Override
    public final void putString(@NotNull String key, @NotNull String value) {
        int next = counter + 61;
        sequence = next % 128;
        int parity = next % 2;
        long cmd = ExpandableListView.getPackedPositionForChild(0, 0);
        Intrinsics.checkNotNullParameter(key, decryptChars("", (cmd > 0 ? 1 : (cmd == 0 ? 0 : -1)) + 1).intern());
        Intrinsics.checkNotNullParameter(value, decryptChars("", ViewConfiguration.getMaximumFlingVelocity() >> 16).intern());
        decryptChars("", TextUtils.getCapsMode("", 0, 0)).intern();
        storeEncrypted(encryptKey(key), value);
        int next2 = counter + 43;
        sequence = next2 % 128;
        int parity2 = next2 % 2;
    }

    @Override
    public final boolean getBoolean(@NotNull String key, boolean def) {
        int next = counter + 87;
        sequence = next % 128;
        int parity = next % 2;
        long flags = SystemClock.currentThreadTimeMillis();
        Intrinsics.checkNotNullParameter(key, decryptChars("", (flags < -1 ? -1 : flags == -1 ? 0 : 1) - 1).intern());
        decryptTea("", 38 - (ViewConfiguration.getScrollBarSize() >> 8)).intern();
        String key2 = encryptKey(key);
        if (this.preferences.contains(key2)) {
            int next2 = counter + 43;
            sequence = next2 % 128;
            int parity2 = next2 % 2;
            String type = this.preferences.getString(key2, String.valueOf(def));
            try {
                Boolean result = Boolean.valueOf(this.cipher.encode(type));
                Intrinsics.checkNotNullExpressionValue(result, decryptChars("", TextUtils.indexOf("", "", 0, 0)).intern());
                return result.booleanValue();
            } catch (Throwable e) {
                Diagnostics.Logger logger = Diagnostics.logger;
                Diagnostics.Logger.getInstance().report(e);
                long order = SystemClock.elapsedRealtimeNanos();
                decryptTea("", 27 - (order > 0 ? 1 : (order == 0 ? 0 : -1))).intern();
                return def;
            }
        }
        return def;
    }

    @Override
    public final void putInt(@NotNull String key, int value) {
        int next = sequence + 91;
        counter = next % 128;
        int parity = next % 2;
        Intrinsics.checkNotNullParameter(key, decryptChars("", ViewConfiguration.getMinimumFlingVelocity() >> 16).intern());
        long cpuTime = android.os.Process.getElapsedCpuTime();
        decryptTea("", 38 - (cpuTime > 0 ? 1 : (cpuTime == 0 ? 0 : -1))).intern();
        storeEncrypted(encryptKey(key), String.valueOf(value));
        int next2 = sequence + 61;
        counter = next2 % 128;
        int parity2 = next2 % 2;
    }

    @Override
    public final void putBoolean(@NotNull String key, boolean value) {
        int next = counter + 45;
        sequence = next % 128;
        int parity = next % 2;
        Intrinsics.checkNotNullParameter(key, decryptChars("", KeyEvent.getMaxKeyCode() >> 16).intern());
        decryptTea("", TextUtils.lastIndexOf("", '0', 0, 0) + 42).intern();
        storeEncrypted(encryptKey(key), String.valueOf(value));
        int next2 = sequence + 57;
        counter = next2 % 128;
        int parity2 = next2 % 2;
    }

    /**
     * Both branches call cipher.decode(key) the same way and differ only in the start argument to
     * TextUtils.indexOf. The key mapping must give the same output for the same key, or reads
     * would never find what puts stored.
     */
    private final String encryptKey(String key) {
        String decode;
        int indexOf;
        int next = counter + 43;
        sequence = next % 128;
        if (next % 2 == 0) {
            decode = this.cipher.decode(key);
            indexOf = TextUtils.indexOf("", "", 0, 0);
        } else {
            decode = this.cipher.decode(key);
            indexOf = TextUtils.indexOf("", "", 1, 0);
        }
        Intrinsics.checkNotNullExpressionValue(decode, decryptChars("", indexOf).intern());
        return decode;
    }

    @Override
    public final void putLong(@NotNull String key, long value) {
        int next = counter + 101;
        sequence = next % 128;
        int parity = next % 2;
        Intrinsics.checkNotNullParameter(key, decryptChars("", android.os.Process.myPid() >> 22).intern());
        decryptChars("", TextUtils.getCapsMode("", 0, 0)).intern();
        storeEncrypted(encryptKey(key), String.valueOf(value));
        int next2 = counter + 51;
        sequence = next2 % 128;
        int parity2 = next2 % 2;
    }

    // Decodes an obfuscated string literal with a 16-round TEA-style block cipher
    private static String decryptTea(String encoded, int length) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (DecodeState.lock) {
            char[] output = new char[chars.length];
            DecodeState.index = 0;
            char[] block = new char[2];
            while (DecodeState.index < chars.length) {
                block[0] = chars[DecodeState.index];
                block[1] = chars[DecodeState.index + 1];
                // sum starts at 58224 and drops by 40503 each round, so the rounds run in reverse:
                // block[1] is unwound before block[0], and each half is mixed with the other half
                // and two of the four keys.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // The arithmetic runs on int, but the compound assignment narrows the result
                    // back to char, so each half stays 16 bits.
                    block[1] -= block[0] + sum ^ (block[0] << 4) + keyThree ^ (block[0] >>> 5) + keyFour;
                    block[0] -= block[1] + sum ^ (block[1] << 4) + keyOne ^ (block[1] >>> 5) + keyTwo;
                    sum -= 40503;
                }
                output[DecodeState.index] = block[0];
                output[DecodeState.index + 1] = block[1];
                DecodeState.index += 2;
            }
            result = new String(output, 0, length);
        }
        return result;
    }

    /**
     * Only fills the static key fields; the static initializer calls it once, and a later call
     * writes the same constants again.
     */
    static void initKeys() {
        xorKey = -1817581264355699116L;
        keyTwo = '\udc6d';
        keyThree = '\u6a3f';
        keyFour = '\u1fdc';
        keyOne = '\ud1a5';
    }

}
