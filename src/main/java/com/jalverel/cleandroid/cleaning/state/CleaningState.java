/*
 * The four screen states that StateTracker maps to view updates.
 */
package com.jalverel.cleandroid.cleaning.state;

public enum CleaningState {
    Dirty,
    Cleaning,
    Clean,
    Calculating,
}
