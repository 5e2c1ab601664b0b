/*
 * Shows a tap-dismissable overlay at the top of the screen. Each start posts a main-thread task
 * that removes any earlier view, inflates the layout named by RatingManager's dialog callback,
 * styles two texts, attaches the view, lets the callback bind it and schedules stopSelf. A tap,
 * the timer or stopHint all lead to onDestroy, which detaches the view; mHintView and
 * mWindowManager carry the state between these steps.
 */
package com.taltatix.internal_rating_sdk.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltatix.internal_rating_sdk.R;
import com.taltatix.internal_rating_sdk.RatingManager;
import com.taltatix.internal_rating_sdk.TextKey;

/**
 * Hint view service on background
 */
public final class RateHintViewService extends Service {

    /**
     * Delay in milliseconds before a shown hint stops the service, so 6000 gives 6 seconds.
     */
    private static final int DISMISS_DELAY_MS = 6000;

    private View mHintView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Both fields are set only after a display has run, and without one there is no view to
        // detach.
        if ((mHintView != null) && (mWindowManager != null)) {
            mWindowManager.removeView(mHintView);
        }
        mHintView = null;
        mWindowManager = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // With no callback nothing is shown and no timer is set, so the service stays started
        // until stopHint.
        if (RatingManager.getInstance().getDialogCallback() != null) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A repeated start replaces the view instead of stacking it, but the earlier
                    // timer still fires, so a hint shown again after 4 s is gone 2 s later.
                    if ((mHintView != null) && (mWindowManager != null)) {
                        mWindowManager.removeView(mHintView);
                    }
                    // Window params and inflation must come before addView, and bindView follows
                    // it so the callback works on the attached view.
                    setupWindowParams();
                    inflateView(RatingManager.getInstance().getDialogCallback().getLayoutResId());
                    mWindowManager.addView(mHintView, mLayoutParams);
                    RatingManager.getInstance().getDialogCallback().bindView(mHintView);
                    scheduleDismiss(DISMISS_DELAY_MS);
                }
            });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Overlay window type: TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE before that; both need
     * the overlay permission.
     */
    public static int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    @TargetApi(value = Build.VERSION_CODES.O)
    private void setupWindowParams() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Full width and content height; because the window is neither focusable nor touch modal,
        // keys and touches outside the hint reach the app beneath.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP;
    }

    public static void startHint(final Context context) {
        Intent serviceIntent = new Intent(context, RateHintViewService.class);
        context.startService(serviceIntent);
    }

    public static void stopHint(final Context context) {
        Intent serviceIntent = new Intent(context, RateHintViewService.class);
        context.stopService(serviceIntent);
    }

    private void inflateView(final int layoutId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mHintView = inflater.inflate(layoutId, null);
        // The callback's layout must hold textScrollDown and textRateThisApp, otherwise the
        // tracker receives null views.
        bindTexts();

        // A tap anywhere on the hint stops the service, and onDestroy then detaches the view.
        mHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                stopSelf();
            }
        });
    }

    private void bindTexts() {
        if (RatingManager.getInstance().getLocalAnalyticsTracker() != null) {
            RatingManager.getInstance().getLocalAnalyticsTracker().applyTextStyle(
                    (TextView) mHintView.findViewById(R.id.textScrollDown),
                    TextKey.RATING_GOOGLE_PLAY_TITLE);
            RatingManager.getInstance().getLocalAnalyticsTracker().applyTextStyle(
                    (TextView) mHintView.findViewById(R.id.textRateThisApp),
                    TextKey.RATING_GOOGLE_PLAY_DESCRIPTION);
        }
    }

    private void scheduleDismiss(final long delayMillis) {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, delayMillis);
    }
}
