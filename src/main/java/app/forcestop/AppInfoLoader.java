/*
 * Reads an installed package's label from the PackageManager; size stays 0 for the caller to set.
 */
package app.forcestop;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Loads an installed app's label and package into an AppInfo.
 */
public class AppInfoLoader {

    /** Null when the package is not installed. */
    public static AppInfo loadAppInfo(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            AppInfo app = new AppInfo();
            app.setName(String.valueOf(packageManager.getApplicationLabel(info)));
            app.setPackageName(packageName);
            return app;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged as a warning through this package's ErrorReporter and
            // turned into null.
            ErrorReporter.report(e);
            return null;
        }
    }
}
