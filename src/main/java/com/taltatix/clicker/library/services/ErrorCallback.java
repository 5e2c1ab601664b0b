package com.taltatix.clicker.library.services;

public interface ErrorCallback {
    /**
     * Receives an exception raised during processing.
     */
    void onError(Exception e);
}
