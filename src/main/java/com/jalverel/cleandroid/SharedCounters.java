/*
 * Holds two public mutable static int counters and one shared static lock object.
 */
package com.jalverel.cleandroid;

public final class SharedCounters {
    public static int count;
    public static final Object LOCK = new Object();
    public static int total;
}
