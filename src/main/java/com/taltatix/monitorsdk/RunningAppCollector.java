/*
 * Measures memory held by running services and groups it per app. collectRunningAppMemory lists
 * running services and drops packages that PackageFilter excludes or that are active device
 * admins. It then asks ActivityManager for the memory of each remaining service's process and sums
 * the bytes per package into AppUsageItem entries with label and icon. The ActivityManager is
 * fetched lazily and kept for later calls.
 */
package com.taltatix.monitorsdk;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

public class RunningAppCollector {

	private Context context;
	private ActivityManager activityManager;

	public RunningAppCollector(Context context)
	{
		this.context = context;
	}

	/**
	 * Looks up the system service on first use and reuses it afterwards.
	 */
	private ActivityManager getActivityManager() {
		if (activityManager == null)
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager;
	}

	public ArrayList<AppUsageItem> collectRunningAppMemory()
	{
		ArrayList<AppUsageItem> list = new ArrayList<>();

		PackageManager packageManager = context.getPackageManager();

		List<ActivityManager.RunningServiceInfo> runningServiceInfoList = getActivityManager().getRunningServices(Integer.MAX_VALUE);

		List<ActivityManager.RunningServiceInfo> filteredRunningServiceList = new ArrayList<>();

		DevicePolicyManager devicePolicy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		List<ComponentName> deviceAdmins = devicePolicy.getActiveAdmins();
		// Stays null when there are no active admins, which the filter below treats as nothing to
		// exclude.
		List<String> deviceAdminPackageNames = null;
		if (deviceAdmins != null) {
			deviceAdminPackageNames = new ArrayList(deviceAdmins.size());
			for (ComponentName name : deviceAdmins)
				deviceAdminPackageNames.add(name.getPackageName());
		}

		for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfoList) {
			if (!PackageFilter.isExcluded(context, runningServiceInfo.service.getPackageName())) {
				if (deviceAdminPackageNames == null || !deviceAdminPackageNames.contains(runningServiceInfo.service.getPackageName()))
					filteredRunningServiceList.add(runningServiceInfo);
			}
		}

		// Positions in pids, memory and the filtered list stay aligned, so index i refers to the
		// same service in all three.
		int[] pids = new int[filteredRunningServiceList.size()];
		for (int i = 0; i < filteredRunningServiceList.size(); i++)
			pids[i] = filteredRunningServiceList.get(i).pid;

		long[] memory = new long[pids.length];
		Debug.MemoryInfo[] memoryInfoArray = getActivityManager().getProcessMemoryInfo(pids);
		for (int i = 0; i < pids.length; i++)
			memory[i] = memoryInfoArray[i].getTotalPss() * 1024;

		for (int i=0; i<filteredRunningServiceList.size(); i++) {

			// Services reporting no memory are left out of the result.
			if (memory[i] == 0)
				continue;

			String packageName=filteredRunningServiceList.get(i).service.getPackageName();

			boolean isDupicated = false;

			// A package with several services gets one item, and later services add their bytes to
			// it, so 10 MB plus 4 MB gives 14 MB.
			for (AppUsageItem item : list) {
				if (item.getPackageName().equals(packageName)) {
					item.setMemory(item.getMemory() + memory[i]);
					isDupicated = true;
					break;
				}
			}

			if (!isDupicated) {

				// If the PackageManager cannot resolve the package, the exception is logged and
				// the service is skipped.
				try {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

					String appname = packageManager.getApplicationLabel(applicationInfo).toString();
					Drawable appicon = packageManager.getApplicationIcon(packageName);
					AppUsageItem item = new AppUsageItem(appname, packageName, appicon);
					item.setMemory(memory[i]);
					list.add(item);

				} catch (PackageManager.NameNotFoundException e) {
					MonitorLogger.logException(e);
				}
			}
		}
		return list;
	}
}
