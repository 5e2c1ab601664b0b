package com.taltatix.clicker.library.services;

public interface KillProgressListener {
    /**
     * Called after each app is processed on the accessibility path.
     */
    void onAppCleaned();
    void onOverlayStopped();
}
