/*
 * Tests the junk cleaner against the seeded device: the standard scan and clean, the advanced
 * screen with its confirmation dialog, per-row actions with the file viewer, and two
 * package-manager shadows that answer size requests never or late. settle() drives the main looper
 * while the scan's worker threads run, and ends when the scanning panel is gone. group, tick and
 * tapChild act on the activity's groups list and on views built by its expandable-list adapter.
 * Results are checked on the real external-storage files and on the counters kept in the
 * Cleandroid_pref preferences.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** The junk cleaner on the seeded device: standard and advanced screens, per-item actions, the file viewer. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = app.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
	File sd;

	@Before
	public void seed() {
		Device.seed();
		sd = Environment.getExternalStorageDirectory();
		// These flags are static and persist; a leftover true would start an extra rescan during
		// the next test.
		TrashStandardActivity.needRefresh = TrashAdvancedActivity.needRefresh = false;
	}

	/** Job 1: the scan lists the system caches first, then app junk and ad caches; Clean deletes all that is ticked. */
	@Test
	public void standardScanListsJunkAndCleanDeletesItAndCountsIt() throws Exception {
		TrashStandardActivity a = Robolectric.buildActivity(TrashStandardActivity.class).setup().get();
		settle(a);
		assertTrue(a.groups.get(0).isCache);
		// The scan must have finished before the cache group is read, so settle comes first.
		assertEquals(6, a.groups.get(0).children.size()); // every seeded app but this one
		assertTrue(a.groups.get(0).isSelected);
		// Everything is ticked by default, so this total is what Clean should later add to the
		// cleaned amount.
		long total = 0;
		for (TrashGroup g : a.groups)
			total += g.totalSize;
		// The header shows the number of groups, not the number of items.
		assertEquals(String.valueOf(a.groups.size()), text(a, R.id.id_trash_header_text_num_children));

		a.findViewById(R.id.id_button_trash_clean).performClick();
		assertFalse(new File(sd, "WhatsApp/Media/.Statuses/status1.mp4").exists());
		assertFalse(new File(sd, "Android/data/com.facebook.katana/cache/image1.tmp").exists());
		assertFalse(new File(sd, ".vungle").exists());
		assertTrue(new File(sd, "WhatsApp/Media/WhatsApp Images/IMG-20261201-WA0001.jpg").exists()); // not junk
		// The cleaned total grows by exactly the sum of all group sizes.
		assertEquals(total, CleandroidMain.getTotalCleaned(app));
		// Counts completed trash cleanings; after one clean it is 1.
		assertEquals(1L, prefs.getLong("Cleandroid_nu_trash", 0L));
		assertTrue(prefs.getLong(TrashGroup.LAST_CLEANED, 0L) > 0L); // the caches were cleared

		// the rescan finds nothing, and skips the caches cleared a moment ago
		settle(a);
		// The rescan after cleaning lists no groups and shows the empty message.
		assertEquals(0, a.groups.size());
		assertEquals(app.getString(R.string.trash_std_empty_null), text(a, R.id.trash_empty));
	}

	/** Job 2: from the standard screen's action item; groups start unticked, Clean asks until told not to. */
	@Test
	public void advancedScreenAsksBeforeCleaningUntilToldNotTo() throws Exception {
		TrashStandardActivity std = Robolectric.buildActivity(TrashStandardActivity.class).setup().get();
		// The advanced action closes the standard screen and opens the advanced one through an
		// intent.
		assertTrue(shadowOf(std).clickMenuItem(std.MENU_ID_ADV));
		assertTrue(std.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(TrashAdvancedActivity.class.getName(), next.getComponent().getClassName());
		TrashAdvancedActivity a = Robolectric.buildActivity(TrashAdvancedActivity.class, next).setup().get();
		settle(a);
		// Each group carries an advice colour resource; the three groups checked here get red,
		// orange and green.
		assertEquals(R.color.color_text_red, group(a.groups, "WhatsApp").adviceColorRes);
		assertEquals(R.color.color_text_orange, group(a.groups, "Chrome").adviceColorRes);
		assertEquals(R.color.color_theme_green, group(a.groups, "Facebook").adviceColorRes);
		assertFalse(group(a.groups, "WhatsApp").isSelected);

		long whatsapp = tick(a, a.groups, "WhatsApp");
		a.findViewById(R.id.id_button_trash_clean).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.id_custom_dialog_checkbox_linear).performClick(); // don't ask again
		// The checkbox saves "do not ask" immediately, before the clean is confirmed.
		assertFalse(prefs.getBoolean("advtrash_show_dialog", true));
		// Confirming deletes a file in the ticked group that the standard clean left alone, and
		// leaves the unticked group's file in place.
		ask.findViewById(R.id.id_custom_dialog_try).performClick();
		assertFalse(new File(sd, "WhatsApp/Media/WhatsApp Images/IMG-20261201-WA0001.jpg").exists());
		assertTrue(new File(sd, "Download/old-app.apk").exists());
		assertEquals(whatsapp, CleandroidMain.getTotalCleaned(app));

		// no dialog now; the cleaned amount is still counted
		settle(a);
		long chrome = tick(a, a.groups, "Chrome");
		a.findViewById(R.id.id_button_trash_clean).performClick();
		// The latest dialog is still the earlier one, so no new confirmation was shown.
		assertEquals(ask, ShadowDialog.getLatestDialog());
		assertFalse(new File(sd, "Download/old-app.apk").exists());
		// Cleaned amounts add up across cleans.
		assertEquals(whatsapp + chrome, CleandroidMain.getTotalCleaned(app));

		// Back on the advanced screen finishes it and returns to the standard one.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(TrashStandardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 3: a row offers View (the file viewer lists its folder) and Clean; a cache row opens App Info. */
	@Test
	public void rowActionsViewTheFolderCleanTheItemOrOpenAppInfo() throws Exception {
		TrashStandardActivity a = Robolectric.buildActivity(TrashStandardActivity.class).setup().get();
		settle(a);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.trash_list);
		int w = a.groups.indexOf(group(a.groups, "WhatsApp"));

		Dialog item = tapChild(list, w, 0); // Viewed statuses
		// The middle button starts the file viewer, passing the folder in the
		// jalverel.homedirectory extra.
		item.findViewById(R.id.id_custom_dialog_buttonmiddle).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(new File(sd, "WhatsApp/Media/.Statuses").getAbsolutePath(), view.getStringExtra("jalverel.homedirectory"));
		FileManagerMain fm = Robolectric.buildActivity(FileManagerMain.class, view).setup().get();
		// The viewer's content root is a ListView whose items are file names.
		ListView files = (ListView) ((ViewGroup) fm.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, files.getAdapter().getCount());
		assertEquals("status1.mp4", files.getAdapter().getItem(0));

		tapChild(list, w, 1).findViewById(R.id.id_custom_dialog_buttonright).performClick(); // clean Shared files
		assertFalse(new File(sd, "WhatsApp/.Shared/share1.jpg").exists());
		assertTrue(new File(sd, "WhatsApp/Media/.Statuses/status1.mp4").exists());
		// Cleaning a single item marks both screens for a rescan.
		assertTrue(TrashStandardActivity.needRefresh && TrashAdvancedActivity.needRefresh);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the screen's next tick starts the rescan
		settle(a);
		// Only the item that was not cleaned remains in its group.
		assertEquals(1, group(a.groups, "WhatsApp").children.size());

		String pkg = a.groups.get(0).children.get(0).childPackageName;
		// In the cache group, the row's clean button opens the system App Info page for the
		// package, as a package: URI.
		tapChild(list, 0, 0).findViewById(R.id.id_custom_dialog_clean_button).performClick();
		Intent info = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
		assertEquals("package:" + pkg, info.getDataString());
	}

	/** A phone whose package manager never answers the size request for one app. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class ChromeNeverAnswers extends Device.PackageManagerShadow {
		/**
		 * Forwards every size request except this package's, so its observer never gets a reply.
		 */
		@Implementation
		@Override
		protected void getPackageSizeInfoAsUser(String pkg, int userId, Object observer) {
			if (!pkg.equals("com.android.chrome"))
				super.getPackageSizeInfoAsUser(pkg, userId, observer);
		}
	}

	/** Mended: an answer that never comes ended the scan never; now it ends without the cache group. */
	@Test
	@Config(shadows = ChromeNeverAnswers.class)
	public void scanEndsWhenAnAppNeverAnswers() throws Exception {
		// The scan must still finish: the panel is gone, the cache group is missing and the header
		// count matches the list.
		TrashStandardActivity a = Robolectric.buildActivity(TrashStandardActivity.class).setup().get();
		settle(a);
		assertEquals(View.GONE, a.findViewById(R.id.id_trash_scanning_lin_layout).getVisibility());
		assertFalse(a.groups.get(0).isCache);
		assertEquals(String.valueOf(a.groups.size()), text(a, R.id.id_trash_header_text_num_children));
	}

	/** A phone whose size answers wait for the test's word. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class LateAnswers extends Device.PackageManagerShadow {
		/**
		 * Starts with zero permits, so every answer thread blocks until the test releases one.
		 */
		static final Semaphore ANSWER = new Semaphore(0);

		@Implementation
		@Override
		protected void getPackageSizeInfoAsUser(String pkg, int userId, Object observer) {
			// Each answer arrives on its own thread after taking a permit, so replies come late
			// and off the main thread.
			new Thread(() -> {
				ANSWER.acquireUninterruptibly();
				super.getPackageSizeInfoAsUser(pkg, userId, observer);
			}).start();
		}
	}

	/** Mended: with no app cache over 13 KB, the last answer set the header's count before the list was filled. */
	@Test
	@Config(shadows = LateAnswers.class)
	public void countFollowsTheListWithoutCacheGroup() throws Exception {
		for (PackageStats s : Device.PackageManagerShadow.packageStats().values())
			s.cacheSize = 4096;
		TrashStandardActivity a = Robolectric.buildActivity(TrashStandardActivity.class).setup().get();
		LateAnswers.ANSWER.release(6); // the six seeded apps answer while the scan waits for them
		// Waits up to about 5 s until stubCallNo reaches 6, meaning all six answers were received.
		for (int i = 0; i < 5000 && a.stubCallNo < 6; i++)
			Thread.sleep(1);
		shadowOf(Looper.getMainLooper()).idle(); // the last answer's work, before the scan's end
		settle(a);
		// With no cache group, the header count must still equal the final list size.
		assertFalse(a.groups.get(0).isCache);
		assertEquals(String.valueOf(a.groups.size()), text(a, R.id.id_trash_header_text_num_children));
	}

	/** Runs the main looper (the scan works on other threads) until the scanning panel has folded away. */
	static void settle(android.app.Activity a) throws InterruptedException {
		// Up to 400 rounds: each advances the main looper 100 ms and sleeps 20 ms for the worker
		// threads. There is no assert here, so a scan that never ends shows up in the caller's own
		// checks.
		View scanning = a.findViewById(R.id.id_trash_scanning_lin_layout);
		int i = 0;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		} while (scanning.getVisibility() != View.GONE && ++i < 400);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Throws instead of returning null, so a missing group fails with its name.
	 */
	static TrashGroup group(List<TrashGroup> groups, String name) {
		for (TrashGroup g : groups)
			if (g.appName.equals(name))
				return g;
		throw new AssertionError("no group " + name);
	}

	/** Ticks a group's box in its list row; gives the group's size. */
	static long tick(android.app.Activity a, List<TrashGroup> groups, String name) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.trash_list);
		int pos = groups.indexOf(group(groups, name));
		// The adapter builds a fresh row with no view to reuse; clicking its checkbox area still
		// changes the group model, which the assert confirms.
		list.getExpandableListAdapter().getGroupView(pos, true, null, list).findViewById(R.id.id_trash_group_checkbox_lin).performClick();
		assertTrue(groups.get(pos).isSelected);
		return groups.get(pos).totalSize;
	}

	/** Taps a child row's text; gives the dialog it opens. */
	static Dialog tapChild(ExpandableListView list, int group, int child) {
		// Clicks the child row's text area and returns the most recent dialog, which that click is
		// expected to open.
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.id_trash_detail_text_lin).performClick();
		return ShadowDialog.getLatestDialog();
	}
}
