/*
 * Declares a single-method callback interface through which a CallbackResult is passed.
 */
package com.jalverel.cleandroid;

import k.d.a.d_2;

public abstract interface ResultCallback {
    public abstract void onResult(@d_2 com.jalverel.cleandroid.CallbackResult result);
}
