package com.jalverel.cleandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Environment;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Seeds Robolectric's device from a plain file (default stubs/device.properties): installed apps
 * with their sizes, running processes with their memory, files under external storage.
 */
public class Device {

	/** Memory in kB of each seeded process, by pid. */
	public static final Map<Integer, Integer> PROCESS_MEMORY = new LinkedHashMap<Integer, Integer>();

	public static void seed() {
		seed(System.getProperty("device", "stubs/device.properties"));
	}

	public static void seed(String path) {
		Properties p = new Properties() {
			// keeps the file's order
			final Map<Object, Object> order = new LinkedHashMap<Object, Object>();
			@Override public synchronized Object put(Object k, Object v) { order.put(k, v); return super.put(k, v); }
			@Override public java.util.Set<Map.Entry<Object, Object>> entrySet() { return order.entrySet(); }
		};
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("device file " + path, e);
		}
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		PROCESS_MEMORY.clear();
		for (Map.Entry<Object, Object> e : p.entrySet()) {
			String key = e.getKey().toString(), value = e.getValue().toString().trim();
			if (key.startsWith("app.")) {
				String[] v = value.split("\\s*,\\s*");
				installApp(key.substring(4), v[0], Long.parseLong(v[1]), Long.parseLong(v[2]), Long.parseLong(v[3]), Boolean.parseBoolean(v[4]));
			} else if (key.startsWith("process.")) {
				ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
						key.substring(8), 2001 + processes.size(), new String[] { key.substring(8).split(":")[0] });
				info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
				processes.add(info);
				PROCESS_MEMORY.put(info.pid, Integer.parseInt(value));
			} else if (key.startsWith("file.")) {
				writeFile(new File(Environment.getExternalStorageDirectory(), key.substring(5)), Long.parseLong(value));
			}
		}
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(processes);
	}

	/** Installs an app with a launcher entry, an APK file and its code, data and cache sizes. */
	public static void installApp(String pkg, String label, long code, long data, long cache, boolean system) {
		Context c = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = "1.0";
		pi.firstInstallTime = pi.lastUpdateTime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000 * (1 + Math.abs(pkg.hashCode()) % 5);
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		ai.name = label;
		ai.nonLocalizedLabel = label;
		ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ai.enabled = true;
		File apk = new File(c.getCacheDir().getParentFile(), "device-apps/" + pkg + "/base.apk");
		writeFile(apk, 4096);
		ai.sourceDir = ai.publicSourceDir = apk.getAbsolutePath();
		ai.dataDir = new File(c.getCacheDir().getParentFile(), "device-data/" + pkg).getAbsolutePath();
		pi.applicationInfo = ai;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = code;
		stats.dataSize = data;
		stats.cacheSize = cache;
		shadowOf(c.getPackageManager()).addPackage(pi, stats);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		shadowOf(c.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(c.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** The device's process table: memory by pid, and a kill takes the package's processes away. */
	@Implements(ActivityManager.class)
	public static class ActivityManagerShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				out[i] = new Debug.MemoryInfo();
				Integer kB = PROCESS_MEMORY.get(pids[i]);
				out[i].otherPss = kB == null ? 0 : kB;
			}
			return out;
		}

		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			super.killBackgroundProcesses(packageName);
			List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<ActivityManager.RunningAppProcessInfo>();
			for (ActivityManager.RunningAppProcessInfo info : getRunningAppProcesses())
				if (!info.processName.equals(packageName) && !info.processName.startsWith(packageName + ":"))
					left.add(info);
			setProcesses(left);
		}
	}

	/** The home screen: an update for a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class AppWidgetManagerShadow extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	static void writeFile(File f, long size) {
		f.getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(size);
		} catch (IOException e) {
			throw new IllegalStateException(f.toString(), e);
		}
	}
}
