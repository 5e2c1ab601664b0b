/*
 * Holds one public static int counter and one static lock object.
 */
package com.jalverel.cleandroid;

public final class DecodeState {

    public static int sharedCounter;
    public static final Object LOCK = new Object();
}
