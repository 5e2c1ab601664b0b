/*
 * Holds the static helpers the rating dialogs use. They send a feedback mail, open the app's store
 * page (trying the market link first and falling back to the web link) and count days since
 * install or last update. Failures are swallowed, or end in returning 0, instead of being thrown
 * to the caller.
 */
package com.taltatix.internal_rating_sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Date;
import java.util.List;

class RatingUtils {

    /**
     * Any exception from startActivity is ignored, such as having no mail app. Nothing is sent,
     * and the caller cannot tell.
     */
    static void sendFeedbackEmail(Context context,
                                           String recipient,
                                           String subject,
                                           String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", recipient, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (null != content) {
                intent.putExtra(Intent.EXTRA_TEXT, content);
            }

            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    static void openStorePage(Context context, String packageName) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        PackageManager packageManager = context.getPackageManager();

        // RatingConstants.MARKET_URL_PREFIX is tried first. The web prefix is used only when no
        // activity can handle it. If neither resolves, nothing is opened.
        rateIntent.setData(Uri.parse(RatingConstants.MARKET_URL_PREFIX + packageName));

        // check if there is an app that can handle this intent
        List<ResolveInfo> intents = packageManager.queryIntentActivities(rateIntent, 0);
        if (intents.size() != 0) {
            context.startActivity(rateIntent);
        } else {
            // no app that could handle the intent, try the fallback link
            rateIntent.setData(Uri.parse(RatingConstants.WEB_URL_PREFIX + packageName));

            intents = packageManager.queryIntentActivities(rateIntent, 0);
            if (intents.size() != 0) {
                context.startActivity(rateIntent);
            }
        }
    }

    /**
     * Returns whole elapsed intervals of RatingConstants.RATING_INTERVAL_MS, with the fraction
     * dropped by integer division. It counts from first install if the app was never updated, and
     * from the last update if that is later. Otherwise it returns 0, and it also returns 0 when
     * the package lookup fails.
     */
    static int getDaysSinceInstall(Context context) {
        int days = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Date now = new Date();
            Date date = new Date(packageInfo.firstInstallTime);

            Date dateNow = new Date(packageInfo.lastUpdateTime);
            if (date.equals(dateNow)) {
                date = new Date(packageInfo.firstInstallTime);
                days = (int) ((now.getTime() - date.getTime()) / RatingConstants.RATING_INTERVAL_MS);
            } else if (dateNow.compareTo(date) == 1) { // last update is after the first install
                dateNow = new Date(packageInfo.lastUpdateTime);
                days = (int) ((now.getTime() - dateNow.getTime()) / RatingConstants.RATING_INTERVAL_MS);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return days;
    }
}
