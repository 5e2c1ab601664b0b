/*
 * Opens an app's store page and records which listed apps are on the device. openGooglePlay builds
 * a web store link and starts a viewing activity only when one resolves. markInstalled clears each
 * LauncherApp's installed flag and then sets it against the installed applications list.
 */
package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class StoreHelper {

    private static final String TAG = "h";

    static void openGooglePlay(Context context, LauncherApp app) {
        String url = LauncherConstants.WEB_URL_PREFIX + app.getPackageName();

        // Example: package com.example.app, referrer abc and campaign spring give
        // ...details?id=com.example.app&referrer=utm_source%3Dabc%26utm_campaign%3Dspring. The %3D
        // and %26 encode = and &, so both utm pairs stay inside the single referrer value.
        if (!TextUtils.isEmpty(app.getReferrer())) {
            url += "&referrer=utm_source%3D" + app.getReferrer();
        }
        // The campaign is appended even when the referrer is empty, and then it follows the
        // package name directly.
        if (!TextUtils.isEmpty(app.getCampaign())) {
            url += "%26utm_campaign%3D" + app.getCampaign();
        }

        String message = "openGooglePlay url = " + url;

        Intent newIntent = new Intent(Intent.ACTION_VIEW);

        PackageManager packageManager = context.getPackageManager();

        newIntent.setData(Uri.parse(url));

        List<ResolveInfo> listGoogleApps = packageManager.queryIntentActivities(newIntent, 0);

        // startActivity runs only when a query finds a handler, so a link that nothing can open is
        // dropped rather than raising ActivityNotFoundException.
        if (listGoogleApps.size() != 0) {
            context.startActivity(newIntent);

        } else {
            newIntent.setData(Uri.parse(url));

            listGoogleApps = packageManager.queryIntentActivities(newIntent, 0);

            if (listGoogleApps.size() != 0) {
                context.startActivity(newIntent);
            }
        }
    }


    /**
     * Each flag is reset first, so an app removed since the last call reads as not installed. The
     * count is of matches, not distinct apps: for the list [A, B, A] with only A installed, the
     * result is 2.
     */
    public static int markInstalled(Context context, List<LauncherApp> launcherApps) {
        // set everything to not installed
        for (LauncherApp app : launcherApps) {
            app.setInstalled(false);
        }

        int installationCount = 0;

        // check all of the apps to see if they are installed or not
        List<ApplicationInfo> installInfo = context.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo installed : installInfo) {
            for (LauncherApp launcherApp : launcherApps) {
                if (installed.packageName.equals(launcherApp.getPackageName())) {
                    launcherApp.setInstalled(true);
                    installationCount++;
                }
            }
        }

        return installationCount;
    }
}
