/*
 * Fronts the kill service: the app asks it for the stoppable apps and drives ServiceKillProcess
 * only through startService intents, each carrying one command in its extras. The controller and
 * callback go to the service through its static fields rather than the intent, so they work only
 * within this process. Warnings go to the device log.
 */
package app.forcestop;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalverel.cleandroid.settings.CleanOverlayConfig;
import com.taltatix.clicker.library.services.AppForceStopper;
import com.taltatix.clicker.library.services.CleaningHandlingCallback;
import com.taltatix.clicker.library.services.KillOverlayController;
import com.taltatix.clicker.library.services.ServiceKillProcess;

import java.util.ArrayList;

/**
 * The force-stop library's entry: lists the apps that can be stopped, starts and stops the kill
 * service with its overlay, and reports errors to the device log.
 */
public class ErrorReporter {
    private static final String TAG = "ForceStop";

    public static void report(Throwable e) {
        // Logged at warning level under a fixed tag, with the stack trace.
        Log.w(TAG, e);
    }

    /** The apps that can be stopped, less the comma-separated white list. */
    public static ArrayList<AppInfo> getApps(Context context, String whiteList) {
        return new AppForceStopper(context).getStoppableApps(whiteList);
    }

    /**
     * Starts the kill service: the controller fills its overlay and gets the apps' progress, the
     * callback the safety timeout; timePassed is the part of the config's timeout already spent.
     */
    public static void startOverlay(Context context, KillOverlayController controller, CleaningHandlingCallback callback,
                                    CleanOverlayConfig config, long timePassed) {
        ServiceKillProcess.killController = controller;
        ServiceKillProcess.cleaningCallback = callback;
        // The config's whole timeout and the time already spent are both passed, not the
        // remainder.
        context.startService(new Intent(context, ServiceKillProcess.class)
                .putExtra("extra_safety_timer_timeout_in_millis", config.getSafetyTimeoutMillis())
                .putExtra("extra_safety_timer_time_passed", timePassed)
                .putExtra("supported_force_stop", config.isForceStopSupported()));
    }

    /** Stops the run: the apps still waiting are dropped. */
    public static void hideOverlay(Context context) {
        // hideOverlay and removeOverlay start the same service and differ only in which boolean
        // extra is set.
        context.startService(new Intent(context, ServiceKillProcess.class)
                .putExtra("kill_process_stop_service_foreground", true));
    }

    /** Takes the overlay away and stops the service. */
    public static void removeOverlay(Context context) {
        context.startService(new Intent(context, ServiceKillProcess.class)
                .putExtra("kill_process_remove_foreground", true));
    }
}
