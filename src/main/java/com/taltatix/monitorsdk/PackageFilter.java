/*
 * Static package checks and lookups through PackageManager. isExcluded() decides whether the
 * monitor skips a package. The label and icon lookups return null instead of throwing when the
 * package is gone.
 */
package com.taltatix.monitorsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Which packages the monitor leaves out (this app, system apps, packages not installed) and the
 * installed apps' labels and icons.
 */
public class PackageFilter {

	public static boolean isExcluded(Context context, String packageName) {
		// The app's own package is excluded before any lookup.
		if (packageName.equals(context.getPackageName())) {
			return true;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			// Flags 0 ask for the basic ApplicationInfo only. System apps keep FLAG_SYSTEM even
			// after they are updated, so they stay excluded.
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed is excluded, so callers skip it instead of failing
			// later.
			return true;
		}
	}

	/** Null when the package isn't installed. */
	public static String getAppLabel(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// The label may be a CharSequence with styling. toString() keeps only its text.
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Null when the package isn't installed. */
	public static Drawable getAppIcon(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
