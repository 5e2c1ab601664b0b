/*
 * Robolectric tests of the main screen: its gauges, tool buttons, side menu rows, double Back exit
 * with the alarms it arms, usage prompts, language restart and total RAM reading. setUp seeds the
 * device and opens the main screen's preferences, which tests write counters into before the
 * screen is built. Each tap's outcome is read from the application's queue of started activities
 * through next. Launch.settle lets worker threads and the looper finish before the assertions.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The main screen: gauges, tools, side menu, Back to exit, prompts, language restart. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Application app;
	SharedPreferences pref;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Device.seed();
		// The preference file the main screen reads its counters and flags from.
		pref = app.getSharedPreferences(CleandroidMain.prefName, Context.MODE_PRIVATE);
	}

	CleandroidMain start() throws Exception {
		// settle follows setup so that figures filled in by posted or background work are already
		// shown.
		CleandroidMain main = Robolectric.buildActivity(CleandroidMain.class).setup().get();
		Launch.settle();
		return main;
	}

	String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// An explicit intent gives its short class name; otherwise the result is action plus data,
		// such as "<action> null" for a settings action with no data. It throws when nothing was
		// started.
		return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getDataString();
	}

	@Test
	public void mainScreenShowsGaugesOpensToolsAndMenuAndArmsAlarmsOnExit() throws Exception {
		// 5 MiB is recorded before the screen is built, so the total line reads 5.0MB.
		CleandroidMain.addnSaveTotalCleaned(app, 5L * 1048576);
		CleandroidMain main = start();
		// The expected figures follow from the storage and memory that Device.seed sets up.
		assertEquals("Storage\n23.0GB/32.0GB", text(main, R.id.id_textview_storage));
		assertEquals("RAM\n1.9GB/3.0GB", text(main, R.id.id_textview_ram));
		assertEquals("Total cleaned: 5.0MB", text(main, R.id.id_text_total_cleaned));
		assertEquals("72%", ReflectionHelpers.getField(main.findViewById(R.id.id_progresswheel_storage), "text"));
		assertEquals("63%", ReflectionHelpers.getField(main.findViewById(R.id.id_progresswheel_ram), "text"));

		int[] views = { R.id.id_button_trash, R.id.id_button_ram_booster, R.id.id_button_privacy,
				R.id.id_button_app_manager, R.id.id_clickabale_storage_layout, R.id.id_clickabale_ram_layout };
		List<String> started = new ArrayList<String>();
		// Each click consumes exactly one started intent, so the list keeps the order of views.
		for (int id : views) {
			main.findViewById(id).performClick();
			started.add(next());
		}
		assertEquals("[.TrashStandardActivity, .BoosterActivity, .PrivacyActivity, .AppController, "
				+ Settings.ACTION_INTERNAL_STORAGE_SETTINGS + " null, .BoosterActivity]", started.toString());

		// the action bar's Home opens the side menu; its rows open their targets
		shadowOf(main).clickMenuItem(android.R.id.home);
		Launch.settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_frame).getVisibility());
		ListView list = (ListView) main.findViewById(android.R.id.list);
		started.clear();
		// Clicking the rows is what sets both flags that are checked after the loop.
		for (int row = 0; row < list.getCount(); row++) {
			list.performItemClick(list.getChildAt(row), row, row);
			started.add(next());
		}
		assertEquals("[.SettPreference, " + Intent.ACTION_CHOOSER + " null, "
				+ "android.intent.action.VIEW market://details?id=com.jalverel.cleandroid, "
				+ "android.intent.action.VIEW market://details?id=com.jalverel.cleandroid, "
				+ "android.intent.action.VIEW fb://profile/000000000000000, "
				+ "android.intent.action.VIEW market://search?q=pub:\"Sample+Publisher\", "
				+ ".About, .NetworkActivity, .WIfiActivity]", started.toString());
		assertTrue(pref.getBoolean(CleandroidMain.HAS_RATED, false) && pref.getBoolean(CleandroidMain.HAS_LIKED, false));

		// Back once: toast and menu; Back again: exit, and the first exit arms clean, boost and idle
		back(main);
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		List<String> alarms = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			alarms.add(shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName());
		// TreeSet sorts the names and drops duplicates, so the order in which the alarms were
		// scheduled does not matter.
		assertEquals("[.AlarmBoost, .AlarmClean, .AlarmIdleApps]", new java.util.TreeSet<String>(alarms).toString());
	}

	@Test
	public void promptsFollowTheUsageCounters() throws Exception {
		// Counting the start's resume and the three below, NUM_USED climbs from 2 to the 6
		// asserted at the end.
		pref.edit().putLong(CleandroidMain.NUM_USED, 2).putLong(CleandroidMain.TOTAL_CLEANED, 2048L * 1048576)
				.putLong(CleandroidMain.NUM_USED_PRIVACY, 6).putLong(CleandroidMain.NUM_USED_TRASH, 11)
				.putLong(CleandroidMain.NUM_USED_BOOSTER, 16).commit();
		// Focus is granted once after setup, so every later resume happens with focus.
		ActivityController<CleandroidMain> c = Robolectric.buildActivity(CleandroidMain.class).setup().windowFocusChanged(true);
		// counter 3: rate, 4: like, 5: share; each comes on a resume while the window has focus
		// (e.g. the screen off and on again); the start's resume, before the focus, used up turn 2
		c.pause().resume();
		assertEquals("Enjoying Cleandroid? Please take a moment to rate it in the store. Thank you!", summary());
		// The prompt's try button opens the store page, as next() shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_try).performClick();
		assertEquals("android.intent.action.VIEW market://details?id=com.jalverel.cleandroid", next());
		c.pause().resume();
		assertEquals("Do you like Cleandroid? Like our page to hear about new features first.", summary());
		// Cancelling the like prompt leaves its flag unset.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_cancel).performClick();
		assertFalse(pref.getBoolean(CleandroidMain.HAS_LIKED, false));
		c.pause().resume();
		// The share step starts a chooser directly, without a dialog, and the text of the wrapped
		// intent ends with the store link.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.jalverel.cleandroid"));
		assertEquals(6, pref.getLong(CleandroidMain.NUM_USED, 0));
		assertTrue(pref.getBoolean(CleandroidMain.HAS_RATED, false) && pref.getBoolean(CleandroidMain.HAS_SHARED, false));
	}

	@Test
	public void languageChangeRestartsInThatLanguage() throws Exception {
		ActivityController<CleandroidMain> c = Robolectric.buildActivity(CleandroidMain.class).setup();
		// The language is changed after start, and finishThis is set, so that the next resume
		// finishes the screen and restarts it.
		pref.edit().putString(SettPreference.PREF_KEY_LANGUAGE, "fr_FR").commit();
		CleandroidMain.finishThis = true;
		c.pause().resume();
		assertTrue(c.get().isFinishing());
		// The restart is posted rather than started at once, so the looper must run before it
		// appears in the queue.
		Launch.settle();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(CleandroidMain.class.getName(), restart.getComponent().getClassName());
		CleandroidMain main = Robolectric.buildActivity(CleandroidMain.class, restart).setup().get();
		assertEquals(Locale.FRANCE, main.getResources().getConfiguration().locale);
		// The restarted screen uses French labels and a decimal comma.
		assertEquals("Stockage\n23,0GB/32,0GB", text(main, R.id.id_textview_storage));
	}

	@Test
	public void totalRamAboveTwoGigabytesAndUnknownTotal() throws Exception {
		// /proc/meminfo's first line is "MemTotal: <kB> kB"; more than 2 GiB overflowed an int
		try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// This reads the host's own /proc/meminfo. 16777216 kB, for example, must come back as
			// 17179869184 bytes, which is beyond the int range.
			assertEquals(Long.parseLong(r.readLine().split("\\s+")[1]) * 1024, CleandroidMain.readTotInBytes());
		}
		// An empty MemoryInfo has a total of 0, so the RAM line shows no figures and the wheel
		// shows 0%.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(new ActivityManager.MemoryInfo());
		CleandroidMain main = start();
		assertEquals("RAM\n", text(main, R.id.id_textview_ram));
		assertEquals("0%", ReflectionHelpers.getField(main.findViewById(R.id.id_progresswheel_ram), "text"));
	}

	@Test
	public void storageSettingsFallbackKeepsItsFlags() throws Exception {
		// only the memory-card settings screen exists on this device
		ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.MemoryCard");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
		IntentFilter f = new IntentFilter(Settings.ACTION_MEMORY_CARD_SETTINGS);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, f);
		// With checking on, Robolectric throws for intents that no activity resolves, which leaves
		// only the memory card action to succeed.
		shadowOf(app).checkActivities(true);
		CleandroidMain main = Robolectric.buildActivity(CleandroidMain.class).setup().get();
		main.findViewById(R.id.id_clickabale_storage_layout).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_MEMORY_CARD_SETTINGS, i.getAction());
		// The fallback intent must still carry NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	static String text(CleandroidMain main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static String summary() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is still showing.
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.id_custom_dialog_summary)).getText().toString();
	}

	static void back(CleandroidMain main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
