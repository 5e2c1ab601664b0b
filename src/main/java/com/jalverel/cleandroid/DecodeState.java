package com.jalverel.cleandroid;

public final class DecodeState {

    public static int index;
    public static final Object lock = new Object();
}
