/*
 * Launches PermissionActivity for a result and decides whether the overlay prompt is needed,
 * sharing extra keys and result codes with that activity. requestOverlayPermission checks
 * canDrawOverlays first and starts the prompt only when it returns false.
 */
package com.taltatix.onboarding_sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class PermissionHelper {

    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_PERMISSION_LAYOUT = "permission_layout";
    public static final String EXTRA_PERMISSION_TYPE = "permission_type";
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CLOSED = 2;
    public static final int RESULT_ENABLED = 1;
    public static final String TYPE_ACCESSIBILITY = "accessibility";
    public static final String TYPE_DRAW_OVER_APPS = "draw_over_other_apps";
    public static final String TYPE_USAGE_ACCESS = "usage_access";

    public static void startPermissionActivity(Activity activity, int i, String str) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PERMISSION_LAYOUT, i);
        bundle.putString(EXTRA_PERMISSION_TYPE, str);
        bundle.putString(EXTRA_PACKAGE_NAME, activity.getPackageName());
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtras(bundle);
        // Request code 1 equals REQUEST_CODE, which the caller compares in onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    public static boolean canDrawOverlays(Context context) {
        // Short-circuiting keeps Settings.canDrawOverlays, added in API 23, from running on older
        // levels; for example, API 21 returns true at once, and API 26 is also reported as allowed
        // without a check.
        return Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT == 26 || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Activity activity, int i) {
        if (!canDrawOverlays(activity.getApplicationContext())) {
            startPermissionActivity(activity, i, TYPE_DRAW_OVER_APPS);
        }
    }

}
