package com.taltatix.clicker.library.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.clicker.core.Clicker;
import app.forcestop.DefaultWhiteList;
import app.forcestop.ForceStopLog;

/**
 * Accessibility handler of the clicker. It forwards accessibility events to the clicker while
 * force stopping is active and performs the back action on request.
 */

public class ClickerAccessibilityHandler implements ClickerAccessibilityListener {
    private static final String TAG = "ClickerAccessibility";
    // Told about the cleaning progress; set by ServiceKillProcess
    public static KillProgressListener killProgressListener;
    private ActionCallback actionCallback;
    private Context context;

    /**
     * Registers with the Clicker singleton; onServiceUnbound detaches it.
     */
    public ClickerAccessibilityHandler(Context context, ActionCallback actionCallback) {
        this.context = context;
        this.actionCallback = actionCallback;

        Clicker.getInstance().attachService(this);
    }

    private void handleEvent(final AccessibilityEvent accessibilityEvent) {
        // The active flag is read from ForceStopLog on every event, so events are ignored whenever
        // cleaning is not running.
        if (!ForceStopLog.isActive(context)) {
            //Ignore events while force stopping is not active
            return;
        }

        final AccessibilityNodeInfo source = accessibilityEvent.getSource();
        //Only events from the expected package are passed on
        boolean processEvent = false;
        // The package comes from the event source node; events with no source or package are
        // dropped.
        if (source != null && source.getPackageName() != null
                && source.getPackageName().equals(DefaultWhiteList.getSettingsPackageName(context))) {
            processEvent = true;
        }
        if (processEvent) {
            Clicker.getInstance().onAccessibilityEvent(accessibilityEvent);
        }
    }

    @Override
    public void performGlobalAction(int actionCode) {
         // The action code is passed on to the action callback.
         actionCallback.performAction(actionCode);
     }

    @Override
    public void onServiceConnected() {
            //Set status for tracking
            ForceStopLog.setAccessibilityActive(context, true);
    }

    /**
     * Calling this after onServiceUnbound throws, because actionCallback is null then.
     */
    public void triggerBackAction() {
        //Press the Back button
        actionCallback.performAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        handleEvent(event);
    }

    @Override
    public void onServiceUnbound() {
        //Set status for tracking
        ForceStopLog.setAccessibilityActive(context, false);

        //Release all props
        context = null;
        actionCallback = null;

        Clicker.getInstance().detachService();
    }

    public Context getContext() {
        return context;
    }
}
