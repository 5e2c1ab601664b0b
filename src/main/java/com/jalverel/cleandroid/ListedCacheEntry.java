/*
 * Builds a CacheEntryBase from the default settings in SettingsRegistry.Defaults. Its Action is a
 * Tasks object made from the context, the list of paths, a SecureReports obtained for that
 * context, and the completion and cancel callbacks. getState returns that Action. The nested
 * ContextSession is a ParamsRequest built from the context's environment, the default settings
 * name and a decoded string. Each decoder locks its own shared state object, because its loop
 * positions and halves are static fields.
 */
package com.jalverel.cleandroid;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import k.d.a.d_2;
import k.d.a.e_2;

public final class ListedCacheEntry extends CacheEntryBase {
    private static int flowIndex2;
    private static int flowCounter2 = 1;
    /**
     * decryptInts works on a private clone of this table and reads entries 0 through 17 of it.
     */
    private static int[] keyTable = {};
    @d_2
    private final Action state;

    public ListedCacheEntry(@d_2 Context2 context, @d_2 List<String> paths, @d_2 h.d1.w.a<h.M0> onComplete, @e_2 h.d1.w.a<h.M0> onCancel) {
        // The base constructor runs first, so the stored primary and secondary values come from
        // the default settings' entries in the context's store.
        super(SettingsRegistry.Defaults.getSettings(), context);
        h.d1.x.L.e(context,
                decryptInts(new int[]{},
                6 - (byte) KeyEvent.getModifierMetaStateMask()).intern());
        h.d1.x.L.e(paths,
                decryptInts(new int[]{},
                11 - View.resolveSizeAndState(0, 0, 0)).intern());
        // Color.green(0) is 0, giving a length of 23.
        h.d1.x.L.e(onComplete,
                decryptInts(new int[]{}, Color.green(0) + 23).intern());
        SettingsRegistry.Defaults.Companion settingsCompanion = SettingsRegistry.Defaults.companion;
        SecureReports.Companion reportsCompanion = SecureReports.companion;
        // Reports are obtained for this context before the Tasks object is built, because the
        // Tasks constructor takes them as an argument.
        SecureReports reports = SecureReports.Companion.obtain(context);
        // onCancel is passed through as it is, and it is the only callback annotated e_2.
        state = new Tasks(context, paths, reports, onComplete, onCancel);
    }

    // Decodes an obfuscated string constant with a 16-round Feistel network.
    private static String decryptInts(int[] encrypted, int length) {
        String result;
        synchronized (BlockCipher2.LOCK) {
            char[] block = new char[4];
            // Every two ints decode into four chars, so the buffer holds twice as many chars as
            // there are ints.
            char[] decrypted = new char[encrypted.length << 1];
            int[] key = keyTable.clone();
            BlockCipher2.counter = 0;
            // Each block reads encrypted[counter] and encrypted[counter + 1], so the int array
            // must have an even length.
            while (BlockCipher2.counter < encrypted.length) {
                block[0] = (char) (encrypted[BlockCipher2.counter] >> 16);
                block[1] = (char) encrypted[BlockCipher2.counter];
                block[2] = (char) (encrypted[BlockCipher2.counter + 1] >> 16);
                block[3] = (char) encrypted[BlockCipher2.counter + 1];
                BlockCipher2.left = (block[0] << 16) + block[1];
                BlockCipher2.right = (block[2] << 16) + block[3];
                // The key clone is reversed before the rounds and reversed again after them, so
                // each block starts from the same key order.
                BlockCipher2.reverse(key);
                for (int round = 0; round < 16; round++) {
                    // In each round the left half is XORed with the round key, passed through
                    // roundFunction and folded into the right half, and then the two halves swap.
                    BlockCipher2.right = BlockCipher2.roundFunction(BlockCipher2.left ^= key[round]) ^ BlockCipher2.right;
                    int swap = BlockCipher2.left;
                    BlockCipher2.left = BlockCipher2.right;
                    BlockCipher2.right = swap;
                }
                // This swap undoes the swap from the last round. key[16] and key[17] are then
                // XORed into the halves as a final step.
                int swap = BlockCipher2.left;
                BlockCipher2.left = BlockCipher2.right;
                BlockCipher2.right = swap;
                BlockCipher2.right = swap ^ key[16];
                BlockCipher2.left ^= key[17];
                int[] halves = {BlockCipher2.left, BlockCipher2.right};
                // Each 32-bit half is split into a high char and a low char with an unsigned
                // shift.
                block[0] = (char) (BlockCipher2.left >>> 16);
                block[1] = (char) BlockCipher2.left;
                block[2] = (char) (BlockCipher2.right >>> 16);
                block[3] = (char) BlockCipher2.right;
                BlockCipher2.reverse(key);
                decrypted[BlockCipher2.counter << 1] = block[0];
                decrypted[(BlockCipher2.counter << 1) + 1] = block[1];
                decrypted[(BlockCipher2.counter << 1) + 2] = block[2];
                decrypted[(BlockCipher2.counter << 1) + 3] = block[3];
                BlockCipher2.counter += 2;
            }
            // length cuts off padding from the last block and may be at most twice the number of
            // ints.
            result = new String(decrypted, 0, length);
        }
        return result;
    }

    @Override
    @d_2
    public final Action getState() {
        int next = flowIndex2 + 61;
        flowCounter2 = next % 128;
        if ((next % 2 == 0 ? 1 : 54) != 1) {
            return state;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * A ParamsRequest tied to the default settings' name and the context's environment. Its
     * decoder reads windows of the shared tokenChars table.
     */
    public static final class ContextSession extends ParamsRequest {
        private static char[] tokenChars = {};
        private static long keySeed = -7294424264509615515L;

        public ContextSession(@d_2 Context2 context) {
            // MotionEvent.axisFromString returns -1 for a name it does not know, which gives a
            // length of 7.
            int length = MotionEvent.axisFromString("") + 8;
            int offset = KeyEvent.getMaxKeyCode() >> 16;
            long uptimeMillis = SystemClock.uptimeMillis();
            // A positive uptime has sign 1, so the key char is 1 - 1 = 0.
            h.d1.x.L.e(context, decryptChars(length, offset, (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1)).intern());
            Environment environment = context.environment;
            SettingsRegistry.Defaults.Companion settingsCompanion = SettingsRegistry.Defaults.companion;
            // Thread priorities from -20 to 19 plus 20 lie in 0..39, and >> 6 makes that 0, so the
            // decode length is 1. Color.blue(0) gives an offset of 7, and MeasureSpec.getMode(0)
            // gives a key of 0.
            super(environment, SettingsRegistry.Defaults.getSettings().name,
                    decryptChars((android.os.Process.getThreadPriority(0) + 20 >> 6) + 1, 7 - Color.blue(0),
                    (char) View.MeasureSpec.getMode(0)).intern());
        }

        // Decodes an obfuscated string constant from the shared token table.
        private static String decryptChars(int length, int offset, char key) {
            String result;
            synchronized (DecoderState.lock) {
                // Chars are read from tokenChars[offset] to tokenChars[offset + length - 1], so
                // that range must lie inside the table.
                char[] decrypted = new char[length];
                DecoderState.position = 0;
                while (DecoderState.position < length) {
                    decrypted[DecoderState.position] =
                            (char) (tokenChars[DecoderState.position + offset] ^ DecoderState.position * keySeed ^ key);
                    DecoderState.position++;
                }
                result = new String(decrypted);
            }
            return result;
        }
    }
}
