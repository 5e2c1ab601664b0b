/*
 * Immutable value made of a label, two flags and a rank, with equals, hashCode and toString all
 * built from these four fields. The fixed text between fields in toString comes from decodeString,
 * a 16-round Feistel decode over pairs of ints that uses keyTable and BlockCipher2's static fields
 * while holding BlockCipher2.LOCK.
 */
package com.jalverel.cleandroid;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import k.d.a.NotNull;
import k.d.a.Nullable;

import h.d1.x.Intrinsics;

public final class ConfigEntry {


    private static int flagA;
    private static int flagB = 1;
    @NotNull
    public final String label;

    public final boolean primary;

    public final boolean secondary;

    public final int rank;
    private static int[] keyTable = new int[0];

    public ConfigEntry(@NotNull String label, boolean primary, boolean secondary, int rank) {
        Intrinsics.f(label, decodeString(new int[]{}, KeyEvent.getDeadChar(0, 0) + 14).intern());
        this.label = label;
        this.primary = primary;
        this.secondary = secondary;
        this.rank = rank;
    }

    // Decodes an obfuscated string constant with a 16-round Feistel network.
    private static String decodeString(int[] data, int size) {
        String str;
        synchronized (BlockCipher2.LOCK) {

            // words holds one 64-bit block as four 16-bit chars. c gets two chars per input int,
            // and each step reads data[counter] and data[counter + 1], so data.length must be
            // even.
            char[] words = new char[4];
            char[] c = new char[(data.length << 1)];
            // Only the copy is passed to BlockCipher2.reverse, which runs before and after each
            // block, so keyTable itself is never handed over.
            int[] tempKeys = keyTable.clone();

            for (BlockCipher2.counter = 0; BlockCipher2.counter < data.length; BlockCipher2.counter += 2) {
                words[0] = (char) (data[BlockCipher2.counter] >> 16);
                words[1] = (char) data[BlockCipher2.counter];
                words[2] = (char) (data[BlockCipher2.counter + 1] >> 16);
                words[3] = (char) data[BlockCipher2.counter + 1];

                // Rebuilds the two 32-bit halves; for example, data[counter] = 0x00010002 gives
                // words[0] = 1, words[1] = 2 and left = 0x00010002.
                BlockCipher2.left = (words[0] << 16) + words[1];
                BlockCipher2.right = (words[2] << 16) + words[3];
                BlockCipher2.reverse(tempKeys);

                // Each round XORs left with key i, folds roundFunction(left) into right, then
                // swaps the halves.
                for (int i = 0; i < 16; i++) {
                    BlockCipher2.left ^= tempKeys[i];
                    BlockCipher2.right = BlockCipher2.roundFunction(BlockCipher2.left) ^ BlockCipher2.right;

                    int throwaway = BlockCipher2.left;
                    BlockCipher2.left = BlockCipher2.right;
                    BlockCipher2.right = throwaway;
                }

                // Undoes the last round's swap before the final XOR with keys 16 and 17, so
                // tempKeys needs at least 18 entries when data is non-empty.
                int throwaway = BlockCipher2.left;
                BlockCipher2.left = BlockCipher2.right;
                BlockCipher2.right = throwaway;

                BlockCipher2.right ^= tempKeys[16];
                BlockCipher2.left ^= tempKeys[17];

                int[] output = new int[2];

                output[0] = BlockCipher2.left;
                output[1] = BlockCipher2.right;

                words[0] = (char) (BlockCipher2.left >>> 16);
                words[1] = (char) BlockCipher2.left;
                words[2] = (char) (BlockCipher2.right >>> 16);
                words[3] = (char) BlockCipher2.right;

                BlockCipher2.reverse(tempKeys);

                // Block at counter fills c[2*counter] to c[2*counter + 3]; for example, counter 2
                // fills c[4] to c[7].
                c[BlockCipher2.counter << 1] = words[0];
                c[(BlockCipher2.counter << 1) + 1] = words[1];
                c[(BlockCipher2.counter << 1) + 2] = words[2];
                c[(BlockCipher2.counter << 1) + 3] = words[3];
            }
            // Keeping only size chars trims the unused tail of the last block.
            str = new String(c, 0, size);
        }
        return str;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // The same reference returns true at once. Otherwise other must be a ConfigEntry whose
        // four fields all match, with label compared by value.
        boolean bool = true;
        if (this != other) {
            if (other instanceof ConfigEntry) {
                ConfigEntry configEntry = (ConfigEntry) other;
                if (!Intrinsics.areEqual((Object) this.label, (Object) configEntry.label) || !(this.primary == configEntry.primary) || !(this.secondary == configEntry.secondary) || !(this.rank == configEntry.rank)) {
                    bool = false;
                }
            } else {
                bool = false;
            }
        }
        return bool;
    }

    @Override
    public final int hashCode() {
        String str = this.label;

        // Combines the fields with multiplier 31 in the order label, primary, secondary, rank. A
        // null label counts as 0 and the flags as 1 or 0, for example: label hash 0, primary true,
        // secondary false, rank 2 gives ((0*31+1)*31+0)*31+2 = 963.
        int int1 = 31 * (((str != null ? str.hashCode() : 0) * 31) + (this.primary ? 1 : 0));
        int i2 = this.secondary ? 1 : 0;

        return (int1 + i2) * 31 + Integer.hashCode(this.rank);
    }

    @Override
    @NotNull
    public final String toString() {
        // The text is a decoded prefix, then label, primary, secondary and rank each after a
        // decoded separator, then a decoded closing piece.
        StringBuilder sb = new StringBuilder();
        sb.append(
                decodeString(new int[]{}, (ViewConfiguration.getJumpTapTimeout() >> 16) + 27).intern()).append(this.label);

        sb.append(decodeString(new int[]{}, TextUtils.lastIndexOf("", '0', 0) + 13).intern()).append(this.primary);
        sb.append(decodeString(new int[]{}, TextUtils.indexOf("", '0', 0) + 15).intern()).append(this.secondary);
        sb.append(decodeString(new int[]{}, 9 - TextUtils.getOffsetAfter("", 0)).intern()).append(this.rank);
        sb.append(decodeString(new int[]{}, KeyEvent.normalizeMetaState(0) + 1).intern());
        String sb2 = sb.toString();
        // flagA is never written in this class and stays 0, so flagB becomes 85.
        int i = flagA + 85;
        flagB = i % 128;
        return sb2;
    }
}
