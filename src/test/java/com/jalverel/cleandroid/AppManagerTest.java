/*
 * Robolectric tests of the AppController screen on a tall 400x1200 dp screen, over the apps that
 * Device.seed() installs before each test. The uninstaller, mover and APK lists fill from worker
 * threads, so each test waits with settle() until the expected rows appear. Helpers find rows by
 * their title text in the list's view tree and read the InstalledAppInfo items from the adapters.
 * Actions are checked through the activities they start, in order, with started(), and through the
 * dialogs and toasts they show.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The app manager: uninstaller and mover tabs, per-app actions, the APK manager fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AppManagerTest {

	Application app;
	SharedPreferences pref;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts from the same seeded apps.
		Device.seed();
		// The app's own preferences file, where the sort order, the SD flag and the cached labels
		// are kept.
		pref = app.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
	}

	@Test
	public void hostShowsMoverTabForSdPrefSortsAndClearsNotifications() throws Exception {
		// Set before the activity is created. This makes a second tab, the mover, appear next to
		// the uninstaller.
		pref.edit().putBoolean("Cleandroid_sd", true).commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notifications should be cleared once the screen opens.
		nm.notify(UtilService.NOTIFICATION_ID_BACKUP, new Notification());
		nm.notify(UtilService.NOTIFICATION_ID_IDLE, new Notification());
		AppController a = Robolectric.buildActivity(AppController.class).setup().get();
		assertEquals(2, ((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		assertEquals(0, shadowOf(nm).size());
		// The list loads asynchronously, so the test waits for all five apps first.
		settle(() -> names(a, R.id.un_list).size() == 5);

		// Clicks the menu item by id. Item 2 stores SORT_ORDER_IDLE, and item 1 stores
		// SORT_ORDER_ALPHA.
		shadowOf(a).clickMenuItem(2);
		assertEquals(AppController.SORT_ORDER_IDLE, pref.getInt(AppController.SORT_UNINSTALEER, 0));
		settle(() -> idleSorted(a));
		shadowOf(a).clickMenuItem(1);
		assertEquals(AppController.SORT_ORDER_ALPHA, pref.getInt(AppController.SORT_UNINSTALEER, 0));
		List<String> byName = Arrays.asList("Angry Birds", "Candy Crush Saga", "Facebook", "Spotify", "WhatsApp");
		// The alphabetical order replaces the idle order only after the list reloads, so the test
		// waits again.
		settle(() -> names(a, R.id.un_list).equals(byName));
		assertEquals(byName, names(a, R.id.un_list));
	}

	@Test
	public void uninstallerListsAppsWithSizeAndIdleAndUninstallsTicked() throws Exception {
		AppController a = start();
		// Without the SD preference only the uninstaller tab exists.
		assertEquals(1, ((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		// default sort: largest first, once every size has come
		List<String> bySize = Arrays.asList("Facebook", "Candy Crush Saga", "Spotify", "Angry Birds", "WhatsApp");
		settle(() -> names(a, R.id.un_list).equals(bySize));
		View fb = row(a, R.id.un_list, "Facebook");
		// The size shown is CleandroidMain.formatSize of the sum of three byte counts for that
		// package, so every count must have arrived.
		assertEquals(CleandroidMain.formatSize(52428800L + 31457280 + 15728640), text(fb, R.id.id_app_controller_item_size));
		// The summary states the time since last use in whole months.
		assertTrue(text(fb, R.id.id_app_controller_item_summary).matches("Idle: \\d+ months"));
		// Loading caches each app's label in the preferences under its package name.
		assertEquals("WhatsApp", pref.getString("com.whatsapp", null));

		row(a, R.id.un_list, "Spotify").findViewById(R.id.id_app_controller_item_checkbox).performClick();
		row(a, R.id.un_list, "WhatsApp").findViewById(R.id.id_app_controller_item_checkbox).performClick();
		a.findViewById(R.id.id_button_uninstaller).performClick();
		// Two ticked apps start two ACTION_DELETE activities, one for each package URI. They are
		// compared as sets because their order is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("package:com.spotify.music", "package:com.whatsapp")),
				new HashSet<>(Arrays.asList(started(Intent.ACTION_DELETE), started(Intent.ACTION_DELETE))));

		// a row tap offers the app's dialog, whose Uninstall removes that app
		row(a, R.id.un_list, "Facebook").findViewById(R.id.id_app_controller_item_text_lin).performClick();
		settle(() -> ShadowDialog.getLatestDialog() != null);
		// The dialog's right button is Uninstall. It starts a delete for the app whose row was
		// tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_buttonright).performClick();
		assertEquals("package:com.facebook.katana", started(Intent.ACTION_DELETE));
	}

	@Test
	public void idleSortAppliesWhenASizeNeverComes() throws Exception {
		pref.edit().putInt(AppController.SORT_UNINSTALEER, AppController.SORT_ORDER_IDLE).commit();
		// Reads the shadow's private static map of package sizes. The entry is removed before the
		// activity starts, so that app's size never arrives.
		Map<String, PackageStats> stats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
		stats.remove("com.spotify.music"); // its size callback fails on the worker thread
		AppController a = start();
		// Even with one size missing, the idle order is applied once all five apps are listed.
		settle(() -> names(a, R.id.un_list).size() == 5 && idleSorted(a));
		assertTrue(idleSorted(a));
	}

	@Test
	public void moverListsMovableAppsByPlaceAndMoveOpensDetails() throws Exception {
		// A removable external storage is what makes the mover list apps.
		ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
		AppController a = start();
		List<String> movable = Arrays.asList("Candy Crush Saga", "WhatsApp", "Angry Birds");
		// The list and its headers fill separately, so the test waits for both. Two apps are
		// counted in the phone and one on the SD card.
		settle(() -> names(a, R.id.mov_list).equals(movable) && header(a, "In phone") != null);
		assertEquals("2", header(a, "In phone"));
		assertEquals("1", header(a, "On SD card"));

		row(a, R.id.mov_list, "Candy Crush Saga").findViewById(R.id.id_app_controller_item_checkbox).performClick();
		row(a, R.id.mov_list, "Angry Birds").findViewById(R.id.id_app_controller_item_checkbox).performClick();
		a.findViewById(R.id.id_button_mover).performClick();
		assertEquals(new HashSet<>(Arrays.asList("package:com.king.candycrushsaga", "package:com.rovio.angrybirds")), new HashSet<>(
				Arrays.asList(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS))));
		settle(() -> ShadowToast.shownToastCount() > 0);
		// The toast names the ticked app that the mover lists on the SD card.
		assertTrue(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText()
				.toString().contains("Angry Birds"));
	}

	@Test
	public void moverPhoneHeaderCountsAllAppsWhenNoneIsOnSd() throws Exception {
		ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
		// Clearing FLAG_EXTERNAL_STORAGE on the one app listed on the SD card moves it under the
		// phone header, which then counts all three apps.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.rovio.angrybirds").applicationInfo.flags &= ~ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		AppController a = start();
		settle(() -> names(a, R.id.mov_list).size() == 3 && header(a, "In phone") != null);
		assertEquals("3", header(a, "In phone"));
	}

	@Test
	public void backupCopiesApkAndOffersShare() throws Exception {
		AppController a = start();
		settle(() -> names(a, R.id.un_list).size() == 5);
		InstalledAppInfo whatsapp = item(a, R.id.un_list, "WhatsApp");
		// Copies the package's APK to CleanDroid/App_Backup/<package>/<label>_<version>.apk on
		// external storage and returns that path. The copy is 4096 bytes, the size of the seeded
		// APK.
		String path = whatsapp.BackupPackage("com.whatsapp", new Handler(Looper.getMainLooper()), true, app);
		File copy = new File(Environment.getExternalStorageDirectory(), "CleanDroid/App_Backup/com.whatsapp/WhatsApp_1.0.apk");
		assertEquals(copy.getAbsolutePath(), path);
		assertEquals(4096, copy.length());
		settle(() -> ShadowDialog.getLatestDialog() != null);
		// The dialog's cancel-id button offers the share. It starts a chooser that wraps an
		// ACTION_SEND with the backup's file URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_cancel_button).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// a backup alone in its folder is deleted with the folder
		whatsapp.packageName = path;
		whatsapp.cleanApk();
		assertFalse(copy.getParentFile().exists());
	}

	@Test
	public void apkManagerListsApksAndInstallsOrDeletesTicked() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		File game = new File(ext, "Download/puzzle.apk");
		// The APK file needs real bytes on disk, and archive() then makes PackageManager parse it
		// as a package with the given name and label.
		Device.writeFile(game, 8192);
		archive(game, "com.example.puzzle", "Puzzle Game");
		// Its package is one of the seeded, installed apps, so the list marks it as installed.
		archive(new File(ext, "Download/old-app.apk"), "com.whatsapp", "WhatsApp");
		AppInstallActivity.needRefresh = false; // raised by an earlier test's backup: its poll would scan beside this scan
		AppController a = start();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppInstallActivity.newInstance("APK")).commit();
		// Runs the transaction now, so the fragment is attached before settle() polls its list.
		a.getSupportFragmentManager().executePendingTransactions();
		settle(() -> names(a, R.id.in_list).equals(Arrays.asList("Puzzle Game", "WhatsApp")));
		assertFalse(item(a, R.id.in_list, "Puzzle Game").isInstalled);
		assertTrue(item(a, R.id.in_list, "WhatsApp").isInstalled);

		row(a, R.id.in_list, "Puzzle Game").findViewById(R.id.id_app_controller_item_checkbox).performClick();
		a.findViewById(R.id.id_button_installer).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer sends ACTION_VIEW with the APK MIME type and the file's URI.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(game), install.getData());
		a.findViewById(R.id.id_button_cleaner).performClick();
		// The cleaner deletes the ticked APK file from disk.
		assertFalse(game.exists());
	}

	AppController start() {
		return Robolectric.buildActivity(AppController.class).setup().get();
	}

	/** Runs the main looper and the worker threads until the condition holds (or about 15 s). */
	static void settle(BooleanSupplier done) throws InterruptedException {
		// Each of up to 300 rounds advances the main looper by 100 ms and sleeps 50 ms so worker
		// threads can run. That is about 15 s of real time. It returns silently when time runs
		// out, so the assertion that follows reports the failure.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	static List<String> names(Activity a, int list) {
		List<String> out = new ArrayList<String>();
		ListAdapter ad = ((StickyListHeadersListView) a.findViewById(list)).getAdapter();
		// A list whose adapter is not set yet gives an empty list, so settle() keeps polling
		// instead of failing.
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			out.add(((InstalledAppInfo) ad.getItem(i)).appName);
		return out;
	}

	static InstalledAppInfo item(Activity a, int list, String name) {
		ListAdapter ad = ((StickyListHeadersListView) a.findViewById(list)).getAdapter();
		// Unlike names(), this expects an adapter to be set, and it returns null when no item has
		// that name.
		for (int i = 0; i < ad.getCount(); i++)
			if (((InstalledAppInfo) ad.getItem(i)).appName.equals(name))
				return (InstalledAppInfo) ad.getItem(i);
		return null;
	}

	static boolean idleSorted(Activity a) {
		ListAdapter ad = ((StickyListHeadersListView) a.findViewById(R.id.un_list)).getAdapter();
		// Passes when each app's lastLaunchDay is at least the next one's. For example, 30, 12,
		// 12, 3 passes and 3, 12 fails. It also requires exactly five rows, so a partly loaded
		// list does not count as sorted.
		for (int i = 1; ad != null && i < ad.getCount(); i++)
			if (((InstalledAppInfo) ad.getItem(i - 1)).lastLaunchDay < ((InstalledAppInfo) ad.getItem(i)).lastLaunchDay)
				return false;
		return ad != null && ad.getCount() == 5;
	}

	/** The row of the list that shows this app's name. */
	static View row(Activity a, int list, String name) {
		View title = find(a.findViewById(list), R.id.id_app_controller_item_title, name);
		assertNotNull(name, title);
		// The title sits two levels below the row view in the item layout.
		return (View) title.getParent().getParent();
	}

	/** The count beside a section header's title, or null if that header is not shown. */
	static String header(Activity a, String title) {
		View t = find(a.findViewById(R.id.mov_list), R.id.id_app_controller_header_title, title);
		// The count is a sibling of the header's title, under the same parent.
		return t == null ? null : text((View) t.getParent(), R.id.id_app_controller_header_text_num_children);
	}

	/**
	 * Searches depth first and returns the first view with that id and exactly that text. A view
	 * with that id must be a TextView.
	 */
	static View find(View v, int id, String text) {
		if (v.getId() == id && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), id, text);
				if (r != null)
					return r;
			}
		return null;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The data of the next started activity, which must have this action. */
	String started(String action) {
		// Takes the next started activity off the shadow's queue, so each call checks a different
		// start.
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(action, it.getAction());
		return it.getDataString();
	}

	/**
	 * Registers a PackageInfo for the file's path with version "2.0". PackageManager then reports
	 * that package and label when it parses that APK, without any real archive.
	 */
	void archive(File apk, String pkg, String label) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = "2.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), pi);
	}
}
