package com.jalverel.cleandroid;

public final class BlockCipher {
    public static void encryptBlock(int left, int right, boolean encrypt, int rounds, int[] subkeys, int[][] sBoxes, int[] out) {
        // Decryption runs the same rounds with the subkey order reversed.
        if (!encrypt) {
            reverseWords(subkeys);
        }
        int round = 0;
        while (round < rounds) {
            int mixed = left ^ subkeys[round];
            left = right ^ roundFunction(mixed, sBoxes);
            round++;
            right = mixed;
        }
        int second = subkeys[subkeys.length - 2] ^ left;
        int first = subkeys[subkeys.length - 1] ^ right;
        if (!encrypt) {
            reverseWords(subkeys);
        }
        out[0] = first;
        out[1] = second;
    }

    private static void reverseWords(int[] words) {
        for (int i = 0; i < words.length / 2; i++) {
            int tmp = words[i];
            words[i] = words[(words.length - i) - 1];
            words[(words.length - i) - 1] = tmp;
        }
    }

    // Feistel round function over the four substitution tables.
    private static int roundFunction(int value, int[][] sBoxes) {
        return ((sBoxes[0][value >>> 24] + sBoxes[1][(value >>> 16) & 255]) ^ sBoxes[2][(value >>> 8) & 255]) + sBoxes[3][value & 255];
    }
}
