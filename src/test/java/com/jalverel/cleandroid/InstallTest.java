/*
 * Tests the app's reactions to package broadcasts under Robolectric. Each test fires
 * ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED through broadcast, which calls the manifest's
 * receivers directly and returns the service they started. The test then runs that service with
 * run and polls with settle until a notification, a file or a popup activity appears. The popups
 * MovableApp and CleanLeftOvers are built from the started intent and their buttons are clicked.
 * ServiceLeftOvers waits on its own thread, so the removal tests end that wait with endWait, which
 * finds the thread by its stack and interrupts it.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Reactions to app install and removal: APK backup, movable-app prompt, leftover-files prompt. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	Application app;
	/**
	 * The external storage root read in setUp; all backup and leftover paths in these tests are
	 * relative to it.
	 */
	File ext;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Device.seed();
		ext = Environment.getExternalStorageDirectory();
	}

	@Test
	public void installBacksUpApkAndPostsNotification() throws Exception {
		// Backup is on and the mover is off, so the install starts only the backup service.
		prefs().putBoolean("appman_autobackup", true).putBoolean("appman_mover", false).commit();
		Intent service = broadcast(Intent.ACTION_PACKAGE_ADDED, "com.whatsapp");
		assertEquals(ServiceBackup.class.getName(), service.getComponent().getClassName());
		// A second poll finding nothing proves that exactly one service was started.
		assertNull(shadowOf(app).getNextStartedService());
		run(service);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 100 settle steps, about 2 seconds of sleeps, until the backup notification
		// is posted.
		for (int i = 0; i < 100 && shadowOf(nm).getNotification(UtilService.NOTIFICATION_ID_BACKUP) == null; i++)
			settle();
		// a copy of the APK that ApplicationInfo.sourceDir names (Device puts it outside /data/app)
		assertEquals(4096, new File(ext, "CleanDroid/App_Backup/com.whatsapp/WhatsApp_1.0.apk").length());
		Notification n = shadowOf(nm).getNotification(UtilService.NOTIFICATION_ID_BACKUP);
		assertTrue(shadowOf(n).getContentText().toString().contains("WhatsApp"));
	}

	@Test
	public void installOfMovableAppOpensMovableAppWhenSdPresent() throws Exception {
		// Reinstalls the package with INSTALL_LOCATION_AUTO so that it counts as movable.
		PackageInfo pi = app.getPackageManager().getPackageInfo("com.rovio.angrybirds", 0);
		pi.installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
		shadowOf(app.getPackageManager()).installPackage(pi);
		// no removable storage: nothing starts
		ShadowEnvironment.setExternalStorageRemovable(ext, false);
		// With storage marked not removable, the broadcast starts no service at all.
		assertNull(broadcast(Intent.ACTION_PACKAGE_ADDED, "com.rovio.angrybirds"));
		ShadowEnvironment.setExternalStorageRemovable(ext, true);
		// backup is off by default, the mover on
		Intent service = broadcast(Intent.ACTION_PACKAGE_ADDED, "com.rovio.angrybirds");
		// The default preferences give backup off and the mover on, so only ServiceMove starts.
		assertEquals(ServiceMove.class.getName(), service.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		run(service);
		Intent popup = null;
		for (int i = 0; i < 100 && popup == null; i++) {
			settle();
			popup = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MovableApp.class.getName(), popup.getComponent().getClassName());
		// The popup is built from the started intent so that it sees the same extras.
		Activity a = Robolectric.buildActivity(MovableApp.class, popup).setup().get();
		// The summary text is the app label, then a space, then the movableapps string.
		assertEquals("Angry Birds " + a.getString(R.string.movableapps),
				((TextView) a.findViewById(R.id.id_custom_dialog_summary_text)).getText().toString());
		// The right button must open the App-info screen for the package and finish the popup.
		a.findViewById(R.id.id_custom_dialog_buttonright).performClick();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.rovio.angrybirds", settings.getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void removalWithLeftoversOpensCleanLeftOversAndCleanDeletesThem() throws Exception {
		// The package is removed from the package manager before the broadcast, as it would be
		// after a real uninstall.
		shadowOf(app.getPackageManager()).removePackage("com.facebook.katana");
		// the label the uninstaller saved
		app.getSharedPreferences("Cleandroid_pref", 0).edit().putString("com.facebook.katana", "Facebook").commit();
		run(broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.facebook.katana"));
		// Interrupts ServiceLeftOvers' wait so that the popup is started without the full delay.
		endWait();
		Intent popup = null;
		for (int i = 0; i < 100 && popup == null; i++) {
			settle();
			popup = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(CleanLeftOvers.class.getName(), popup.getComponent().getClassName());
		assertEquals("com.facebook.katana", popup.getStringExtra("packagename"));
		// cleanpaths holds the leftover paths joined by @@, each one relative to external storage.
		String[] paths = popup.getStringExtra("cleanpaths").split("@@");
		long size = 0;
		// Each path gets a 300000-byte file, and size sums every file under that path, so it must
		// match the total shown on the clean button.
		for (String p : paths) {
			Device.writeFile(new File(ext, p + "/leftover.dat"), 300000);
			size += Files.walk(new File(ext, p).toPath()).mapToLong(f -> f.toFile().isFile() ? f.toFile().length() : 0).sum();
		}
		Activity a = Robolectric.buildActivity(CleanLeftOvers.class, popup).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.id_custom_dialog_summary_text)).getText().toString().startsWith("Facebook "));
		Button clean = (Button) a.findViewById(R.id.id_custom_dialog_buttonright);
		assertTrue(clean.getText().toString().endsWith(CleandroidMain.formatSize(size)));
		// The middle button opens the file manager at the last listed path.
		a.findViewById(R.id.id_custom_dialog_buttonmiddle).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(FileManagerMain.class.getName(), view.getComponent().getClassName());
		// The expected directory is the storage root's absolute path with the listed path appended
		// directly, with no separator added.
		assertEquals(ext.getAbsolutePath() + paths[paths.length - 1], view.getStringExtra("jalverel.homedirectory"));
		// After the clean, every listed directory must be gone and a dialog must be showing.
		clean.performClick();
		for (String p : paths)
			assertFalse(new File(ext, p).exists());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// an empty path list names the storage root itself, which is kept
		Device.writeFile(new File(ext, "Music/song.mp3"), 1000);
		// The same intent with an empty cleanpaths extra; clicking clean must leave files under
		// the root in place.
		a = Robolectric.buildActivity(CleanLeftOvers.class, new Intent(popup).putExtra("cleanpaths", "")).setup().get();
		a.findViewById(R.id.id_custom_dialog_buttonright).performClick();
		assertTrue(new File(ext, "Music/song.mp3").exists());
	}

	@Test
	public void backupIsNotHeldByTheLeftoverWait() throws Exception {
		// This removal starts ServiceLeftOvers' wait; the install that follows must still finish
		// its backup while that wait runs.
		run(broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.facebook.katana"));
		prefs().putBoolean("appman_autobackup", true).putBoolean("appman_mover", false).commit();
		run(broadcast(Intent.ACTION_PACKAGE_ADDED, "com.spotify.music"));
		File backup = new File(ext, "CleanDroid/App_Backup/com.spotify.music/Spotify_1.0.apk");
		for (int i = 0; i < 100 && !backup.exists(); i++)
			settle();
		assertTrue(backup.exists());
		// Releases the waiting thread so it does not run past the end of the test.
		endWait();
	}

	@Test
	public void leftoversMatchTheWholePackageName() {
		String[] list = app.getResources().getStringArray(R.array.trash_standard_list);
		ServiceLeftOvers s = new ServiceLeftOvers();
		// getLeftOvers matches only the full package name, so the prefix com.facebook finds
		// nothing.
		assertNotNull(s.getLeftOvers(list, "com.facebook.katana"));
		assertNull(s.getLeftOvers(list, "com.facebook"));
	}

	/**
	 * Returns an editor for the default shared preferences, where these tests set the appman_
	 * switches.
	 */
	android.content.SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	/**
	 * Delivers a package broadcast to the receivers the manifest's filters match (Robolectric's
	 * sendBroadcast drops the filters' data scheme); returns the service they started, if any.
	 */
	Intent broadcast(String action, String pkg) throws Exception {
		// The data URI package:<name> carries the scheme that the receivers' filters match on.
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		// Instantiates each matching receiver by class name with its no-argument constructor and
		// calls onReceive synchronously.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
		// Returns only the first started service; callers that expect exactly one check that a
		// second poll is null.
		return shadowOf(app).getNextStartedService();
	}

	/** Runs the started service as the system would. */
	@SuppressWarnings("unchecked")
	void run(Intent service) throws Exception {
		// Builds the service class named by the intent, then calls create and startCommand with
		// flags 0 and startId 1.
		Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
				.create().startCommand(0, 1);
	}

	/**
	 * One polling step: drains the main looper, then sleeps 20 ms so that other threads can make
	 * progress.
	 */
	static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	/** Ends ServiceLeftOvers' minute of waiting the way its code allows: by interrupting its sleep. */
	static void endWait() throws InterruptedException {
		// Scans all thread stacks up to 200 times, 20 ms apart (about 4 seconds), for a frame in
		// ServiceLeftOvers.doSomethingRepeatedly.
		for (int i = 0; i < 200; i++) {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
				for (StackTraceElement s : e.getValue())
					if (s.getClassName().equals(ServiceLeftOvers.class.getName()) && s.getMethodName().equals("doSomethingRepeatedly")) {
						// Interrupts only the first matching thread, then returns.
						e.getKey().interrupt();
						return;
					}
			Thread.sleep(20);
		}
		// Reached only if no thread entered that method within the polling window.
		fail("ServiceLeftOvers is not waiting");
	}
}
