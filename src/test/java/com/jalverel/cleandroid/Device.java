/*
 * Loads a seed file in its own order into Robolectric's shadows: packages with sizes and launcher
 * entries, processes with one service each, storage files, RAM and /data figures, telephony and
 * Wi-Fi. It also adds shadows that make those values behave like a phone. Process memory sits in a
 * static map keyed by pid, which the activity manager shadow reads and prunes on kills. Package
 * sizes sit in Robolectric's stats map, zeroed on a free and handed out on a worker thread. seed
 * must run before each test; the accessibility shadows pass window events to the services added
 * through enableAccessibility.
 */
package com.jalverel.cleandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Seeds Robolectric's device from a plain file (default stubs/device.properties): installed apps
 * with their sizes, running processes with their memory, files under external storage, the
 * phone's telephony values and its Wi-Fi connection; the app's own install time is the seed's moment;
 * the running task's top is the screen started last.
 */
public class Device {

	/** Memory in kB of each seeded process, by pid. */
	public static final Map<Integer, Integer> PROCESS_MEMORY = new LinkedHashMap<Integer, Integer>();

	public static void seed() {
		// The system property 'device' picks another seed file; without it, the default path is
		// read relative to the working directory.
		seed(System.getProperty("device", "stubs/device.properties"));
	}

	public static void seed(String path) {
		// Properties is a hash table, so its entries would come back in hash order; load goes
		// through put, which is recorded here in a linked map that entrySet then returns. A key
		// repeated in the file keeps its first place but takes its last value.
		Properties p = new Properties() {
			// keeps the file's order
			final Map<Object, Object> order = new LinkedHashMap<Object, Object>();
			@Override public synchronized Object put(Object k, Object v) { order.put(k, v); return super.put(k, v); }
			@Override public java.util.Set<Map.Entry<Object, Object>> entrySet() { return order.entrySet(); }
		};
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			// A missing or unreadable file stops the test at seeding.
			throw new IllegalStateException("device file " + path, e);
		}
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		Map<String, String> network = new LinkedHashMap<String, String>();
		// The map is static and outlives a test, so it is emptied and refilled; pids restart from
		// 2001 on every seed.
		PROCESS_MEMORY.clear();
		for (Map.Entry<Object, Object> e : p.entrySet()) {
			String key = e.getKey().toString(), value = e.getValue().toString().trim();
			if (key.startsWith("app.")) {
				// app.<package> = label, code, data, cache, system[, location]; fewer than five
				// fields throws while parsing.
				String[] v = value.split("\\s*,\\s*");
				installApp(key.substring(4), v[0], Long.parseLong(v[1]), Long.parseLong(v[2]), Long.parseLong(v[3]), Boolean.parseBoolean(v[4]));
				if (v.length > 5)
					placeApp(key.substring(4), v[5]);
			} else if (key.equals("storage.removable")) {
				// a card, removable or built in, is mounted
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				// The value says whether the mounted card counts as removable.
				ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), Boolean.parseBoolean(value));
			} else if (key.startsWith("process.")) {
				// pids run 2001, 2002 and so on in file order; the package list holds the name up
				// to any ':', so 'pkg:remote' belongs to 'pkg'.
				ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
						key.substring(8), 2001 + processes.size(), new String[] { key.substring(8).split(":")[0] });
				// Every seeded process is given service importance.
				info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
				processes.add(info);
				// The value is the process's memory in kB.
				PROCESS_MEMORY.put(info.pid, Integer.parseInt(value));
				// each seeded process runs a service of its package (the booster lists those from API 22)
				ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
				// The service is named after its package with '.Service' added and shares the
				// process's pid and name, so a kill by package removes both.
				service.service = new ComponentName(info.pkgList[0], info.pkgList[0] + ".Service");
				service.pid = info.pid;
				service.process = info.processName;
				services.add(service);
			} else if (key.startsWith("file.")) {
				// a card with files on it is mounted
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				// file.<path under external storage> = size in bytes.
				writeFile(new File(Environment.getExternalStorageDirectory(), key.substring(5)), Long.parseLong(value));
			} else if (key.equals("memory")) {
				// RAM in kB: total, available
				String[] v = value.split("\\s*,\\s*");
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				// kB times 1024 gives bytes: 2048 becomes 2097152.
				mi.totalMem = Long.parseLong(v[0]) * 1024;
				mi.availMem = Long.parseLong(v[1]) * 1024;
				shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
			} else if (key.equals("storage.data")) {
				// /data in bytes: total, available
				String[] v = value.split("\\s*,\\s*");
				// Byte figures become 4096-byte block counts with the remainder dropped, so 10000
				// bytes count as 2 blocks; the available figure serves as both the free and the
				// available count.
				org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (Long.parseLong(v[0]) / 4096), (int) (Long.parseLong(v[1]) / 4096), (int) (Long.parseLong(v[1]) / 4096));
			} else if (key.startsWith("phone.") || key.startsWith("wifi.")) {
				// Network keys are gathered first and applied together after the loop, since each
				// group is set up from several keys at once.
				network.put(key, value);
			}
		}
		seedNetwork(network);
		// the app itself: installed fresh as the device is seeded
		PackageInfo self = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Both times are the seed's moment, so the app reads as just installed, unlike the seeded
		// apps, which are dated days back.
		self.firstInstallTime = self.lastUpdateTime = System.currentTimeMillis();
		trackTopActivity(RuntimeEnvironment.getApplication());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// These lists replace whatever an earlier seed set.
		shadowOf(am).setProcesses(processes);
		shadowOf(am).setServices(services);
	}

	/** Installs an app with a launcher entry, an APK file and its code, data and cache sizes. */
	public static void installApp(String pkg, String label, long code, long data, long cache, boolean system) {
		Context c = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = "1.0";
		// Install time is 30 days times a factor from 1 to 5 taken from the package name's hash,
		// so each app has a fixed age of 30 to 150 days.
		pi.firstInstallTime = pi.lastUpdateTime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000 * (1 + Math.abs(pkg.hashCode()) % 5);
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.name = label;
		ai.nonLocalizedLabel = label;
		ai.flags = (system ? ApplicationInfo.FLAG_SYSTEM : 0) | ApplicationInfo.FLAG_INSTALLED;
		ai.enabled = true;
		// The APK is a real 4096-byte file under device-apps, beside the app's own cache
		// directory, dated to the last update, so size and date readers can open it.
		File apk = new File(c.getCacheDir().getParentFile(), "device-apps/" + pkg + "/base.apk");
		writeFile(apk, 4096);
		apk.setLastModified(pi.lastUpdateTime);
		ai.sourceDir = ai.publicSourceDir = apk.getAbsolutePath();
		// The data directory is only a path; no folder is created for it.
		ai.dataDir = new File(c.getCacheDir().getParentFile(), "device-data/" + pkg).getAbsolutePath();
		pi.applicationInfo = ai;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = code;
		stats.dataSize = data;
		stats.cacheSize = cache;
		// Registers the package together with its sizes, so size queries find them.
		shadowOf(c.getPackageManager()).addPackage(pi, stats);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		// A main activity with a launcher filter makes the app appear in queries for launcher
		// activities.
		shadowOf(c.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(c.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// its icon: a plain square of a colour of its own
		android.graphics.drawable.GradientDrawable icon = new android.graphics.drawable.GradientDrawable();
		// The hue is the package hash modulo 360, at a fixed saturation and brightness.
		icon.setColor(android.graphics.Color.HSVToColor(new float[] { Math.abs(pkg.hashCode()) % 360, 0.6f, 0.85f }));
		icon.setSize(48, 48);
		shadowOf(c.getPackageManager()).setApplicationIcon(pkg, icon);
	}

	/** Install location of an app: "auto" or "external" (movable to the SD card), "sd" (on it already). */
	public static void placeApp(String pkg, String where) {
		PackageInfo pi = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
		// Any value other than 'auto' prefers external storage; only 'sd' also marks the app as
		// already on it.
		pi.installLocation = where.equals("auto") ? PackageInfo.INSTALL_LOCATION_AUTO : PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
		if (where.equals("sd"))
			pi.applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
	}

	/** Telephony values (phone.*) and a connected Wi-Fi (wifi.*), where the file has them. */
	static void seedNetwork(Map<String, String> n) {
		Context c = RuntimeEnvironment.getApplication();
		if (n.containsKey("phone.type")) {
			ShadowTelephonyManager t = shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE));
			// Any phone.* key missing from the file is set as null.
			t.setLine1Number(n.get("phone.number"));
			t.setNetworkOperatorName(n.get("phone.operator"));
			t.setNetworkCountryIso(n.get("phone.country"));
			// The list positions match the platform's PHONE_TYPE constants, NONE 0 to SIP 3; a
			// name not in the list gives -1.
			t.setPhoneType(Arrays.asList("NONE", "GSM", "CDMA", "SIP").indexOf(n.get("phone.type")));
			t.setDeviceId(n.get("phone.deviceid"));
			// Likewise the positions match the SIM_STATE constants, UNKNOWN 0 to READY 5.
			t.setSimState(Arrays.asList("UNKNOWN", "ABSENT", "PIN_REQUIRED", "PUK_REQUIRED", "NETWORK_LOCKED", "READY").indexOf(n.get("phone.sim")));
			t.setSimOperatorName(n.get("phone.simoperator"));
			t.setSimCountryIso(n.get("phone.simcountry"));
			t.setSimSerialNumber(n.get("phone.simserial"));
		}
		if (n.containsKey("wifi.ssid")) {
			// Once wifi.ssid is present, wifi.ip, wifi.speed and wifi.rssi must be too, since they
			// are parsed.
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID(n.get("wifi.ssid"));
			shadowOf(info).setBSSID(n.get("wifi.bssid"));
			shadowOf(info).setInetAddress(InetAddresses.parseNumericAddress(n.get("wifi.ip")));
			shadowOf(info).setLinkSpeed(Integer.parseInt(n.get("wifi.speed")));
			shadowOf(info).setRssi(Integer.parseInt(n.get("wifi.rssi")));
			shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
			// Connectivity reports a connected Wi-Fi network to match the connection info.
			shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}
	}

	/** Keeps the running task's top activity at the screen started last, as a phone reports it. */
	static void trackTopActivity(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Each started activity replaces the task list with one task whose top and base are
			// that activity.
			@Override public void onActivityStarted(Activity a) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = task.baseActivity = a.getComponentName();
				shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
			}
			@Override public void onActivityCreated(Activity a, Bundle b) {}
			@Override public void onActivityResumed(Activity a) {}
			@Override public void onActivityPaused(Activity a) {}
			@Override public void onActivityStopped(Activity a) {}
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			@Override public void onActivityDestroyed(Activity a) {}
		});
	}

	/** The device's process table: memory by pid, and a kill takes the package's processes away. */
	@Implements(ActivityManager.class)
	public static class ActivityManagerShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// One MemoryInfo per pid, in the same order; the seeded kB go into otherPss, and a pid
			// missing from the map reports 0.
			Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				out[i] = new Debug.MemoryInfo();
				Integer kB = PROCESS_MEMORY.get(pids[i]);
				out[i].otherPss = kB == null ? 0 : kB;
			}
			return out;
		}

		/** Each call hands out a fresh list, as the system does, so a kill does not change a list being walked. */
		@Implementation
		@Override
		protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
			List<ActivityManager.RunningAppProcessInfo> running = super.getRunningAppProcesses();
			// none running: null, as on a phone
			return running == null ? null : new ArrayList<ActivityManager.RunningAppProcessInfo>(running);
		}

		@Implementation
		@Override
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			// Copied for the same reason as the process list.
			return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
		}

		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			// After the parent's own handling, only processes that are neither the package itself
			// nor 'package:...' are kept: killing 'pkg' removes 'pkg:remote' but keeps
			// 'pkg.other'.
			super.killBackgroundProcesses(packageName);
			List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<ActivityManager.RunningAppProcessInfo>();
			List<ActivityManager.RunningAppProcessInfo> running = getRunningAppProcesses();
			if (running != null)
				for (ActivityManager.RunningAppProcessInfo info : running)
					if (!info.processName.equals(packageName) && !info.processName.startsWith(packageName + ":"))
						left.add(info);
			setProcesses(left);
			// Services are matched by their component's package, so each killed package's seeded
			// service goes too.
			List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
			for (ActivityManager.RunningServiceInfo service : getRunningServices(Integer.MAX_VALUE))
				if (!service.service.getPackageName().equals(packageName))
					services.add(service);
			setServices(services);
		}
	}

	/** The home screen: an update for a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class AppWidgetManagerShadow extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends the same views to every widget id the provider has.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** The package manager: freeing storage empties every app's cache and tells the observer. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class PackageManagerShadow extends org.robolectric.shadows.ShadowApplicationPackageManager {
		@Implementation
		@Override
		protected void freeStorageAndNotify(long size, android.content.pm.IPackageDataObserver observer) {
			// Every package's cache becomes 0 whatever size is asked for, system apps included.
			for (PackageStats s : packageStats().values())
				s.cacheSize = 0;
			try {
				// A null observer is allowed; otherwise it is told of success with a null package
				// name.
				if (observer != null)
					observer.onRemoveCompleted(null, true);
			} catch (android.os.RemoteException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The sizes Robolectric's package manager holds for the seeded apps, by package. */
		static Map<String, PackageStats> packageStats() {
			// Reads Robolectric's static stats map by reflection.
			return org.robolectric.util.ReflectionHelpers.getStaticField(
					org.robolectric.shadows.ShadowPackageManager.class, "packageStatsMap");
		}

		/** An app's sizes: the answer comes on a worker thread, as a binder callback does on a phone. */
		@Implementation
		@Override
		protected void getPackageSizeInfoAsUser(String pkg, int userId, final Object observer) {
			// Looked up on the caller's thread; an unknown package gives null stats and a false
			// success flag.
			final PackageStats s = packageStats().get(pkg);
			// The answer arrives on a new thread, so callers must wait for it, as settle's real
			// sleeps allow.
			new Thread(() -> {
				try {
					((android.content.pm.IPackageStatsObserver) observer).onGetStatsCompleted(s, s != null);
				} catch (android.os.RemoteException e) {
					throw new IllegalStateException(e);
				}
			}).start();
		}
	}

	/** Tab hosts run the real TabHost code (tabs in the TabWidget), not Robolectric's stand-in. */
	@Implements(android.widget.TabHost.class)
	public static class TabHostShadow extends org.robolectric.shadows.ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** The accessibility services that are on: the system hands them the windows' events. */
	public static final List<android.accessibilityservice.AccessibilityService> ACCESSIBILITY_SERVICES = new ArrayList<android.accessibilityservice.AccessibilityService>();

	/** The user turns an accessibility service on: the system binds it and it gets the events. */
	public static <T extends android.accessibilityservice.AccessibilityService> T enableAccessibility(Class<T> service) {
		Application app = RuntimeEnvironment.getApplication();
		// Writes the secure settings that list the service as enabled, then turns the manager on.
		android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				new ComponentName(app, service).flattenToString());
		shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		// setupService creates the service; onServiceConnected is protected, so it is called by
		// reflection, as the system's bind would call it.
		T s = org.robolectric.Robolectric.setupService(service);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(s, "onServiceConnected");
		ACCESSIBILITY_SERVICES.clear(); // this app's one service, of this test's app
		ACCESSIBILITY_SERVICES.add(s);
		return s;
	}

	/** The system's accessibility: a window's change reaches each service that is on, with its source node. */
	@Implements(AccessibilityManager.class)
	public static class AccessibilityManagerShadow extends ShadowAccessibilityManager {
		@Implementation
		@Override
		protected void sendAccessibilityEvent(AccessibilityEvent event) {
			// The parent records the event before the type filter is applied.
			super.sendAccessibilityEvent(event);
			// the app's service asks for window changes only (res/xml/accessibility_service_config.xml)
			if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
				return;
			// The source node is rebuilt from the event's source view, so a service reading the
			// source gets a node backed by that view.
			ShadowAccessibilityRecord record = Shadow.extract(event);
			if (record.getSourceRoot() != null)
				record.setSourceNode(record.getSourceRoot().createAccessibilityNodeInfo());
			// Loops over a copy, so a service that enables another during dispatch does not
			// disturb the loop.
			for (android.accessibilityservice.AccessibilityService s : new ArrayList<android.accessibilityservice.AccessibilityService>(ACCESSIBILITY_SERVICES))
				s.onAccessibilityEvent(event);
		}
	}

	/** A window's nodes as a service sees them: found by text or view id, their parents, and a click taps the view. */
	@Implements(AccessibilityNodeInfo.class)
	public static class AccessibilityNodeShadow extends ShadowAccessibilityNodeInfo {
		/** The view whose node this is (Robolectric's node keeps it). */
		View view() {
			// Reads the node shadow's private field by reflection; it is null when the node has no
			// view.
			return org.robolectric.util.ReflectionHelpers.getField(this, "view");
		}

		@Implementation
		protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
			List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
			// Searches the shown views from this node's view down, itself included, for text that
			// contains the query, ignoring case.
			for (View v : tree(view(), new ArrayList<View>()))
				if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(text.toLowerCase()))
					found.add(v.createAccessibilityNodeInfo());
			return found;
		}

		@Implementation
		protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
			List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
			for (View v : tree(view(), new ArrayList<View>()))
				if (v.getId() > 0 && id.equals(v.getResources().getResourceName(v.getId())))
					found.add(v.createAccessibilityNodeInfo());
			return found;
		}

		static List<View> tree(View v, List<View> out) {
			// A hidden view prunes its whole subtree; views are gathered parent first, then
			// children in order.
			if (v == null || !v.isShown())
				return out;
			out.add(v);
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					tree(((ViewGroup) v).getChildAt(i), out);
			return out;
		}

		@Implementation
		@Override
		protected AccessibilityNodeInfo getParent() {
			View view = view();
			// At the window's root the parent is not a View, so the result is null.
			return view != null && view.getParent() instanceof View ? ((View) view.getParent()).createAccessibilityNodeInfo() : null;
		}

		@Implementation
		@Override
		protected boolean performAction(int action) {
			super.performAction(action);
			View view = view();
			// Only a click acts, by clicking the view; any other action returns false.
			return action == AccessibilityNodeInfo.ACTION_CLICK && view != null && view.performClick();
		}

		@Implementation
		@Override
		protected boolean refresh() {
			// A node counts as fresh while it still has its view.
			return view() != null;
		}
	}

	static void writeFile(File f, long size) {
		// Parent folders are made first; setLength gives the file its size without writing its
		// bytes, and an IO failure stops the seed.
		f.getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(size);
		} catch (IOException e) {
			throw new IllegalStateException(f.toString(), e);
		}
	}
}
