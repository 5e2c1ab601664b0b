/*
 * Reads the app's own PackageInfo to give analytics its install flag and version name. Both
 * methods pass on the NameNotFoundException from the package manager lookup.
 */
package app.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own package facts that analytics sends along.
 */
public class AppInfo {

    /** "new" while the app has never been updated since it was installed, else "update". */
    public static String getInstallFlag(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The two times stay equal until the app is first updated: installed and never updated
        // gives "new", and any update since gives "update".
        return info.firstInstallTime == info.lastUpdateTime ? "new" : "update";
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
