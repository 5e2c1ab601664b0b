package com.jalverel.cleandroid;

/**
 * Shared state and reordering helper for decoding obfuscated strings.
 */
public final class StringDecoder {
    /**
     * Reorders the characters of an obfuscated string before it is decoded.
     *
     * @param key       key whose bits choose where each character goes
     * @param chars     characters to reorder
     * @param keepIndex bit value that sends a character to the first 4 slots
     * @return reordered character array
     */
    public static char[] permute(long key, char[] chars, int keepIndex) {

        char[] permutated = new char[chars.length];

        int pos = 0;

        //the first 4 slots receive the characters that are later used
        //to decode the rest of the string
        int tailPos = 4;


        for (int i = 0; i < chars.length; i++) {
            if (((key >>> i) & 1) == keepIndex && pos < 4 || tailPos >= permutated.length) {
                permutated[pos] = chars[i];
                pos++;
            } else {
                permutated[tailPos] = chars[i];
                tailPos++;
            }
        }

        return permutated;
    }

    public static final Object lock = new Object();

    public static int offset = 0;
    public static int keyIndex = 0;
}
