/*
 * Stores string key/value pairs in a private SharedPreferences file named by the caller, passing
 * every key and every value through the supplied StringCodec before writing. get encodes the key,
 * checks that it is present, and decodes the stored value, returning the default when the key is
 * absent or decoding throws. put encodes both key and value, and remove2 encodes the key, before
 * editing the file. Each method also steps the static counter and counterNext fields modulo 128,
 * and decodeString rebuilds text through a shifting, rotating and reversing routine guarded by a
 * shared lock.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import k.d.a.d_2;
import k.d.a.e_2;

public final class EncryptedPreferences implements KeyValueStore
{
    /**
     * Subtracted from every char in decodeString; initShiftKey sets it to 78 from the static
     * initializer, before any instance can exist.
     */
    private static int shiftKey;
    /**
     * Every update to counter and counterNext is reduced modulo 128, so both stay in 0..127.
     */
    private static int counter = 1;
    private static int counterNext;
    /**
     * Holds only encoded keys and encoded values, never the plain strings passed to get, put or
     * remove2.
     */
    private final SharedPreferences prefs;
    /**
     * Used in both directions, so an entry written by put reads back correctly only if decode
     * undoes encode.
     */
    private final StringCodec cipher;
    private final boolean initialized;

    static {
        // Runs first so shiftKey is set; counter starts at 1, so counterNext becomes (1 + 101) %
        // 128 = 102.
        initShiftKey();
        final int step = counter + 101;
        counterNext = step % 128;
        final int parity = step % 2;
    }

    public EncryptedPreferences(@d_2 final Context context, @d_2 final String name, @d_2 final StringCodec cipher) {
        h.d1.x.L.f(context,
                decodeString(true, 188 - KeyEvent.normalizeMetaState(0), 7 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                "", Gravity.getAbsoluteGravity(0, 0) + 5).intern());
        h.d1.x.L.f(name,
                decodeString(true, 176 - TextUtils.lastIndexOf("", '0'), 18 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                "",
                12 - ImageFormat.getBitsPerPixel(0)).intern());
        h.d1.x.L.f(cipher,
                decodeString(false, TextUtils.indexOf("", '0', 0) + 186, View.MeasureSpec.getMode(0) + 13,
                "", 3 - TextUtils.lastIndexOf("", '0'))
                .intern());
        // Mode 0 is MODE_PRIVATE, so the file is readable only by this app's user id.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
        h.d1.x.L.a(sharedPreferences,
                decodeString(true, 332 - (ViewConfiguration.getFadingEdgeLength() >> 16), (android.os.Process.myPid() >> 22) + 50,
                "",
                Color.green(0) + 2).intern());
        this.prefs = sharedPreferences;
        this.cipher = cipher;
        this.initialized = true;
    }

    @Override
    @e_2
    public final String get(@d_2 final String key, @e_2 final String defaultValue) {
        final int step = counterNext + 15;
        counter = step % 128;
        final int parity = step % 2;
        final int offset = 187 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        final int length = 3 - TextUtils.getOffsetAfter("", 0);
        final float origin = PointF.length(0.0F, 0.0F);
        h.d1.x.L.f(key, decodeString(true, offset, length, "", 2 - (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1)).intern());
        // The lookup finds an entry only if cipher.encode returns, for the same key, exactly what
        // it returned when put stored it.
        final String storedKey = this.encryptKey(key);
        // Comparing against 1 makes this branch run only when the encoded key exists; a missing
        // key returns defaultValue without touching the codec.
        if ((this.prefs.contains(storedKey) ? 0 : 1) != 1) {
            final int innerStep = counterNext + 7;
            counter = innerStep % 128;
            final int innerParity = innerStep % 2;
            // The key is known to exist here, so getString returns the stored encoded string and
            // defaultValue serves only as its fallback.
            final String stored = this.prefs.getString(storedKey, defaultValue);
            final String value;
            try {
                // Any Throwable from decode is caught, so a corrupted or foreign entry yields
                // defaultValue instead of an exception.
                value = this.cipher.decode(stored);
            } catch (Throwable t) {
                // A value that cannot be decoded falls back to the default
                h.d1.x.m0.b(EncryptedPreferences.class).y();
                decodeString(true, 162 - (ViewConfiguration.getFadingEdgeLength() >> 16), View.resolveSize(0, 0) + 25,
                        "",
                        (ViewConfiguration.getTouchSlop() >> 8) + 15).intern();
                // defaultValue is returned as given and is never passed through the codec.
                return defaultValue;
            }
            final int returnStep = counterNext + 37;
            counter = returnStep % 128;
            final int returnParity = returnStep % 2;
            return value;
        }
        return defaultValue;
    }

    @Override
    public final void put(@d_2 final String key, @d_2 final String value) {
        final int step = counterNext + 27;
        counter = step % 128;
        final int parity = step % 2;
        final float maxVolume = AudioTrack.getMaxVolume();
        final int keyOffset = 188 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        final int keyLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 3;
        final float origin = PointF.length(0.0F, 0.0F);
        h.d1.x.L.f(key, decodeString(true, keyOffset, keyLength, "", (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1) + 2).intern());
        final int valueOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 186;
        final float complexToFloat = TypedValue.complexToFloat(0);
        h.d1.x.L.f(value,
                decodeString(false, valueOffset, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 5, "",
                (android.os.Process.getThreadPriority(0) + 20 >> 6) + 5).intern());
        final String storedKey = this.encryptKey(key);
        // The value is encoded independently of the key, so each needs its own decode to read
        // back.
        final String encoded = this.cipher.encode(value);
        h.d1.x.L.a((Object) encoded,
                decodeString(false, View.MeasureSpec.makeMeasureSpec(0, 0) + 178, Color.green(0) + 29,
                "",
                (ViewConfiguration.getWindowTouchSlop() >> 8) + 17).intern());
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after put already sees the new value.
        this.prefs.edit().putString(storedKey, encoded).apply();
        final int endStep = counterNext + 37;
        counter = endStep % 128;
        final int endParity = endStep % 2;
    }

    @Override
    public final void remove2(@d_2 final String key) {
        final int step = counter + 101;
        counterNext = step % 128;
        final int parity = step % 2;
        final int offset = 186 - ExpandableListView.getPackedPositionChild(0L);
        final int length = KeyEvent.getDeadChar(0, 0) + 3;
        final long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        h.d1.x.L.f(key,
                decodeString(true, offset, length, "",
                1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)).intern());
        // Removing a key that is not present leaves the file unchanged.
        this.prefs.edit().remove(this.encryptKey(key)).apply();
        final int endStep = counterNext + 57;
        counter = endStep % 128;
        final int endParity = endStep % 2;
    }

    private final String encryptKey(final String key) {
        final int step = counterNext + 11;
        counter = step % 128;
        final int parity = step % 2;
        final String encode = this.cipher.encode(key);
        h.d1.x.L.a((Object) encode,
                decodeString(true, 178 - Color.argb(0, 0, 0, 0), AndroidCharacter.getMirror('0') - 21,
                "",
                (ViewConfiguration.getFadingEdgeLength() >> 16) + 22).intern());
        final int endStep = counter + 13;
        counterNext = endStep % 128;
        final int endParity = endStep % 2;
        return encode;
    }

    // Shifts each char, rotates the result and optionally reverses it
    private static String decodeString(final boolean reverse, final int offset, final int length, final String encoded, final int rotation) {
        // At least length chars of source are read, and rotation must not exceed length, or the
        // copies below run past the arrays.
        final char[] source = encoded != null ? encoded.toCharArray() : null;
        final String result;
        // The DecoderState fields are static and shared, so the lock keeps concurrent calls from
        // overwriting each other's index and char.
        synchronized (DecoderState.lock) {
            final char[] shifted = new char[length];
            DecoderState.index = 0;
            while (DecoderState.index < length) {
                DecoderState.currentChar = source[DecoderState.index];
                // The net shift is offset minus shiftKey; with offset 100 that is +22, turning 'A'
                // (65) into 'W' (87), and the char cast wraps modulo 65536.
                shifted[DecoderState.index] = (char) (DecoderState.currentChar + offset);
                shifted[DecoderState.index] -= shiftKey;
                DecoderState.index++;
            }
            if (rotation > 0) {
                DecoderState.rotation = rotation;
                final char[] copy = new char[length];
                System.arraycopy(shifted, 0, copy, 0, length);
                // The array rotates left by rotation: for "abcde" with rotation 2, "ab" moves to
                // the end here and "cde" to the front on the next line, giving "cdeab".
                System.arraycopy(copy, 0, shifted, length - DecoderState.rotation, DecoderState.rotation);
                System.arraycopy(copy, DecoderState.rotation, shifted, 0, length - DecoderState.rotation);
            }
            final char[] output;
            if (reverse) {
                output = new char[length];
                DecoderState.index = 0;
                while (DecoderState.index < length) {
                    // Reverses the rotated chars, so "cdeab" becomes "baedc".
                    output[DecoderState.index] = shifted[length - DecoderState.index - 1];
                    DecoderState.index++;
                }
            } else {
                output = shifted;
            }
            result = new String(output);
        }
        return result;
    }

    static void initShiftKey() {
        shiftKey = 78;
    }
}
