/*
 * Picks out other apps that may be force-stopped and then stops them. The constructor records the
 * package names of active device administrators, and isStoppable uses that list to exclude them,
 * together with packages that DefaultWhiteList reports as protected. getStoppableApps chooses the
 * source by API level. From Android O onward it lists installed apps. On older releases it lists
 * running services and gives each package its memory size. Packages on the caller's whitelist are
 * logged through ForceStopLog as fake force-stopped and left out. forceStopApps then acts on the
 * list the caller passes back.
 */
package com.taltatix.clicker.library.services;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.forcestop.AppInfo;
import app.forcestop.AppInfoLoader;
import app.forcestop.DefaultWhiteList;
import app.forcestop.ErrorReporter;
import app.forcestop.ForceStopLog;

public class AppForceStopper {

    /**
     * Kept for the lifetime of this object. It is used for system services, the package manager
     * and the application context given to ForceStopLog.
     */
    private Context context;

    /**
     * Loaded lazily by getActivityManager; only the running-service path uses this cached field.
     */
    private ActivityManager activityManager;

    private final static String TAG = "i";

    /**
     * Stays null when getActiveAdmins returns null (no active admins), so isStoppable has to
     * null-check it before calling contains.
     */
    private List<String> adminPackages;

    public AppForceStopper(Context context) {
        this.context = context;

        DevicePolicyManager devicePolicy = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> deviceAdmins = devicePolicy.getActiveAdmins();

        if (deviceAdmins != null) {
            adminPackages = new ArrayList<>(deviceAdmins.size());
            for (ComponentName admin : deviceAdmins) {
                adminPackages.add(admin.getPackageName());
            }
        }
    }

    /**
     * Android O and later: walks every installed package and keeps those that pass all filters. A
     * package is kept only if it is stoppable, has a launcher intent, is not already flagged
     * stopped and is not whitelisted.
     */
    private ArrayList<AppInfo> collectInstalledApps(HashSet<String> fakeStopped) {
        ArrayList<AppInfo> packagesInfo = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> installedPkgs = packageManager.getInstalledPackages(0);
        for (PackageInfo info : installedPkgs) {
            if (info == null) {
                continue;
            }

            ApplicationInfo appInfo = null;
            try {
                // A package can vanish between the list call and this lookup. The failure is
                // reported and the package skipped rather than aborting the whole scan.
                appInfo = packageManager.getApplicationInfo(info.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ErrorReporter.report(e);
                continue;
            }

            if (!isStoppable(info.packageName)) {
                continue;
            }

            // Apps with no launch intent are dropped, so only launchable apps are offered for
            // stopping.
            if (packageManager.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }

            // skip apps that are already stopped
            if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                continue;
            }

            // Whitelist hits are logged only after the earlier filters passed. A whitelisted app
            // that is already stopped is not logged.
            if (DefaultWhiteList.isWhiteListed(info.packageName, fakeStopped)) {
                ForceStopLog.addFakeForceStopped(context.getApplicationContext(), info.packageName);

                continue;
            }

            // A null from AppInfoLoader means the package is silently dropped.
            AppInfo appInfoObj = AppInfoLoader.loadAppInfo(packageManager, info.packageName);
            if (appInfoObj != null) {
                packagesInfo.add(appInfoObj);
            }
        }

        return packagesInfo;
    }

    /**
     * Pre-O path: sizes are taken from running services rather than installed packages. pids[i],
     * memoryInfos[i] and results[i] all line up with validServices[i], and getProcessMemoryInfo
     * returns its array in the order of the pid array. Services of one package are merged into a
     * single AppInfo whose size is the sum of their entries.
     */
    private ArrayList<AppInfo> collectRunningApps(HashSet<String> fakeStopped) {
        ArrayList<AppInfo> packagesInfo = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        List<ActivityManager.RunningServiceInfo> runningServices = getActivityManager().getRunningServices(Integer.MAX_VALUE);

        List<ActivityManager.RunningServiceInfo> validServices = new ArrayList<>();
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            if (!isStoppable(serviceInfo.service.getPackageName())) {
                continue;
            }

            if (DefaultWhiteList.isWhiteListed(serviceInfo.service.getPackageName(), fakeStopped)) {
                ForceStopLog.addFakeForceStopped(context.getApplicationContext(), serviceInfo.service.getPackageName());

                continue;
            }

            validServices.add(serviceInfo);
        }

        int[] pids = new int[validServices.size()];
        for (int i = 0; i < validServices.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = validServices.get(i);
            pids[i] = serviceInfo.pid;
        }

        long results[] = new long[pids.length];
        Debug.MemoryInfo[] memoryInfos = getActivityManager().getProcessMemoryInfo(pids);
        for (int i = 0; i < pids.length; i++) {
            // getTotalPss is in kilobytes; multiplying by 1024 stores bytes.
            results[i] = memoryInfos[i].getTotalPss() * 1024;
        }

        for (int i = 0; i < validServices.size(); i++) {
            // Services whose PSS came back as zero add nothing and never create an entry.
            if (results[i] != 0) {
                String uniquePackageName = validServices.get(i).service.getPackageName();
                boolean listContainsJob = false;

                // Linear search merges duplicates. For example, two services of one package at
                // 1000 KB and 500 KB give one entry of 1,536,000 bytes.
                for (AppInfo appInfo : packagesInfo) {
                    if (appInfo.getPackageName().equals(uniquePackageName)) {
                        appInfo.setSize(appInfo.getSize() + results[i]);
                        listContainsJob = true;
                        break;
                    }
                }

                if (!listContainsJob) {
                    AppInfo appInfo = AppInfoLoader.loadAppInfo(packageManager, uniquePackageName);
                    if (appInfo != null) {
                        appInfo.setSize(results[i]);
                        packagesInfo.add(appInfo);
                    }
                }
            }
        }

        return packagesInfo;
    }

    /**
     * Each package goes through three rounds of killBackgroundProcesses followed by
     * restartPackage. Either call may throw; the exception is reported and the loop moves on, so
     * one failing package never stops the rest.
     */
    public void forceStopApps(ArrayList<AppInfo> installedApps) {
        final int MAX_ATTEMPTS = 3;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < installedApps.size(); i++) {
            for (int j = 0; j < MAX_ATTEMPTS; j++) {
                try {
                    activityManager.killBackgroundProcesses(installedApps.get(i).getPackageName());
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }

                try {
                    activityManager.restartPackage(installedApps.get(i).getPackageName());
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    private ActivityManager getActivityManager() {
        if (activityManager == null)
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager;
    }

    /**
     * whiteListString is split on commas into a set before either collector runs. That same set
     * decides which packages are logged as fake-stopped.
     */
    public ArrayList<AppInfo> getStoppableApps(String whiteListString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return collectInstalledApps(DefaultWhiteList.toSet(whiteListString, ","));
        } else {
            return collectRunningApps(DefaultWhiteList.toSet(whiteListString, ","));
        }
    }

    /**
     * Returns false for packages DefaultWhiteList protects and for active device-admin packages;
     * all others may be stopped.
     */
    private boolean isStoppable(String packageName) {
        if (DefaultWhiteList.isProtected(context, packageName)) {
            return false;
        }

        if (adminPackages != null) {
            if (adminPackages.contains(packageName)) {
                return false;
            }
        }

        return true;
    }
}
