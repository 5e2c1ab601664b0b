/*
 * A source of items that can be checked, filtered, timestamped and taken one by one.
 */
package com.jalverel.cleandroid;

public interface Selector<T> {
    boolean isReady();

    boolean accept(T item);

    long getTimestamp();

    boolean isEmpty();

    T next();
}
