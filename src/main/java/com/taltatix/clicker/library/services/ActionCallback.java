package com.taltatix.clicker.library.services;

public interface ActionCallback {
    /**
     * Receives a numeric action code; 1 is sent for back.
     */
    void performAction(int action);
}
