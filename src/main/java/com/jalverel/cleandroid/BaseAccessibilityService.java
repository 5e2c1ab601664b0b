/*
 * Maps the AccessibilityService callbacks onto abstract hooks that a subclass implements.
 * Connection calls onServiceReady, each event goes to handleAccessibilityEvent, a system interrupt
 * goes to logInterrupted, and unbinding calls onServiceInterrupted.
 */
package com.jalverel.cleandroid;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service: the system's calls, in the app's words. Connected, it is ready;
 * unbound, it was interrupted; an interrupt from the system is logged.
 */
public abstract class BaseAccessibilityService extends AccessibilityService {

    public abstract void handleAccessibilityEvent(AccessibilityEvent event);

    public abstract void onServiceReady();

    public abstract void onServiceInterrupted();

    public abstract void logInterrupted();

    @Override
    protected void onServiceConnected() {
        // super runs first, so the base connection setup is done before onServiceReady runs.
        super.onServiceConnected();
        onServiceReady();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        handleAccessibilityEvent(event);
    }

    @Override
    public void onInterrupt() {
        logInterrupted();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The hook runs before super, and super's return value is passed on unchanged.
        onServiceInterrupted();
        return super.onUnbind(intent);
    }

    /** Logs that the service is connected and working. */
    public void notifyConnected(Context context) {
        // The log tag is the runtime subclass's simple name, not this base class's.
        Log.i(getClass().getSimpleName(), "accessibility service connected in " + context.getPackageName());
    }
}
