/*
 * Two cleaning modes to choose from: regular and deep.
 */
package com.jalverel.cleandroid.settings;

public enum CleaningMode {
    CLEANING_REGULAR,
    CLEANING_DEEP;
}
