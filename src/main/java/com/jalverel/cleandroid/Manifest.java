/*
 * Holds one custom permission name as a string constant for code.
 */
package com.jalverel.cleandroid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jalverel.cleandroid.permission.C2D_MESSAGE";
    }
}
