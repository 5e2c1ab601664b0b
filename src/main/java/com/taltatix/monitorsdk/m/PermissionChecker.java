/*
 * Reports whether an activity has a permission, given a request code.
 */
package com.taltatix.monitorsdk.m;

import android.app.Activity;

public interface PermissionChecker {
	boolean hasPermission(Activity activity, int requestCode);
}
