/*
 * Keeps small flags in the app's private SharedPreferences file, named after the package. One
 * boolean marks that the usage-permission settings were opened, and a per-package stop time is
 * stored under "stop_" plus the package name.
 */
package com.taltatix.monitorsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

	public static boolean isUsagePermissionSettingsOpen(Context paramContext)
	{
		// Reads false until markUsagePermissionSettingsOpen has run, and again after
		// clearUsagePermissionSettingsOpen.
		return getPrefs(paramContext.getApplicationContext()).getBoolean("usage_permission_settings_open", false);
	}

	public static void markUsagePermissionSettingsOpen(Context paramContext)
	{
		getPrefs(paramContext.getApplicationContext()).edit().putBoolean("usage_permission_settings_open", true).apply();
	}

	public static void clearUsagePermissionSettingsOpen(Context paramContext)
	{
		getPrefs(paramContext.getApplicationContext()).edit().remove("usage_permission_settings_open").apply();
	}

	/**
	 * Returns null when given a null context.
	 */
	private static SharedPreferences getPrefs(Context paramContext) {
		if(paramContext != null)
			return paramContext.getSharedPreferences(paramContext.getPackageName(), Context.MODE_PRIVATE);

		return null;
	}

	/**
	 * Returns 0 when no time was saved for that package.
	 */
	public static long getStopTime(Context paramContext, String paramPackage) {
		return getPrefs(paramContext).getLong("stop_" + paramPackage, 0);
	}

	public static void saveStopTime(Context paramContext, String paramPackage, long paramTime) {
		getPrefs(paramContext).edit().putLong("stop_" + paramPackage, paramTime).apply();
	}

	public static void clearStopTime(Context paramContext, String paramPackage) {
		getPrefs(paramContext).edit().remove("stop_" + paramPackage).apply();
	}
}
