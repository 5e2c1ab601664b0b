package com.taltatix.clicker.library.services;

/**
 * Receives the safety timeout and the elapsed time of cleaning.
 */
public interface CleaningHandlingCallback {
    void onSafetyTimeout();
    void onCleaningStopped(long timeElapsed);
}
