/*
 * Bridges the platform accessibility service to a clicker handler. Once the service is ready, it
 * creates the handler, forwards every accessibility event to it, and unbinds it when the service
 * is interrupted. The static pendingActivity names a screen to reopen as soon as the service
 * connects. onServiceReady starts that screen once and clears the field, and an interruption also
 * clears it so a stale request is not replayed. performAction lets the handler run global actions
 * through this service.
 */
package com.jalverel.cleandroid.cleaning.deep;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.taltatix.clicker.library.services.ActionCallback;
import com.taltatix.clicker.library.services.ClickerAccessibilityHandler;
import com.taltatix.clicker.library.services.ClickerAccessibilityListener;
import com.jalverel.cleandroid.BaseAccessibilityService;
import com.jalverel.cleandroid.CleandroidMain;
import com.jalverel.cleandroid.utils.analytics.Analytics;

import accessibility.callback.RootNodeProvider;

public class AccessibilityWrapper extends BaseAccessibilityService implements ActionCallback, RootNodeProvider {
    private static final String TAG = "AccessibilityWrapper";
    /**
     * Null until onServiceReady runs, so handleAccessibilityEvent drops any event that arrives
     * earlier.
     */
    private ClickerAccessibilityListener clickerService;

    /**
     * Static so the value outlives any one service instance; it is read and cleared in
     * onServiceReady and cleared again in onServiceInterrupted.
     */
    public static Class pendingActivity;

    @Override
    public void handleAccessibilityEvent(AccessibilityEvent event) {
        if (clickerService != null) {
            clickerService.onAccessibilityEvent(event);
        }
    }

    @Override
    public void onServiceReady() {
        clickerService = new ClickerAccessibilityHandler(getApplicationContext(), this);
        clickerService.onServiceConnected();

        if(pendingActivity != null) {
            // The analytics event name tells apart a connection made while CleandroidMain is
            // pending from one made for any other pending screen.
            if (pendingActivity == CleandroidMain.class) {
                Analytics.trackEvent("AccessibilityService", "aService_Onboarding_Connected", "");
            } else {
                Analytics.trackEvent("AccessibilityService", "aService_Connected", "");
            }

            Intent intent = new Intent(this, pendingActivity);
            // NEW_TASK is needed because a Service context has no task of its own; SINGLE_TOP
            // reuses the screen if it is already on top instead of stacking a copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            pendingActivity = null;
        }

        notifyConnected(this);
    }


    @Override
    public void onServiceInterrupted() {
        Analytics.trackEvent("AccessibilityService", "Service_Interrupted", "");
        if (clickerService != null) {
            clickerService.onServiceUnbound();
        }
        pendingActivity = null;
    }

    @Override
    public void logInterrupted() {
        Analytics.trackEvent("AccessibilityService", "Service_Interrupted", "");
    }

    @Override
    public void performAction(int actionCode) {
        performGlobalAction(actionCode);
    }
}
