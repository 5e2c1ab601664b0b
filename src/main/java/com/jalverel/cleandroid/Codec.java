/*
 * Declares a pair of string conversions, decode and encode, that may throw CodecException.
 */
package com.jalverel.cleandroid;

public interface Codec {
    String decode(String str) throws CodecException, NullPointerException;

    String encode(String str) throws CodecException, NullPointerException;
}
