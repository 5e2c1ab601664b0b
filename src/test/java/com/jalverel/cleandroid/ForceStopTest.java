package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.android.settings.applications.InstalledAppDetailsTop;
import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.settings.CleanOverlayConfig;
import com.taltatix.clicker.library.services.AppListCallback;
import com.taltatix.clicker.library.services.CleaningHandlingCallback;
import com.taltatix.clicker.library.services.KillOverlayController;
import com.taltatix.clicker.library.services.ServiceKillProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clicker.config.CleanMetricType;
import app.clicker.config.CleanMetrics;
import app.clicker.config.ConfigLoader;
import app.clicker.core.Clicker;
import app.clicker.core.config.Config;
import app.forcestop.AppInfo;
import app.forcestop.ErrorReporter;

/** The force-stop through accessibility: the kill service opens each app's App-info screen and the clicker taps Force stop and OK. */
@RunWith(RobolectricTestRunner.class)
public class ForceStopTest {

	final Application app = RuntimeEnvironment.getApplication();
	ServiceKillProcess service;

	/** Job: the chosen apps' processes end, one after the other with progress; protected and white-listed apps are not offered. */
	@Test
	public void forceStopEndsEachChosenAppSkippingProtectedAndWhiteListed() throws Exception {
		Device.seed();
		Device.enableAccessibility(AccessibilityWrapper.class);
		for (Config config : ConfigLoader.loadConfigs(app, R.raw.force_close_config, R.raw.clear_cache_config))
			Clicker.getInstance().registerConfig(config);
		CleanMetrics.applyActions(CleanMetricType.ForceClose);

		final ArrayList<AppInfo> apps = ErrorReporter.getApps(app, "com.spotify.music");
		List<String> offered = new ArrayList<String>();
		for (AppInfo a : apps)
			offered.add(a.getPackageName());
		// Chrome is a system app, Spotify white-listed, this app protected
		assertEquals("[com.whatsapp, com.facebook.katana, com.rovio.angrybirds, com.king.candycrushsaga]", offered.toString());

		final List<String> stopped = new ArrayList<String>();
		final boolean[] finished = { false };
		ErrorReporter.startOverlay(app, new KillOverlayController() {
			@Override public void attachOverlay(View overlay, LinearLayout.LayoutParams params, AppListCallback callback) {
				callback.onAppListReady(apps);
			}
			@Override public void onOverlayOpened() {}
			@Override public void onOverlayClosed() {}
			@Override public void attachCallback(AppListCallback callback) { finished[0] = true; }
			@Override public void killApp(AppInfo a) { stopped.add(a.getPackageName()); }
		}, new CleaningHandlingCallback() {
			@Override public void onSafetyTimeout() {}
			@Override public void onCleaningStopped(long elapsed) {}
		}, CleanOverlayConfig.getDefault(), 0);
		runSystem();

		assertEquals(offered, stopped);
		assertTrue(finished[0]);
		List<String> running = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses())
			running.add(p.processName);
		assertEquals("[com.spotify.music, com.android.chrome]", running.toString());
	}

	/** The system: starts the services and screens asked for (the App-info screen is the Settings stand-in) and runs the main looper. */
	void runSystem() throws Exception {
		for (int round = 0; round < 20; round++) {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (service == null)
					service = Robolectric.buildService(ServiceKillProcess.class, intent).create().get();
				service.onStartCommand(intent, 0, round);
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null)
				if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()))
					Robolectric.buildActivity(InstalledAppDetailsTop.class, intent).setup();
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
		}
	}
}
