/*
 * Declares a single getSummary method that returns a String describing the implementor.
 */
package com.jalverel.cleandroid;

public interface Summarized {

    String getSummary();
}
