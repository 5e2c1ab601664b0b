package com.taltatix.clicker.library.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.forcestop.AppInfo;
import app.forcestop.DefaultWhiteList;
import app.forcestop.ErrorReporter;
import app.forcestop.ForceStopLog;
import app.forcestop.OverlayManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that shows the cleaning overlay and force stops the pending apps one by one. The overlay
 * content is supplied by the KillOverlayController.
 */

public class ServiceKillProcess extends Service implements KillProgressListener, AppListCallback {

    /**
     * Fills the overlay view and is told about the apps being killed.
     */
    public static KillOverlayController killController;
    /**
     * Static and set from outside. It receives the timeout and elapsed time reports; while it is
     * null those reports only go to ErrorReporter.
     */
    public static CleaningHandlingCallback cleaningCallback;

    // Overlay interaction class
    OverlayManager overlayManager;

    private static final String TAG = "ServiceKillProcess";

    private WindowManager windowManager;
    private WindowManager.LayoutParams overlayParams;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set when the safety timer fires. It suppresses the stopped report and the finish callback.
     */
    private boolean timedOut;
    private boolean supportedForceStop;

    private long startTimeMillis;

    /**
     * The window manager and params stay null until configureOverlayParams runs on the main
     * thread.
     */
    public ServiceKillProcess() {
        overlayManager = new OverlayManager(this);
        windowManager = null;
        overlayParams = null;
    }

    private View overlayView;

    private ArrayList<AppInfo> pendingApps;
    private boolean stopServiceForeground;

    /**
     * Shows the overlay using a handler in the service's main thread.
     */
    private void showOverlay() {
        // Overlay windows must be added from the main thread, and onStartCommand may run before
        // the controller is ready.
        Handler handler = new Handler(this.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                configureOverlayParams();
                createOverlayView();
                // createOverlayView can set this flag when there is no controller. The view is
                // then never added.
                if (!stopServiceForeground) {
                    windowManager.addView(overlayView, overlayParams);
                    overlayManager.setEventListener(new OverlayManager.OverlayEventListener() {
                        @Override
                        public void onOverlayOpened() {
                            if (killController != null) {
                                killController.onOverlayOpened();
                            }
                        }

                        @Override
                        public void onOverlayClosed() {
                            if (killController != null) {
                                killController.onOverlayClosed();
                            }
                        }
                    });
                    overlayManager.show();
                }
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Cancels the timers first so the elapsed time is reported before the service stops.
     */
    private void shutdownService() {
        cancelTimers();
        ForceStopLog.setActive(this, false);
        stopSelf();
    }

    private void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;

            // The stopped report is sent only when the timer was actually running and had not
            // fired.
            if (!timedOut) {
                //Report time elapsed to the calling application
                if (cleaningCallback != null) {
                    cleaningCallback.onCleaningStopped(getElapsedMillis());
                } else {
                    ErrorReporter.report(new NullPointerException("mIServiceCleaningHandlingCallback == null"));
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extras below choose among three modes: hard stop, remove overlay, or start
            // cleaning. Cleaning starts only when neither stop flag is set and the timeout is
            // non-zero.
            boolean hasToRemoveForegroundOverlay = intent.getBooleanExtra("kill_process_remove_foreground", false);
            stopServiceForeground = intent.getBooleanExtra("kill_process_stop_service_foreground", false);

            //Safety timer extras
            long maxTime = intent.getLongExtra("extra_safety_timer_timeout_in_millis", 0);
            long timePassed = intent.getLongExtra("extra_safety_timer_time_passed", 0);
            boolean timerTimeStopped = intent.getBooleanExtra("extra_safety_timer_time_stop", false);

            if (timerTimeStopped) {
                cancelTimers();
            }

            /*
            If we want to just stop the service, that means we should cancel all operations if there are any
            in the pendingApps array list.
             */
            if (stopServiceForeground) {
                // Kinda more like hard-stop
                if (pendingApps != null) {
                    // Emptying the list also ends the loop in the killing thread.
                    pendingApps.clear();
                    cancelTimers();
                }
            }
            if (hasToRemoveForegroundOverlay) {
                //Stops overlay if applicable
                removeOverlay();
            }
            if (!stopServiceForeground && !hasToRemoveForegroundOverlay) {
                if (maxTime != 0) {
                    if (!timerTimeStopped) {
                        scheduleSafetyTimer(maxTime, timePassed);

                        //Start the overlay
                        handleForceStopIntent(intent);
                    }
                }
            }
        }

        // Sticky, so the system may restart the service with a null intent; that case does
        // nothing.
        return START_STICKY;
    }

    /**
     * A package that is not installed is treated as already cleaned, which moves on to the next
     * app.
     */
    private void openAppInfo(String pendingAppPackageName) {
        if (!openAppSettings(pendingAppPackageName)) {
            onAppCleaned();
        }
    }

    /**
     * Used when the accessibility clicker is not in use. The thread logs the head app every 2
     * seconds and posts killNextApp to the main thread, where the list is changed.
     */
    private void startKillingThread() {
        final Handler mainHandler = new Handler(this.getMainLooper());
        Thread killingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (pendingApps.size() > 0) {
                    // If we want to just stop the service, we should stop it completely.
                    if (stopServiceForeground) {
                        return;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        ErrorReporter.report(e);
                    }
                    // The list may have been cleared during the sleep.
                    if (!pendingApps.isEmpty()) {
                        ForceStopLog.logForceStop(getApplicationContext(), pendingApps.get(0).getPackageName());

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                killNextApp();
                            }
                        });
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishCleaning();
                    }
                });
            }
        });
        killingThread.start();
    }

    /**
     * Creates the overlay container view and lets the controller fill it.
     */
    private void createOverlayView() {
        // The application context is used because the view goes into a service window, not an
        // activity.
        overlayView = new LinearLayout(getApplicationContext());
        if (killController != null) {
            killController.attachOverlay(overlayView,
                                         new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                      ViewGroup.LayoutParams.MATCH_PARENT),
                                         this);
        } else {
            //No controller, stop the whole service
            stopServiceForeground = true;
            shutdownService();
        }
    }

    /**
     * Sets up the window manager and the layout parameters of the overlay.
     */
    private void configureOverlayParams() {
        windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        overlayParams = DefaultWhiteList.createLayoutParams(
                DefaultWhiteList.getWindowType(Build.VERSION.SDK_INT),
                null,
                false
        );
        // The overlay is locked to portrait so the height computed below stays valid.
        overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        //Adjust height to device
        overlayParams.height =
                DefaultWhiteList.computeHeight(windowManager.getDefaultDisplay(), getResources());

        //Shift the overlay by the navigation bar height
        overlayParams.y = -DefaultWhiteList.getNavigationBarHeight(getResources());

        //Anchor to the bottom start corner
        overlayParams.gravity = Gravity.BOTTOM | Gravity.START;
    }

    /**
     * Called from the accessibility side after each app. It removes the head of the list and opens
     * the next app's settings until the list is empty.
     */
    @Override
    public void onAppCleaned() {
        if (!stopServiceForeground) {
            //Report the current app as done and drop it from the list
            killNextApp();

            //If there is another app left to clear, open it
            if (pendingApps.size() > 0) {
                openAppInfo(pendingApps.get(0).getPackageName());
            } else {
                //No apps left: stop tracking and finish
                ForceStopLog.setActive(this, false);
                finishCleaning();
            }
        }
    }

    /**
     * killController must be non-null here; it was checked when the overlay was created.
     */
    private void killNextApp() {
        if (pendingApps.size() > 0) {
            killController.killApp(pendingApps.get(0));

            pendingApps.remove(0);
        }
    }

    private void removeOverlay() {
        //Hide
        overlayManager.hide();

        //Delete
        if (overlayView != null) {
            ((ViewGroup) overlayView).removeAllViews();

            // removeViewImmediate detaches the view synchronously, so the reference can be cleared
            // right away.
            windowManager.removeViewImmediate(overlayView);
        }
        overlayView = null;

        shutdownService();
    }

    /**
     * Hands control back to the controller through attachCallback once all apps are processed.
     */
    private void finishCleaning() {
        //Skip when the safety timer has already fired
        if (!timedOut) {
            cancelTimers();
            killController.attachCallback(this);
        }
    }

    /**
     * Measured from when the safety timer was scheduled; it is 0-based only after
     * scheduleSafetyTimer has run.
     */
    public long getElapsedMillis() {
        return System.currentTimeMillis() - startTimeMillis;
    }

    private void handleForceStopIntent(final Intent intent) {
        supportedForceStop = intent.getBooleanExtra("supported_force_stop", false);

        //show overlay
        showOverlay();
    }

    /**
     * Returns false without starting anything when the package is missing. The flags open a single
     * detached settings screen with no history, animation or recents entry.
     */
    private boolean openAppSettings(final String packageName) {
        if (!DefaultWhiteList.isPackageInstalled(packageName, getPackageManager())) {
            return false;
        }

        Intent ii = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        ii.setData(Uri.parse("package:" + packageName));
        ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ii.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ii.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ii.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ii);
        return true;
    }

    @Override
    public void onOverlayStopped() {
        //Overlay is stopped, remove it and stop the service
        removeOverlay();
    }

    /**
     * The list is copied, so later changes made by the caller do not affect the queue.
     */
    @Override
    public void onAppListReady(ArrayList<AppInfo> selectedavailableApps) {
        //We can proceed only if service is not stopped in the meantime
        if (!stopServiceForeground) {
            pendingApps = new ArrayList<>(selectedavailableApps);

            //Open the app settings of each app and continue with the callbacks
            if (supportedForceStop) {
                //Enable tracking
                ForceStopLog.setActive(this, true);

                ClickerAccessibilityHandler.killProgressListener = this;

                //Open first app in 1 second
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Only open first app if we are not stopping service in the meantime
                        if (!stopServiceForeground) {
                            if (pendingApps.size() > 0) {
                                openAppInfo(pendingApps.get(0).getPackageName());
                            } else {
                                //Finish process
                                finishCleaning();
                            }
                        }
                    }
                }, 1000);
            } else {
                new AppForceStopper(getApplicationContext()).forceStopApps(pendingApps);
                startKillingThread();
            }
        }
    }

    /**
     * Schedules the safety timer; when it fires, the cleaning callback is told about the timeout.
     *
     * @param maxTime   timeout in milliseconds
     * @param timePassed milliseconds of the timeout that already passed
     */
    private void scheduleSafetyTimer(long maxTime, long timePassed) {
        //Subtract the time that already passed
        long delay = timePassed != 0 ? maxTime - timePassed : maxTime;

        // The old timer is cancelled first, which also sends the stopped report for it.
        cancelTimers();

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cleaningCallback != null) {
                            timedOut = true;

                            cleaningCallback.onSafetyTimeout();
                        } else {
                            ErrorReporter.report(new NullPointerException("mIServiceCleaningHandlingCallback == null"));
                        }
                    }
                });
            }
        };

        //Start timer
        startTimeMillis = System.currentTimeMillis();
        timer.schedule(timerTask, Math.max(0, delay));
        // Cleared only after scheduling, so a previous timeout does not block the new run.
        timedOut = false;
    }

}
