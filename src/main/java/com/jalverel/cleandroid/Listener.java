/*
 * Callbacks for start, pause, resume, stop, cancel and clear events, plus text messages.
 */
package com.jalverel.cleandroid;

public interface Listener {
    void onCancel();

    void onClear();

    void onMessage(String message);

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
