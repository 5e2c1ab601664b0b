/*
 * Holds one app's display data and flags for the task lists, plus static helpers that stop
 * background processes. Kill is where the ignore check happens. isInIgnoreList looks for the
 * package in a user list read from shared preferences and otherwise falls back to a system-app
 * check; only when that check passes does Kill call ActivityManager. boost walks all installed
 * applications and hands each one that CleandroidMain.isInvalidPackage does not reject to Kill.
 * Launch uses the stored Context to start the package's launcher activity.
 */
package com.jalverel.cleandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.crashlytics.android.Crashlytics;

import java.util.List;

public class TaskInfoItem {
	public String appName;
	public String packageName;
	public String summary;
	public long taskSize;
	public Drawable icon;
	public boolean isSelected;
	public boolean isGameBooster;
	public boolean isAlreadyBoosted;

	/**
	 * Launch resolves and starts the launch intent through this context, so it must be set for
	 * Launch to work.
	 */
	Context cont;
	Activity act;

	public TaskInfoItem(Context con, Activity activity, String name,
			String packageName, String summ, Drawable icon, long taskSize1,
			boolean isBoost, boolean isAlreadyBooster, boolean isSel) {
		cont = con;
		act = activity;
		appName = name;
		this.packageName = packageName;
		summary = summ;
		this.icon = icon;
		taskSize = taskSize1;
		isSelected = isSel;
		isGameBooster = isBoost;
		isAlreadyBoosted = isAlreadyBooster;
	}

	public void ShowDilaog(Context context) {

	}

	static boolean isInIgnoreList(Context con, String pack) {
		boolean result = true;
		SharedPreferences pref = con.getSharedPreferences("Cleandroid_pref", 0);
		// ignored packages are stored joined by "@@"
		String ignoreListS = pref.getString("Cleandroid_iglisttask", null);
		if (ignoreListS != null) {
			String[] ignoreList = ignoreListS.split("@@");
			for (String ig : ignoreList) {
				if (ig.equals(pack)) {
					return true;
				}
			}
		}
		result = isSystemPackage(con, pack);
		return result;
	}

	/**
	 * A package that cannot be found counts as a system package, so Kill skips names that are no
	 * longer installed.
	 */
	private static boolean isSystemPackage(Context con, String pkgName) {
		boolean result = true;
		try {
			PackageManager pm = con.getPackageManager();
			ApplicationInfo sysAppInfo = pm.getApplicationInfo(pkgName, 0);
			// Only a clear FLAG_SYSTEM bit makes the result false.
			if ((sysAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				result = false;
		} catch (PackageManager.NameNotFoundException na) {
			result = true;
		}
		return result;
	}

	public static void boost(Context con, PackageManager pManager,
			ActivityManager actvityManager) {
		try {
			List<ApplicationInfo> packages = pManager
					.getInstalledApplications(0);
			for (int i = 0; i < packages.size(); i++) {
				ApplicationInfo pack = packages.get(i);
				if (!CleandroidMain.isInvalidPackage(pManager, pack)) {
					Kill(con, actvityManager, pack.packageName);
				}
			}
		} catch (Exception ex) {
			// An exception while listing or walking packages ends the loop, and packages after
			// that point are not handled.
			ex.printStackTrace();
		}
	}

	public static void Kill(Context con, android.app.ActivityManager am,
			String packageName) {
		if (isInIgnoreList(con, packageName)) {
			return;
		}
		// The two calls are tried three times, each in its own try, so a failure of one call does
		// not stop the other or later rounds.
		for (int i = 0; i < 3; i++) {
			try {
				am.killBackgroundProcesses(packageName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				am.restartPackage(packageName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * getLaunchIntentForPackage returns null for a package without a launcher activity; the
	 * NullPointerException that follows is caught and sent to Crashlytics.
	 */
	public void Launch() {
		try {
			Intent appIntent = cont.getPackageManager()
					.getLaunchIntentForPackage(this.packageName);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
			// Activity.
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			cont.startActivity(appIntent);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}
}
