/*
 * Holds the CleanEventListener that subclasses forward events to. detach sets it to null, after
 * which their null checks drop every event.
 */
package com.jalverel.cleandroid.events;

import com.jalverel.cleandroid.presentation.clean.CleanEventListener;

public class CleanListenerHolder {
    protected CleanEventListener listener;

    public CleanListenerHolder(CleanEventListener listener) {
        this.listener = listener;
    }

    public void detach() {
        this.listener = null;
    }
}
