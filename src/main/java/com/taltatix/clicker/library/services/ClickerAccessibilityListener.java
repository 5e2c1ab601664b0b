package com.taltatix.clicker.library.services;

import android.view.accessibility.AccessibilityEvent;

/**
 * Contract between the accessibility service and its handler.
 */
public interface ClickerAccessibilityListener {
    //Receives the accessibility events
    void onAccessibilityEvent(AccessibilityEvent event);

    //Called with an action code
    void performGlobalAction(int actionCode);

    //Define behavior on binding this service
    void onServiceConnected();

    //Define behavior on unbinding this service
    void onServiceUnbound();
}
