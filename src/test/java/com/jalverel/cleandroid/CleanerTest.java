/*
 * Tests the cleaner library's service against the seeded device, whose package shadow supplies the
 * cache sizes and whose external storage holds the seeded files. A callback and a subclassed
 * connector log the service's events and results into fields, which the tests read after letting
 * the threads settle. A third test calls the junk rules and the storage scan directly.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.text.format.Formatter;

import com.taltatix.libcleaner.service.CleanerCallback;
import com.taltatix.libcleaner.service.CleanerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cache.clean.JunkNameRegistry;
import app.cache.clean.StorageUtils;
import app.cache.model.CacheListItem;
import app.cache.model.SizeInfo;
import app.cleaner.CleanerConnector;

/** The cleaner service on the seeded device: bound through CleanerConnector it scans, then cleans. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {

	final Application app = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<>();
	List<CacheListItem> scanned;
	SizeInfo scannedSize, cleanedSize;
	File sd;

	@Before
	public void seed() {
		Device.seed();
		sd = Environment.getExternalStorageDirectory();
		// Grants CLEAR_APP_CACHE, the permission for emptying other apps' caches.
		shadowOf(app).grantPermissions(android.Manifest.permission.CLEAR_APP_CACHE);
	}

	/** Job: the scan lists the apps' caches and the junk; the clean deletes the junk, empties the caches and reports the sizes. */
	@Test
	public void scanListsCachesAndJunkThenCleanDeletesAndReports() throws Exception {
		CleanerService service = Robolectric.buildService(CleanerService.class).create().get();
		// Registers the service's binder for its component, so the connector's bind reaches this
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanerService.class), service.onBind(null));
		CleanerConnector connector = new CleanerConnector(app, callback()) {
			@Override public void onIdle() { events.add("idle"); }
			@Override public void onResume() { events.add("resume"); }
		};
		// resume starts the connection and its onResume logs first; scanning begins only at
		// startScan.
		connector.resume();
		Launch.settle();
		assertEquals("resume", events.get(0));
		assertFalse(connector.isScanning()); // nothing scanned yet: no clean
		connector.startScan();
		Launch.settle();

		assertEquals(5, scanned.size()); // the seeded apps, less the system app Chrome
		for (CacheListItem item : scanned)
			assertFalse(item.getPackageName().equals("com.android.chrome"));
		// The five caches add up to 29360128 bytes.
		assertEquals(3670016 + 15728640 + 524288 + 1048576 + 8388608, scannedSize.appSize);
		assertEquals(65536, scannedSize.junkSize); // the thumbnails: app cache folders go with the caches

		assertTrue(connector.isScanning()); // the result is ready: this starts the clean
		Launch.settle();
		// The clean reports the same total cache as the scan found.
		assertEquals(scannedSize.getTotalCache(), cleanedSize.getTotalCache());
		assertFalse(new File(sd, "DCIM/.thumbnails/thumb1.jpg").exists());
		// An .apk in Download is not junk, so it survives the clean.
		assertTrue(new File(sd, "Download/old-app.apk").exists());
		// Every seeded package reads a cache of 0 afterwards, which the package manager shadow
		// sets when storage is freed.
		for (PackageStats stats : Device.PackageManagerShadow.packageStats().values())
			assertEquals(0, stats.cacheSize);
		connector.pause();
		assertEquals("idle", events.get(events.size() - 1));
	}

	/** Started with its clean-and-exit action it scans, cleans, toasts the freed size and stops. */
	@Test
	public void cleanAndExitToastsTheFreedSizeAndStops() throws Exception {
		// startCommand(0, 1) delivers the clean-and-exit intent with start id 1 after create.
		CleanerService service = Robolectric.buildService(CleanerService.class,
				new android.content.Intent(CleanerService.ACTION_CLEAN_AND_EXIT)).create().startCommand(0, 1).get();
		Launch.settle();
		// 29360128 is the same five-cache sum as in the first test, formatted the way the toast
		// shows it.
		assertEquals(Formatter.formatShortFileSize(app, 29360128), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(sd, "DCIM/.thumbnails/thumb1.jpg").exists());
		// The stop comes only after a further settle.
		Launch.settle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Rules of the scan: what is junk with and without the cache folders, and an empty or missing storage. */
	@Test
	public void junkRulesAndEmptyStorage() {
		JunkNameRegistry junk = JunkNameRegistry.getInstance();
		// With cache folders counted, a file under an app's cache folder is junk but one under its
		// files folder is not; matching ignores case, as the .LOG name shows.
		junk.setIgnoreCache(false);
		assertTrue(junk.isJunk("Android/data/com.spotify.music/cache/track.tmp"));
		assertTrue(junk.isJunk("Android/data/com.rovio.angrybirds/cache/a.dat"));
		assertFalse(junk.isJunk("Android/data/com.rovio.angrybirds/files/a.dat"));
		assertTrue(junk.isJunk("DCIM/.thumbnails/thumb1.jpg"));
		assertTrue(junk.isJunk("Download/setup.LOG"));
		assertFalse(junk.isJunk("Android/data/com.spotify.music/files/spotifycache/Storage/01/track01.file"));
		assertFalse(junk.isJunk("WhatsApp/Media/WhatsApp Images/IMG-20261201-WA0001.jpg"));
		// The five junk files total 4292608 bytes.
		assertEquals(65536 + 524288 + 2097152 + 1572864 + 32768, StorageUtils.scanExternalStorage(false).junkSize);
		junk.setIgnoreCache(true);
		assertFalse(junk.isJunk("Android/data/com.spotify.music/cache/track.tmp"));
		assertTrue(junk.isJunk("Download/a.tmp"));

		// Unmounted storage yields no junk and no storage info, and the thumbnail stays in place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(0, StorageUtils.scanExternalStorage(true).junkSize);
		assertNull(StorageUtils.getExternalStorageInfo());
		assertTrue(new File(sd, "DCIM/.thumbnails/thumb1.jpg").exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once the storage is mounted again, a scan with true removes what it finds, so the next
		// scan lists no files.
		StorageUtils.scanExternalStorage(true);
		assertEquals(0, StorageUtils.scanExternalStorage(false).files.size()); // emptied
	}

	/**
	 * Stores each scan's list and size, and the clean's size, in the fields the first test reads;
	 * the clean's start is logged as an event.
	 */
	CleanerCallback callback() {
		return new CleanerCallback() {
			@Override public void onCleanStart(Context context) { events.add("start"); }
			@Override public void onProgress(Context context, int currentStep, int maxSteps) { }
			@Override public void onCacheCleaned(Context context, SizeInfo size) { cleanedSize = size; }
			@Override public void onScanComplete(Context context, List<CacheListItem> list, SizeInfo size) { scanned = list; scannedSize = size; }
			@Override public void onCleanFinished(Context context) { }
		};
	}
}
