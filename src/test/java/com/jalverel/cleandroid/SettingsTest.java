/*
 * Robolectric tests for the settings screen and the background jobs it schedules. Toggles arm or
 * cancel alarms; a fired alarm starts a service that clears caches, kills processes or lists idle
 * apps; boot arms all the alarms again. setUp reseeds the device, keeps the alarm shadow and
 * empties the started-service log, so assertions see only what the test itself starts. The helpers
 * share that state: alarmFor finds a scheduled alarm by the receiver class in its saved intent,
 * fire triggers that alarm and returns the service it started, and run starts a service and polls
 * until it stops itself.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Sum in bytes of six per-app cache sizes. The clean notification must show formatSize of this
	 * total, and its first term is the cache the clipboard-only test expects to remain.
	 */
	static final long CACHES = 3670016L + 15728640 + 524288 + 1048576 + 8388608 + 6291456;

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reassigned in setUp, so each test reads a fresh alarm shadow.
	 */
	ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		// Every test assumes the packages, files, cache stats and processes that this seeding sets
		// up.
		Device.seed();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Without this, getNextStartedService could return a service started by the application
		// before the test ran.
		shadowOf(app).clearStartedServices();
	}

	/** Job 1: the settings toggles arm their alarms when turned on and cancel them when turned off; the rows open their editors. */
	@Test
	public void togglesArmAndCancelAlarms() {
		// setup() runs the lifecycle through resume, so the preference list view exists for tap()
		// to click.
		SettPreference s = Robolectric.buildActivity(SettPreference.class).setup().get();
		String[] keys = { "cleaner_autocleancb", "booster_autoboost", "appman_idlerem" };
		Class<?>[] receivers = { AlarmClean.class, AlarmBoost.class, AlarmIdleApps.class };
		// Periods in ms, matched by index to keys and receivers: one day, 40 minutes (2,400,000
		// ms) and ten days.
		long[] periods = { 86400000L, 40 * 60000L, 10 * 86400000L };
		for (int i = 0; i < keys.length; i++) {
			tap(s, keys[i]); // on by default: off
			// The second tap turns the toggle back on, which must arm the receiver's alarm.
			tap(s, keys[i]);
			// The trigger time less the current elapsed time must equal the period, within a 1000
			// ms tolerance.
			assertEquals(periods[i], alarmFor(receivers[i]).triggerAtTime - SystemClock.elapsedRealtime(), 1000);
			tap(s, keys[i]);
			// Turning the toggle off must remove the alarm entirely, not merely reschedule it.
			assertNull(alarmFor(receivers[i]));
			// The read uses the default true, so a result of false proves the off state was
			// actually written.
			assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(keys[i], true));
		}
		tap(s, "task_ignore");
		// The default of 0 makes a missing extra fail the check.
		assertEquals(4, shadowOf(s).getNextStartedActivity().getIntExtra("addtypekey", 0));
		tap(s, "language");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getListView().performItemClick(null, 2, 2); // Français
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog click before the stored language is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The language goes into the app's own preferences file, not the default shared
		// preferences.
		assertEquals("fr_FR", app.getSharedPreferences("Cleandroid_pref", 0).getString("language", null));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the confirmation run its restart before the finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CleandroidMain.finishThis && s.isFinishing()); // the main screen restarts in it
		// The flag is static, so it is cleared here to keep it from leaking into later tests.
		CleandroidMain.finishThis = false;
		// the boost labels go into the boost map, not the clean one
		assertEquals(Long.valueOf(-1000), SettPreference.BOOSTFREQ_MAP.get("When the screen turns off"));
		assertFalse(SettPreference.CLEANFREQ_MAP.containsKey("When the screen turns off"));
	}

	/** Unticking System cache in Clean options is saved, so the next auto clean keeps the caches. */
	@Test
	public void cleanOptionsWithoutSystemCacheOnlyClearClipboard() throws Exception {
		SettPreference s = Robolectric.buildActivity(SettPreference.class).setup().get();
		// Opens the clean options dialog; the two item clicks below toggle its first two entries.
		tap(s, "cleaner_cleanopts");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getListView().performItemClick(null, 0, 0);
		d.getListView().performItemClick(null, 1, 1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// A clip is placed first so that a cleared clipboard can be detected.
		clip.setPrimaryClip(ClipData.newPlainText("pin", "1234"));

		// A blank intent starts the service as if nothing special had requested it.
		ServiceClean service = run(ServiceClean.class, new Intent());
		// Clearing replaces the clip with a single space rather than removing it.
		assertEquals(" ", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(notification(UtilService.NOTIFICATION_ID_CLEAN).endsWith(app.getString(R.string.clean_suc) + ". (Clipboard)"));
		// This cache size is unchanged, which shows system caches were skipped.
		assertEquals(3670016L, stats().get("com.whatsapp").cacheSize);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Job 2: the clean alarm starts ServiceClean, which clears the caches, notifies and re-arms. */
	@Test
	public void cleanAlarmClearsCachesNotifiesAndReArms() throws Exception {
		UtilService.startClean(app);
		// Arms the alarm, then fires it; the returned intent is what the receiver started.
		Intent started = fire(AlarmClean.class);
		assertEquals(ServiceClean.class.getName(), started.getComponent().getClassName());
		// Empties the log of stopped services, so the check after the run sees only stops caused
		// by the service itself.
		drainStopped();

		run(ServiceClean.class, started);
		assertTrue(notification(UtilService.NOTIFICATION_ID_CLEAN).endsWith(
				app.getString(R.string.clean_suc) + " " + CleandroidMain.formatSize(CACHES) + " (System cache)"));
		// Every seeded package's cache must be zero after the clean.
		for (PackageStats p : stats().values())
			assertEquals(0, p.cacheSize);
		assertTrue(alarmFor(AlarmClean.class) != null);
		assertNull(shadowOf(app).getNextStoppedService()); // re-arming did not stop the running service
	}

	/** Job 3: over the RAM threshold the boost alarm's ServiceBoost kills the user apps, notifies and re-arms. */
	@Test
	public void boostAlarmKillsUserAppsNotifiesAndReArms() throws Exception {
		// Sets the device memory in MB: a total of 4000 with 100 free.
		setRam(4000, 100); // 97% used, over the default 95%
		UtilService.startBoost(app);
		Intent started = fire(AlarmBoost.class);
		assertEquals(ServiceBoost.class.getName(), started.getComponent().getClassName());
		drainStopped();

		run(ServiceBoost.class, started);
		assertTrue(notification(UtilService.NOTIFICATION_ID_BOOST).contains(app.getString(R.string.ramboost_toast_boosted)));
		// Only one process remains among those the activity manager lists.
		assertEquals("[com.android.chrome]", processes().toString());
		assertTrue(alarmFor(AlarmBoost.class) != null);
		assertNull(shadowOf(app).getNextStoppedService());
	}

	/** A total RAM that reads 0 neither crashes the boost nor kills anything. */
	@Test
	public void unknownRamKillsNothing() throws Exception {
		// With the total and free memory both 0 there is no way to judge usage. The service must
		// still stop itself, leave all five seeded processes running and post no boost
		// notification.
		setRam(0, 0);
		ServiceBoost service = run(ServiceBoost.class, new Intent());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(5, processes().size());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(UtilService.NOTIFICATION_ID_BOOST));
	}

	/** Where running processes are listed, a "pkg:name" process is killed with its package, and its memory counted. */
	@Test
	public void processesAreKilledByTheirPackage() throws Exception {
		setRam(4000, 100);
		int sdk = Build.VERSION.SDK_INT;
		// Forcing SDK 21 makes the service take the branch that reads the running-process list.
		// The value is restored in finally because the field is static.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
		try {
			run(ServiceBoost.class, new Intent());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals("[com.android.chrome]", processes().toString());
		// The freed amount is the four killed processes' memory in KB, turned into bytes: (52480 +
		// 118784 + 20480 + 73728) × 1024 = 265472 × 1024 = 271,843,328.
		assertTrue(notification(UtilService.NOTIFICATION_ID_BOOST).endsWith(CleandroidMain.formatSize((52480L + 118784 + 20480 + 73728) * 1024)));
	}

	/** Job 4: boost mode "screen off" starts ScreenService, whose receiver starts ServiceBoost on screen-off. */
	@Test
	public void screenOffModeBoostsWhenTheScreenTurnsOff() {
		SettPreference s = Robolectric.buildActivity(SettPreference.class).setup().get();
		tap(s, "booster_freq");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Position 3 of the boost frequency list picks the screen-off mode.
		d.getListView().performItemClick(null, 3, 3); // When the screen turns off
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ScreenService.class.getName(), started.getComponent().getClassName());
		// This mode starts a service instead of arming the boost alarm.
		assertNull(alarmFor(AlarmBoost.class));

		// create() alone is enough for the screen-off broadcast below to reach the service's
		// receiver, as the next assertion shows.
		ServiceController<ScreenService> screen = Robolectric.buildService(ScreenService.class, started).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ServiceBoost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// After destroy, a second screen-off broadcast must start nothing.
		screen.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Job 5: the idle alarm's service names the three least recently updated user apps. */
	@Test
	public void idleAlarmNamesLeastRecentlyUpdatedApps() throws Exception {
		String[] oldest = { "com.spotify.music", "com.rovio.angrybirds", "com.whatsapp" };
		// Backdates each APK file: i=0 gives 400 days ago, i=1 300 and i=2 200, so the array runs
		// from oldest to newest.
		for (int i = 0; i < oldest.length; i++)
			new File(app.getPackageManager().getApplicationInfo(oldest[i], 0).publicSourceDir)
					.setLastModified(System.currentTimeMillis() - (400 - 100 * i) * 86400000L);
		UtilService.startIdle(app);
		Intent started = fire(AlarmIdleApps.class);
		run(ServiceIdleApps.class, started);
		// The notification names the three oldest apps in that order, followed by ", ...".
		assertTrue(notification(UtilService.NOTIFICATION_ID_IDLE).endsWith(": Spotify, Angry Birds, WhatsApp, ..."));
		assertTrue(alarmFor(AlarmIdleApps.class) != null);
	}

	/** Job 6: BOOT_COMPLETED arms the clean, boost and idle alarms again. */
	@Test
	public void bootReArmsTheAlarms() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// On failure, the assertion message names the receiver whose alarm is missing.
		for (Class<?> c : new Class<?>[] { AlarmClean.class, AlarmBoost.class, AlarmIdleApps.class })
			assertTrue(c.getSimpleName(), alarmFor(c) != null);
	}

	/** Clicks the settings row with this key, as a tap on the list does. */
	static void tap(SettPreference s, String key) {
		// Finds the row by identity across all adapter items, because header rows shift the
		// positions of the preferences.
		ListView list = s.getListView();
		Preference p = s.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == p)
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Matches on the receiver class named in the PendingIntent's saved intent, and returns null
	 * when there is none. Tests treat null as "cancelled" or "not armed".
	 */
	ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return a;
		return null;
	}

	/** Fires the receiver's alarm and returns the service that the receiver started. */
	Intent fire(Class<?> receiver) {
		alarms.fireAlarm(alarmFor(receiver));
		shadowOf(Looper.getMainLooper()).idle();
		// A fired alarm must leave the schedule, so any alarm found later was armed again by the
		// job.
		assertNull(alarmFor(receiver));
		return shadowOf(app).getNextStartedService();
	}

	void drainStopped() {
		// The empty body just drains every recorded stop.
		while (shadowOf(app).getNextStoppedService() != null)
			;
	}

	/** Starts the service the way the system would and waits until it has stopped itself. */
	static <T extends Service> T run(Class<T> cls, Intent intent) throws InterruptedException {
		// startCommand(0, 1) passes no flags and start id 1.
		T service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, running the main looper each time because the
	 * services work on other threads. If the condition is still false at the end, the final assert
	 * fails.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	String notification(int id) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		// Fails with a NullPointerException if no notification with this id was posted.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	void setRam(long totalMb, long availMb) {
		ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
		// Shifting left by 20 turns MB into bytes: 4000 << 20 = 4,194,304,000.
		m.totalMem = totalMb << 20;
		m.availMem = availMb << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(m);
	}

	List<String> processes() {
		List<String> names = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses())
			names.add(p.processName);
		return names;
	}

	static Map<String, PackageStats> stats() {
		// Reads the shadow's private static size map. Changes made through it, or by the services,
		// show up directly.
		return ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
	}
}
