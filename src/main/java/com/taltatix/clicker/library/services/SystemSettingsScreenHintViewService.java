package com.taltatix.clicker.library.services;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.forcestop.DefaultWhiteList;
import app.forcestop.ErrorReporter;

/**
 * Service that shows and hides a hint view over the system settings screen. The layout to show
 * is passed in the start intent.
 */

public class SystemSettingsScreenHintViewService extends Service {
    //Windows
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    //Auto hide rule
    private CountDownTimer autoHideTimer;

    //Content
    private View hintView;

    @Override
    public void onDestroy() {
        hideHintView();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A layout resource id; the default 0 is not a valid layout.
            final int viewId = intent.getIntExtra("settings_view_identifier", 0);

            Handler handler = new Handler(this.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //Remove any hint that is still shown
                    hideHintView();

                    //Init
                    initWindow();

                    //Inflate hint
                    inflateHintView(viewId);

                    //Short delay before showing
                    try {
                        // This sleep blocks the main thread for 600 ms before the view is added.
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        ErrorReporter.report(e);
                    }

                    //Show
                    windowManager.addView(hintView, layoutParams);

                    //start auto hide
                    startAutoHideTimer();
                }
            });
        }
        // The default return value of Service is used here, not START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sets up the window manager and the layout parameters of the hint view.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void initWindow() {
        //Determine window type
        windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        // Bottom gravity; the final flag is passed through to DefaultWhiteList.
        layoutParams = DefaultWhiteList.createLayoutParams(
                DefaultWhiteList.getWindowType(Build.VERSION.SDK_INT),
                Gravity.BOTTOM,
                true
        );
    }

    /**
     * Hides the hint view after 5 seconds.
     */
    private void startAutoHideTimer() {
        // The interval equals the total time, so there are no intermediate ticks. onFinish runs
        // after 5 seconds on the main thread.
        autoHideTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Nothing to do here
            }

            @Override
            public void onFinish() {
                //Remove the hint
                hideHintView();
            }
        }.start();
    }

    /**
     * A click anywhere on the hint hides it early.
     */
    private void inflateHintView(int hintViewId) {
        // Inflate the hint layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        hintView = inflater.inflate(hintViewId, null);

        //Set click on view
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHintView();
            }
        });
    }

    public static void stopHint(Context context) {
        Intent intent = new Intent(context, SystemSettingsScreenHintViewService.class);

        context.stopService(intent);
    }

    /**
     * Safe to call more than once: the timer and the view are nulled after removal, and onDestroy,
     * onFinish and clicks all call it.
     */
    private void hideHintView() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
        if (hintView != null) {
            windowManager.removeView(hintView);
            hintView = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void showHint(int hintViewId, Context context) {
        Intent intent = new Intent(context, SystemSettingsScreenHintViewService.class);
        intent.putExtra("settings_view_identifier", hintViewId);

        context.startService(intent);
    }

    /**
     * Matches services by class name. getRunningServices returns only the caller's own services on
     * newer platform versions.
     */
    public static boolean isRunning(final Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SystemSettingsScreenHintViewService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
