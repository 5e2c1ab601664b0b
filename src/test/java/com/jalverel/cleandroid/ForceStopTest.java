/*
 * Tests the deep-clean force-stop path under Robolectric. Before each test, setup seeds the
 * device, initialises remote config, analytics, the tracker and rating, and enables
 * AccessibilityWrapper. The first test drives DeepCleanManager end to end. Its runSystem helper
 * feeds every started service intent to one ServiceKillProcess and builds the App-info activity
 * for each details-settings intent; the test then checks the callback events, the remaining
 * processes and the overlay bar. The second test registers hand-made clicker configs and checks
 * which windows are acted on.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.android.settings.applications.InstalledAppDetailsTop;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.cleaning.deep.DeepCleanCallback;
import com.jalverel.cleandroid.cleaning.deep.DeepCleanManager;
import com.jalverel.cleandroid.settings.PreferencesManager;
import com.jalverel.cleandroid.settings.rating.RatingLauncher;
import com.taltatix.clicker.library.services.ClickerAccessibilityHandler;
import com.taltatix.clicker.library.services.KillProgressListener;
import com.taltatix.clicker.library.services.ServiceKillProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analytics.AnalyticsApp;
import app.analytics.base.AnalyticsProvider;
import app.cache.model.CacheListItem;
import app.clicker.config.ConfigLoader;
import app.clicker.core.Clicker;
import app.clicker.core.config.Config;
import app.forcestop.AppInfo;
import app.forcestop.ErrorReporter;
import app.forcestop.ForceStopLog;
import remoteconfig.sdk.RemoteConfig;

/** The force-stop through accessibility: the kill service opens each app's App-info screen and the clicker taps Force stop and OK. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AnalyticsApp.class) // the other version's start (ApplicationCleanApp): analytics, remote config, rating
public class ForceStopTest {

	/**
	 * Robolectric creates this as the AnalyticsApp named in the class annotation, which is why
	 * setup can cast it to AnalyticsApp.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created lazily by runSystem on the first started-service intent and reused for every later
	 * one, so all commands reach the same service instance.
	 */
	ServiceKillProcess service;

	@Before
	public void seed() throws Exception {
		Device.seed();
		RemoteConfig.initialize(app, R.xml.defaults);
		((AnalyticsApp) app).initAnalytics2(AnalyticsProvider.FIREBASE);
		AnalyticsApp.getTracker().init(app);
		RatingLauncher.init((AnalyticsApp) app);
		Device.enableAccessibility(AccessibilityWrapper.class);
	}

	/** Job: the deep clean stops each offered app through its App-info screen with progress and reports the freed size; protected and white-listed apps are not offered. */
	@Test
	public void deepCleanStopsEachAppAndReportsTheFreedSize() throws Exception {
		// Both raw configs are registered before the clean starts, so the clicker already has
		// triggers when the first App-info screen opens.
		for (Config config : ConfigLoader.loadConfigs(app, R.raw.force_close_config, R.raw.clear_cache_config))
			Clicker.getInstance().registerConfig(config);
		// Chrome is a system app, Spotify white-listed, this app protected
		assertEquals("[com.whatsapp, com.facebook.katana, com.rovio.angrybirds, com.king.candycrushsaga]", names(ErrorReporter.getApps(app, "com.spotify.music")));

		PreferencesManager prefs = PreferencesManager.getInstance(app);
		prefs.setDeepCleanEnabled(true);
		// Each callback is logged as a string so the whole sequence can be compared in one
		// assertion.
		final List<String> events = new ArrayList<String>();
		// the cleaning screen's host (the other version's main screen, an AppCompat activity, is not in this program)
		ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup because AppCompat views inflated during setup require an
		// AppCompat theme.
		host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
		// The manager is built on the set-up host activity and reports through these four
		// callbacks into the events list.
		DeepCleanManager manager = new DeepCleanManager(host.setup().get(), new DeepCleanCallback() {
			// Bytes are truncated to long so the event reads, for example, CleanAndKill 12058624.
			@Override public void onProgress(double bytes, DeepCleanManager.CleanMode mode) { events.add(mode + " " + (long) bytes); }
			@Override public void onOperationDone(DeepCleanManager.CleanMode mode) { events.add("started"); }
			@Override public void onStopped() { events.add("stopped"); }
			@Override public void onCancelled() { events.add("cancelled"); }
		}, prefs);
		// The two items carry 3670016 and 8388608 bytes, and 3670016 + 8388608 = 12058624, the
		// total the progress event must report.
		manager.startClean(Arrays.asList(new CacheListItem("com.whatsapp", "WhatsApp", null, 3670016),
				new CacheListItem("com.spotify.music", "Spotify", null, 8388608)), 0);
		// Plays the system until the kill service and the App-info screens have gone through both
		// offered apps.
		runSystem();

		// Exactly one start event and one progress event with the summed size are expected, and no
		// stop or cancel.
		assertEquals("[started, CleanAndKill 12058624]", events.toString());
		// Only one process is left running, so both offered packages were removed from the running
		// list.
		assertEquals("[com.android.chrome]", running().toString());
		// the overlay's bar went through each app to the end
		ProgressBar bar = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "overlayUi"), "progressBar");
		// The bar is read through reflection from the manager's private overlayUi field, since the
		// test has no other handle on it.
		assertEquals(100, bar.getProgress());
	}

	/** The clicker's rules: a window that no trigger names is left alone; a button that is not there ends the app's turn after the retries, untapped. */
	@Test
	public void clickerTapsOnlyMatchingWindowsAndGivesUpOnAMissingButton() {
		// A one-element array lets the anonymous listener increment a count that the test then
		// reads.
		final int[] cleaned = { 0 };
		// The listener is a static field on the handler, so it receives progress from whatever
		// handler instance runs.
		ClickerAccessibilityHandler.killProgressListener = new KillProgressListener() {
			@Override public void onAppCleaned() { cleaned[0]++; }
			@Override public void onOverlayStopped() {}
		};
		ForceStopLog.setActive(app, true);
		Gson gson = new Gson();
		// Clears any configs registered earlier before adding two that Gson parses from lenient
		// JSON with unquoted keys and single quotes.
		Clicker.getInstance().resetConfigs();
		// Config 201 triggers only on a window class named other.Window, which the App-info
		// activity is not.
		Clicker.getInstance().registerConfig(gson.fromJson("{id:201,triggers:[{eventClassName:'other.Window',actions:[{textKey:'force_stop'}]}]}", Config.class));
		// Config 202 matches the App-info activity but asks for a text key and view id that the
		// screen does not contain.
		Clicker.getInstance().registerConfig(gson.fromJson("{id:202,triggers:[{eventClassName:'" + InstalledAppDetailsTop.class.getName()
				+ "',actions:[{textKey:'no_such_button',viewId:'x:id/none'}]}]}", Config.class));
		// Each config is tried alone: reset, enable only that id, then refresh the detector so the
		// change applies before the screen opens.
		for (int id : new int[] { 201, 202 }) {
			Clicker.getInstance().resetConfigs();
			Clicker.getInstance().enableTriggers(id);
			Clicker.getInstance().refreshDetector();
			// Opens the App-info screen for the package, the window that the triggers are matched
			// against.
			Robolectric.buildActivity(InstalledAppDetailsTop.class, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.whatsapp"))).setup();
			// Runs all queued main-looper work, including any retries, before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			// No dialog came up, so Force stop was not tapped.
			assertNull(ShadowDialog.getLatestDialog());
			// With 201 the count stays at 0; with 202 it rises to 1 after the retries, which
			// counts the app as done although nothing was tapped.
			assertEquals(id == 201 ? 0 : 1, cleaned[0]);
		}
		// The package is still running after both rounds.
		assertTrue(running().contains("com.whatsapp"));
	}

	/**
	 * Maps the apps to package names in List.toString form, such as [a, b], so order and content
	 * compare as one string.
	 */
	static String names(List<AppInfo> apps) {
		List<String> names = new ArrayList<String>();
		for (AppInfo a : apps)
			names.add(a.getPackageName());
		return names.toString();
	}

	/**
	 * Returns the process names from ActivityManager's running list, in the order it gives them.
	 */
	List<String> running() {
		List<String> running = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses())
			running.add(p.processName);
		return running;
	}

	/** The system: starts the services and screens asked for (the App-info screen is the Settings stand-in) and runs the main looper. */
	void runSystem() throws Exception {
		// Twenty rounds of 250 ms of looper time, five seconds in all, bound how long the clean
		// may take.
		for (int round = 0; round < 20; round++) {
			Intent intent;
			// Drains every queued service start and passes the round number as the startId.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (service == null)
					service = Robolectric.buildService(ServiceKillProcess.class, intent).create().get();
				service.onStartCommand(intent, 0, round);
			}
			// Only details-settings intents become App-info activities; other started activities
			// are drained and dropped.
			while ((intent = shadowOf(app).getNextStartedActivity()) != null)
				if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()))
					Robolectric.buildActivity(InstalledAppDetailsTop.class, intent).setup();
			// Advances the main-looper clock so that delayed posts from the service and the
			// clicker come due.
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
		}
	}
}
