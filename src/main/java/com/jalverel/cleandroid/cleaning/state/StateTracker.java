/*
 * Holds the current cleaning state and turns each change into view calls. Dirty enables the button
 * and stops scanning, Cleaning shows scanning, Clean sets scanning and disables the button, and
 * Calculating only disables the button.
 */
package com.jalverel.cleandroid.cleaning.state;

import com.jalverel.cleandroid.cleaning.presenter.CleaningView;

/**
 * Reports when the clean state is changed, i.e from dirty to clean
 *
 */

public class StateTracker {

    private CleaningState state;
    private CleaningView view;

    public StateTracker(CleaningView cleaningView) {
        // Starts as Dirty without touching the view; the view only hears about later setState
        // calls.
        state = CleaningState.Dirty;
        view = cleaningView;
    }

    public CleaningState getState() {
        return state;
    }

    public void setState(CleaningState cleaningState) {
        state = cleaningState;

        // The new state is stored even without a view, so getState stays accurate after the view
        // is gone.
        if (view == null) {
            return;
        }

        switch (cleaningState) {
            case Dirty:
                view.setButtonEnabled(true);
                view.setScanning(false);
                break;
            case Cleaning:
                view.showScanning();
                break;
            case Clean:
                view.setScanning(true);
                view.setButtonEnabled(false);
                break;
            case Calculating:
                view.setButtonEnabled(false);
                break;
        }
    }

}
