/*
 * Keeps the flags in one private preferences file, so the kill service and the accessibility side,
 * which may run at different times, read the same values. Writes use apply, so they reach memory
 * at once and disk in the background.
 */
package app.forcestop;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * The force-stop state shared by the kill service and the accessibility handler (whether a
 * force-stop run and the accessibility service are active), and the log of the apps stopped.
 */
public class ForceStopLog {
    private static final String TAG = "ForceStopLog";
    private static final String PREFS = "force_stop_log";
    private static final String KEY_ACTIVE = "force_stop_active";
    private static final String KEY_ACCESSIBILITY_ACTIVE = "accessibility_active";
    private static final String KEY_FAKE_STOPPED = "fake_force_stopped";

    private static SharedPreferences prefs(Context context) {
        // Always the application context, so any caller's context opens the same preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isActive(Context context) {
        return prefs(context).getBoolean(KEY_ACTIVE, false);
    }

    public static void setActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(KEY_ACTIVE, active).apply();
    }

    public static void setAccessibilityActive(Context context, boolean active) {
        Log.i(TAG, "accessibility service " + (active ? "connected" : "unbound"));
        prefs(context).edit().putBoolean(KEY_ACCESSIBILITY_ACTIVE, active).apply();
    }

    /** A white-listed app counts as stopped without being stopped. */
    public static void addFakeForceStopped(Context context, String packageName) {
        // The set from getStringSet must not be changed in place, so it is copied, extended and
        // written back; adding a package already present changes nothing.
        Set<String> stopped = new HashSet<>(prefs(context).getStringSet(KEY_FAKE_STOPPED, new HashSet<String>()));
        stopped.add(packageName);
        prefs(context).edit().putStringSet(KEY_FAKE_STOPPED, stopped).apply();
        Log.i(TAG, "fake force-stopped: " + packageName);
    }

    public static void logForceStop(Context context, String packageName) {
        // Only logs; unlike fake stops, real stops are not stored.
        Log.i(TAG, "force-stopped: " + packageName);
    }
}
