/*
 * Shared static scratch state for a 16-round Feistel block decoder. LOCK guards counter, left and
 * right, reverse flips a key schedule in place, and roundFunction mixes the four bytes of a 32-bit
 * word through lookup tables.
 */
package com.jalverel.cleandroid;

public final class CipherState2 {
    public static int counter;
    public static final Object LOCK = new Object();
    public static int left;
    public static int right;

    public static void reverse(int[] array) {
        int i = 0;
        while (i < array.length / 2) {
            int t = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = t;
            i++;
        }
    }

    public static int roundFunction(int value) {
        int[][] sTableD = CipherTables.INSTANCE.sBoxes;
        // The word is split into four bytes, high byte first, each indexing its own table, and the
        // lookups are combined as ((t0 + t1) ^ t2) + t3 with int wraparound.
        return ((sTableD[0][value >>> 24] + sTableD[1][(value >>> 16) & 0xff]) ^
                sTableD[2][(value >>> 8) & 0xff]) + sTableD[3][value & 0xff];
    }
}
