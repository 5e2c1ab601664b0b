/*
 * Drives the booster screens on the seeded device: the host activity with its RAM and game tabs,
 * the game popup, and the list editor they open. Each test seeds the device, builds an activity,
 * waits for its scans with settle, then reads rows through the adapters or the laid-out children,
 * and presses buttons, swipes rows or walks the lifecycle by hand. The editor helpers pause and
 * stop the booster while the editor runs and restart it afterwards, so the assertions see the tabs
 * as they are after the return.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file the screens store their sort order, ignore list and game list in, read
	 * back directly by the tests.
	 */
	final SharedPreferences pref = app.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
	final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	/**
	 * Kept so the editor helpers can pause, stop and later resume this same booster instance.
	 */
	ActivityController<BoosterActivity> booster;

	@Before
	public void seed() {
		// Reseeding before each test also resets the process table and the memory map.
		Device.seed();
		// the screens keep these flags in statics, which outlive a test
		RamBoosterActivity.needRefresh = GameBoosterActivity.needRefresh = GameBoosterDialog.needRefresh = false;
	}

	/** Job 1: the host cancels the boost notification, tabs and pages follow each other, sorting by name reorders the RAM tab. */
	@Test
	public void hostTabsAndSort() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(UtilService.NOTIFICATION_ID_BOOST, new Notification());
		// Raising the first seeded process (pid 2001) to 200000 kB before the start shows that the
		// default order is by memory, largest first.
		Device.PROCESS_MEMORY.put(2001, 200000); // WhatsApp now the largest
		BoosterActivity a = startBooster();
		// Starting the host must have cancelled the notification posted just above.
		assertEquals(null, shadowOf(nm).getNotification(UtilService.NOTIFICATION_ID_BOOST));
		assertEquals(Arrays.asList("WhatsApp", "Facebook", "Spotify"), titles(list(R.id.rambooster_list)));

		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());

		// Menu item 1 sorts by name; the stored value becomes 1, where the fallback 3 would mean
		// nothing was stored.
		shadowOf(a).clickMenuItem(1);
		settle();
		assertEquals(1, pref.getInt(BoosterActivity.SORT_BOOSTER, 3));
		assertEquals(Arrays.asList("Facebook", "Spotify", "WhatsApp"), titles(list(R.id.rambooster_list)));
	}

	/** Job 2: running apps with their memory; Boost kills the ticked ones and toasts what they used. */
	@Test
	public void ramTabBoostKillsTickedApps() throws Exception {
		startBooster();
		ListView lv = list(R.id.rambooster_list);
		assertEquals(Arrays.asList("Facebook", "Spotify", "WhatsApp"), titles(lv));
		// Worked figures: the three rows are 116.0, 72.0 and 51.2 MB, which sum to the header's
		// 239.2; unticking the third row leaves 188.0 on the button.
		assertEquals("116.0MB", text(lv.getChildAt(0), R.id.id_task_size));
		assertEquals(" 239.2MB", text(root(), R.id.id_rambooster_header_size));

		lv.getChildAt(2).findViewById(R.id.id_task_checkbox_lin).performClick(); // untick WhatsApp
		settle();
		assertEquals("Boost 188.0MB", text(root(), R.id.id_button_rambooster));
		root().findViewById(R.id.id_button_rambooster).performClick();
		assertEquals("Boosted! Memory freed: 188.0MB", ShadowToast.getTextOfLatestToast());
		// the ticked apps are gone (above API 21 the whole-device boost follows); the system app stays
		assertEquals(Collections.singletonList("com.android.chrome"), processes());
		// The list is read again only after settle, so the screen's timers and its rescan have run
		// after the kill.
		settle();
		assertEquals(0, list(R.id.rambooster_list).getAdapter().getCount());
		assertEquals(app.getString(R.string.ramboost_empty_null), text(root(), R.id.rb_empty));
	}

	/** Job 2: swiping a RAM row to the right closes that app alone. */
	@Test
	public void ramTabSwipeClosesTheApp() throws Exception {
		startBooster();
		// Row 1 is dragged right by 60% of the list's width; the toast shows that row's 72.0 MB,
		// its process is gone and the others stay.
		swipe(list(R.id.rambooster_list), 1, 0.6f); // Spotify
		assertEquals("Boosted! Memory freed: 72.0MB", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Facebook", "WhatsApp"), titles(list(R.id.rambooster_list)));
		assertFalse(processes().contains("com.spotify.music"));
		assertTrue(processes().contains("com.whatsapp"));
	}

	/** Job 3: the games found by publisher prefix; a swipe launches one; Boost marks the day and starts the service. */
	@Test
	public void gameTabListsGamesSwipeLaunchesBoostMarksToday() throws Exception {
		startBooster();
		ListView lv = list(R.id.game_list);
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush Saga"), titles(lv));
		assertEquals("Boost 15-25%", text(lv.getChildAt(0), R.id.id_task_size));
		// The found games are stored as their package names joined by @@, in list order.
		assertEquals("com.rovio.angrybirds@@com.king.candycrushsaga", pref.getString("Cleandroid_gamelist", null));

		// A leftward drag launches a game too; the toast's percent is checked only to lie between
		// 10 and 20.
		swipe(lv, 1, -0.6f);
		Intent launched = shadowOf(app).getNextStartedActivity();
		assertEquals("com.king.candycrushsaga", launched.getComponent().getPackageName());
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Candy Crush Saga boosted by (1\\d|20)%"));

		View boost = root().findViewById(R.id.id_button_gamebooster);
		boost.performClick();
		settle();
		// Boost hides its own button, starts the game service and relabels the first game as
		// boosted today.
		assertEquals(View.GONE, boost.getVisibility());
		assertEquals(ServiceGameBooster.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Boosted today", text(list(R.id.game_list).getChildAt(0), R.id.id_task_size));
	}

	/** Job 4: the widget's popup lists the same games; a swipe either way launches one. */
	@Test
	public void gamePopupSwipeLaunches() throws Exception {
		// The popup is built on its own, not from the host, so its own scan must settle before the
		// header and list are read.
		Activity d = Robolectric.buildActivity(GameBoosterDialog.class).setup().get();
		settle();
		assertEquals("Swipe a game to launch it", text(d.getWindow().getDecorView(), R.id.id_game_header_title));
		ListView lv = (ListView) d.findViewById(R.id.game_list);
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush Saga"), titles(lv));
		// Here a rightward drag launches the first game, where the host test dragged the second
		// one to the left.
		swipe(lv, 0, 0.6f);
		assertEquals("com.rovio.angrybirds", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Angry Birds boosted by "));
	}

	/** Job 5: Ignore and Add games open the editor; an app added there leaves the RAM tab, a game joins the game tab. */
	@Test
	public void editorAddsToListsAndTheTabsFollow() throws Exception {
		startBooster();
		// Ignore opens the editor in mode 2; a tick there toasts, stores the package, and the RAM
		// tab drops that app on return.
		root().findViewById(R.id.id_button_ignorelist_task).performClick();
		Activity add = openEditor(2);
		clickRow(add, "WhatsApp");
		assertEquals("Ignore list: WhatsApp added", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.id_button_done).performClick();
		backToBooster(add);
		// An ignore list with one entry is stored as the bare package name.
		assertEquals("com.whatsapp", pref.getString("Cleandroid_iglisttask", null));
		assertEquals(Arrays.asList("Facebook", "Spotify"), titles(list(R.id.rambooster_list)));

		// Add games opens mode 1, whose rows are the three non-game apps; swiping one appends its
		// package to the stored game list.
		root().findViewById(R.id.id_button_add_game).performClick();
		add = openEditor(1);
		assertEquals(Arrays.asList("Facebook", "Spotify", "WhatsApp"), titles(add, R.id.id_add_title));
		swipe((ListView) add.findViewById(R.id.add_list), 1, 0.6f); // Spotify
		assertTrue(pref.getString("Cleandroid_gamelist", "").endsWith("@@com.spotify.music"));
		add.findViewById(R.id.id_button_done).performClick();
		backToBooster(add);
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush Saga", "Spotify"), titles(list(R.id.game_list)));
	}

	/** Mended: removing from the lists (the settings' modes 4 and 5) refreshes the tabs behind. */
	@Test
	public void editorRemovalsRefreshTheTabs() throws Exception {
		// commit writes synchronously, so the booster sees both lists as it starts.
		pref.edit().putString("Cleandroid_iglisttask", "com.whatsapp").putString("Cleandroid_gamelist", "com.spotify.music").commit();
		startBooster();
		assertEquals(Arrays.asList("Facebook", "Spotify"), titles(list(R.id.rambooster_list)));
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush Saga", "Spotify"), titles(list(R.id.game_list)));

		// Modes 4 and 5 are opened from a plain application context rather than from the booster's
		// request; the booster is still stopped and restarted around the editor.
		Activity add = openEditor(app.getApplicationContext(), 4);
		clickRow(add, "WhatsApp");
		// Removing the only entry leaves no stored value, so the read returns the null fallback.
		assertEquals(null, pref.getString("Cleandroid_iglisttask", null));
		backToBooster(add);
		assertEquals(Arrays.asList("Facebook", "Spotify", "WhatsApp"), titles(list(R.id.rambooster_list)));

		add = openEditor(app.getApplicationContext(), 5);
		clickRow(add, "Spotify");
		backToBooster(add);
		assertEquals(Arrays.asList("Angry Birds", "Candy Crush Saga"), titles(list(R.id.game_list)));
	}

	/** Mended: up to API 21 processes are listed; a "pkg:remote" process is its package's, so it is listed and killed. */
	@Test
	public void remoteProcessIsListedAndKilledByPackage() throws Exception {
		// Keeps only the seed's third process, a ':remote' process, and forces SDK_INT to 21 so
		// the booster lists processes.
		ActivityManager.RunningAppProcessInfo remote = am.getRunningAppProcesses().get(2); // com.facebook.katana:remote
		shadowOf(am).setProcesses(Collections.singletonList(remote));
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
		try {
			startBooster();
			assertEquals(Collections.singletonList("Facebook"), titles(list(R.id.rambooster_list)));
			root().findViewById(R.id.id_button_rambooster).performClick();
			// The row carries its package's label, and freeing it kills by package, which also
			// removes the ':remote' process.
			assertEquals("Boosted! Memory freed: 20.0MB", ShadowToast.getTextOfLatestToast());
			assertEquals(Collections.emptyList(), processes());
		} finally {
			// SDK_INT is a static that every later test shares, so it is put back even when an
			// assertion fails.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	// ------------------------------------------------------------------------------------------

	BoosterActivity startBooster() throws Exception {
		// setup runs create, start and resume before settle lets the scans finish.
		booster = Robolectric.buildActivity(BoosterActivity.class).setup();
		settle();
		return booster.get();
	}

	/** The editor the booster just asked for, with the list type it was asked for. */
	Activity openEditor(int type) throws Exception {
		// Takes the activity the booster just started, checks that it is the editor with the
		// expected mode, then builds the editor from that same intent.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(AddActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getIntExtra(AddActivity.ADDTYPEKEY, 0));
		return openEditor(i);
	}

	Activity openEditor(Context c, int type) throws Exception {
		return openEditor(new Intent(c, AddActivity.class).putExtra(AddActivity.ADDTYPEKEY, type));
	}

	Activity openEditor(Intent i) throws Exception {
		// Stopping the booster first lets backToBooster walk it through restart, start and resume,
		// as a return from the editor would.
		booster.pause().stop();
		Activity add = Robolectric.buildActivity(AddActivity.class, i).setup().get();
		settle();
		return add;
	}

	void backToBooster(Activity add) throws Exception {
		// Done may already have finished the editor, so back is sent only while it is still open.
		if (!add.isFinishing())
			add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		booster.restart().start().resume();
		settle();
	}

	void clickRow(Activity add, String title) throws Exception {
		ListView lv = (ListView) add.findViewById(R.id.add_list);
		// The row is found by its title's place among the laid-out children, so the title must be
		// on screen; a missing title gives index -1 and a null row.
		View row = lv.getChildAt(titles(add, R.id.id_add_title).indexOf(title));
		row.findViewById(R.id.button_row_add).performClick();
		settle();
	}

	View root() {
		return booster.get().getWindow().getDecorView();
	}

	ListView list(int id) {
		return (ListView) root().findViewById(id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Reads every item through the adapter, laid out or not, by the item's app name.
	 */
	static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(((TaskInfoItem) lv.getAdapter().getItem(i)).appName);
		return out;
	}

	/**
	 * Reads only the editor rows that are laid out, by their titleId text.
	 */
	static List<String> titles(Activity a, int titleId) {
		ListView lv = (ListView) a.findViewById(R.id.add_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++)
			out.add(text(lv.getChildAt(i), titleId));
		return out;
	}

	List<String> processes() {
		List<String> out = new ArrayList<String>();
		if (am.getRunningAppProcesses() != null) // none running: null
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
				out.add(p.processName);
		return out;
	}

	/** Drags a row sideways by a share of the list's width (plus right, minus left) and lets it slide off. */
	static void swipe(ListView lv, int position, float share) throws Exception {
		// Turns the adapter position into a child index, so the row must be on screen.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// Starting at 30% of the width for a right drag and at 70% for a left one keeps the whole
		// drag inside the list; for a 480-pixel list and share 0.6, x is 144 and dx is 288.
		float x = lv.getWidth() * (share > 0 ? 0.3f : 0.7f), y = row.getTop() + row.getHeight() / 2f, dx = lv.getWidth() * share;
		long t = SystemClock.uptimeMillis();
		// A small first step, then the full distance, then the release at the end point; for the
		// example above the x values are 144, 172.8, 432 and 432.
		float[] xs = { x, x + dx / 10, x + dx, x + dx };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// All four events share one down time and are 10 ms apart, so they form one gesture.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], y, 0);
			lv.dispatchTouchEvent(e);
			e.recycle();
		}
		// Half a second of the looper's clock lets the row slide off and the swipe's action run.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	/** Lets the scans (worker threads) finish and the main looper run its timers (3 s of its clock). */
	static void settle() throws InterruptedException {
		// Each round moves the paused main looper on by 250 ms and then sleeps 25 ms of real time,
		// during which worker threads can post results that the next round runs.
		for (int i = 0; i < 12; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
	}
}
