/*
 * A single callback through which an exception is handed to the listener.
 */
package com.taltatix.internal_rating_sdk.k;

public interface DialogListener {

    void onError(Exception e);
}
