/*
 * Robolectric tests of the usage monitor library and two app views. They cover the recent-usage
 * collector, the running-app memory collector, the usage-access hint service, the permission
 * screen, the memory bar and the cleaner view. Each test starts from the device state Device.seed
 * sets up. The hint tests start the service through startHint and find its window in the list of
 * windows held by the window manager shadow.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalverel.cleandroid.ui.view.CleanerView;
import com.jalverel.cleandroid.ui.view.MemoryBar;
import com.taltatix.monitorsdk.AppUsageItem;
import com.taltatix.monitorsdk.RunningAppCollector;
import com.taltatix.monitorsdk.SettingsStore;
import com.taltatix.monitorsdk.UsageRecord;
import com.taltatix.monitorsdk.UsageStatsCollector;
import com.taltatix.monitorsdk.m.HintStyle;
import com.taltatix.monitorsdk.services.UsageAccessHintService;
import com.taltatix.onboarding_sdk.permission.PermissionActivity;
import com.taltatix.onboarding_sdk.permission.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The usage monitor, its usage-access hint, the permission screen and the memory and cleaner views. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		Device.seed();
	}

	/** Job: the last day's apps by their share of the foreground time; this app, unused and unknown apps left out. */
	@Test
	public void recentUsageListsAppsByShare() {
		long now = System.currentTimeMillis();
		ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
		// The third package has no installed app. This app's own 10 minutes and the last package's
		// 0 minutes are left out of both the list and the total.
		String[] packages = { "com.whatsapp", "com.facebook.katana", "com.gone.app", app.getPackageName(), "com.spotify.music" };
		long[] minutes = { 30, 90, 60, 10, 0 };
		// Every record spans the last hour and was last used a minute ago, so all of them fall
		// inside the last day.
		for (int i = 0; i < packages.length; i++)
			usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
					.setPackageName(packages[i]).setTotalTimeInForeground(minutes[i] * 60000).setLastTimeUsed(now - 60000)
					.setFirstTimeStamp(now - 3600000).setLastTimeStamp(now - 60000).build());
		List<UsageRecord> records = UsageStatsCollector.getRecentUsage(app);
		assertEquals(2, records.size());
		assertEquals("Facebook", records.get(0).getLabel());
		assertEquals(50.0, records.get(0).getUsagePercent(), 0.01); // of 180 min: the unknown app's time counts
		assertEquals("com.whatsapp", records.get(1).getPackageName());
		assertEquals(16.67, records.get(1).getUsagePercent(), 0.01);
	}

	/** Job: the running apps with the memory of their services added up; system apps left out. */
	@Test
	public void runningAppsAddUpTheirServicesMemory() {
		// The processes and memory figures come from Device.seed.
		List<AppUsageItem> apps = new RunningAppCollector(app).collectRunningAppMemory();
		assertEquals(3, apps.size()); // Chrome is a system app
		assertEquals("WhatsApp", apps.get(0).getLabel());
		// 118784 + 20480 = 139264 kB, which is 142606336 bytes once multiplied by 1024.
		assertEquals((118784 + 20480) * 1024L, apps.get(1).getMemory()); // Facebook and its :remote process
		assertEquals(73728 * 1024L, apps.get(2).getMemory());
	}

	/** Job: the usage-access hint shows the caller's texts over the settings; Enable marks them open, Back takes it down. */
	@Test
	public void usageHintShowsItsTextsAndGoesOnBack() throws Exception {
		// Each getter supplies one text or colour the hint is built from.
		HintStyle style = new HintStyle() {
			@Override public String getMessageText(Context c) { return "Find Cleandroid and turn it on"; }
			@Override public String getButtonText(Context c) { return "Got it"; }
			@Override public int getBackgroundColor(Context c) { return Color.WHITE; }
			@Override public int getMessageColor(Context c) { return Color.BLACK; }
			@Override public int getButtonTextColor(Context c) { return Color.WHITE; }
			@Override public int getButtonBackground(Context c) { return Color.BLUE; }
		};
		ServiceController<UsageAccessHintService> service = startHint(style);
		List<View> windows = windows();
		// The hint's view is the most recently added window.
		ViewGroup hint = (ViewGroup) windows.get(windows.size() - 1);
		assertEquals("Find Cleandroid and turn it on", ((TextView) hint.findViewById(R.id.txt_popup_usage_perm_message)).getText().toString());
		assertEquals("Got it", ((TextView) hint.findViewById(R.id.btn_popup_usage_perm_enable)).getText().toString());

		// Only the UP half of Back is sent, and that alone closes the hint.
		hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Launch.settle();
		// One window fewer, and the service stopped itself rather than being stopped from outside.
		assertEquals(windows.size() - 1, windows().size());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// A new hint is started because the first one has gone.
		startHint(style);
		windows = windows();
		windows.get(windows.size() - 1).findViewById(R.id.btn_popup_usage_perm_enable).performClick();
		assertTrue(SettingsStore.isUsagePermissionSettingsOpen(app));
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Starts the hint as Android does with the intent that startUsageAccessHint sends. */
	ServiceController<UsageAccessHintService> startHint(HintStyle style) throws InterruptedException {
		// The call only queues a service start; Robolectric runs nothing by itself, so the service
		// is built from the queued intent.
		UsageAccessHintService.startUsageAccessHint(app, style);
		ServiceController<UsageAccessHintService> service = Robolectric.buildService(UsageAccessHintService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Launch.settle();
		return service;
	}

	/** Job: the permission screen returns Enabled (opening the overlay settings) or Closed to its caller. */
	@Test
	public void permissionScreenReportsEnabledOrClosed() {
		// A plain activity hosts the request so that the start-for-result can be read back.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionHelper.requestOverlayPermission(host, 0);
		// The recorded request intent is what opens the permission screen.
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
		screen.findViewById(R.id.permission_enable_button).performClick();
		assertEquals(PermissionHelper.RESULT_ENABLED, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		// The overlay settings are opened for this package.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());

		// The same screen with the usage-access type reports Closed from its close button.
		PermissionHelper.startPermissionActivity(host, 0, PermissionHelper.TYPE_USAGE_ACCESS);
		screen = Robolectric.buildActivity(PermissionActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		screen.findViewById(R.id.permission_close_button).performClick();
		assertEquals(PermissionHelper.RESULT_CLOSED, shadowOf(screen).getResultCode());
	}

	/** Job: the memory bar shows the used and junk sizes; drawing its bar asks for no further draw (it set a new background each time). */
	@Test
	public void memoryBarShowsUsedAndJunk() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MemoryBar bar = new MemoryBar(a);
		// The expected texts are 1024 and 512 passed through the platform's short file size
		// formatting.
		bar.setStats(4096f, 1024, 512);
		assertEquals(a.getString(R.string.tit_used_size_unit, Formatter.formatShortFileSize(a, 1024)),
				((TextView) bar.findViewById(R.id.textViewStatsUsedMemory)).getText().toString());
		assertEquals(a.getString(R.string.tit_junk_size_unit, Formatter.formatShortFileSize(a, 512)),
				((TextView) bar.findViewById(R.id.textViewStatsJunk)).getText().toString());
		// A 600x200 size is given first so the bar has bounds before it is drawn.
		bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 600, 200);
		View colorBar = bar.findViewById(R.id.customViewStatsUsageBar);
		Drawable background = colorBar.getBackground();
		colorBar.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));
		// assertSame shows that drawing left the original background object in place.
		assertSame(background, colorBar.getBackground());
	}

	/** The cleaner view's Activate button opens the settings screen once storage may be written. */
	@Test
	public void cleanerViewActivateOpensSettings() {
		// The permission is granted first, because the Activate button opens settings only once
		// storage may be written.
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup container = (ViewGroup) a.getLayoutInflater().inflate(R.layout.view_cleaner, null);
		CleanerView view = new CleanerView(a, container);
		// The disabled-state layout with the Activate button is made visible before the click.
		view.showActivateOptions();
		assertEquals(View.VISIBLE, container.findViewById(R.id.linearDisableState).getVisibility());
		container.findViewById(R.id.buttonAllow).performClick();
		assertEquals(SettPreference.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
