/*
 * Robolectric tests of the accessibility reminder, the hints shown over the system settings, and
 * the rays popup. Each test starts an entry point and reads the activity, service, alarm, window
 * or notification that the shadows recorded. It advances the main looper through idle() wherever
 * the code posts delayed work.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.common.AccessibilityReminderReceiver;
import com.jalverel.cleandroid.common.AppConstants;
import com.jalverel.cleandroid.settings.UiHelper;
import com.taltatix.clicker.library.services.SystemSettingsScreenHintViewService;
import com.taltatix.utilslib.activities.AccessibilityHintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clearbrowser.UtilsManager;
import app.clearbrowser.callback.PopupCallback;
import app.clearbrowser.popup.RaysPopupFragment;

import remoteconfig.sdk.RemoteConfig;

/** The accessibility reminder and the hints shown over the system's settings. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityTest {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Moves the main looper's clock forward and runs the tasks that come due. Without it, delayed
	 * posts would never run in the test.
	 */
	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Job: boot sets the reminder alarm; the alarm shows the notification, whose tap opens the main screen; once on, no reminder. */
	@Test
	public void reminderAlarmNotifiesAndItsTapOpensTheProgram() {
		// The receiver is run only once RemoteConfig holds the defaults from R.xml.defaults.
		RemoteConfig.initialize(app, R.xml.defaults);
		AccessibilityReminderReceiver receiver = new AccessibilityReminderReceiver();
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot broadcast schedules an alarm. The test reads the next scheduled alarm's
		// PendingIntent instead of waiting for it to fire.
		android.app.PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
		Intent fired = shadowOf(alarm).getSavedIntent();
		assertEquals(AccessibilityReminderReceiver.reminderAlarmAction, fired.getAction());

		// Delivering the alarm's own intent to the receiver stands for the alarm firing.
		receiver.onReceive(app, fired);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// A tap on the notification opens CleandroidMain with the reminder extra set to true.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CleandroidMain.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra(AppConstants.EXTRA_SHOW_ACCESSIBILITY_REMINDER, false));

		// Cancelled first, so the count below reflects only the firing after accessibility is on.
		nm.cancelAll();
		Device.enableAccessibility(AccessibilityWrapper.class);
		// With the service enabled, the same alarm posts nothing.
		receiver.onReceive(app, fired);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** Job: asking for accessibility opens its settings with the hint over them; Got it closes the hint; turned on, the service reopens the program. */
	@Test
	public void accessibilityHintShowsOverTheSettingsAndCloses() {
		UiHelper.startAccessibilityOnboarding(app);
		// The settings screen opens first.
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		// The hint activity starts after a delay. Without this wait, the next started activity
		// would be null.
		idle(600);
		Intent hint = shadowOf(app).getNextStartedActivity();
		// Built from the recorded intent, so the activity reads the same extras that the app put
		// in.
		AccessibilityHintActivity a = Robolectric.buildActivity(AccessibilityHintActivity.class, hint).setup().get();
		assertEquals(app.getString(R.string.accessibility_hint_title),
				((TextView) a.findViewById(R.id.accessibilityHintTitleTextView)).getText().toString());
		a.findViewById(R.id.accessibilityHintGotItButton).performClick();
		// Got it finishes the hint activity.
		assertTrue(a.isFinishing());

		Device.enableAccessibility(AccessibilityWrapper.class);
		// Turning the service on starts CleandroidMain again.
		assertEquals(CleandroidMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job: the hint over a settings screen shows in its own window and goes on a tap. */
	@Test
	public void settingsScreenHintShowsAndClosesOnTap() {
		// showHint() only starts the service. The test builds that service from the recorded
		// intent and delivers its start command itself, with flags 0 and start id 1.
		SystemSettingsScreenHintViewService.showHint(R.layout.activity_accessibility_hint, app);
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SystemSettingsScreenHintViewService.class, start).create().startCommand(0, 1);
		// The view is added to the window manager on a later main-looper turn.
		idle(100);
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(1, wm.getViews().size());
		View hint = wm.getViews().get(0);
		assertNotNull(hint.findViewById(R.id.accessibilityHintGotItButton));
		// A tap on the hint's root view removes its window, so the window manager holds no views.
		hint.performClick();
		assertEquals(0, wm.getViews().size());
	}

	/** The rays popup: Got it tells the main listener and closes the popup. */
	@Test
	public void raysPopupConfirmsAndCloses() {
		// Records which listener methods the popup calls. Only cancel and confirm are recorded.
		final List<String> calls = new ArrayList<String>();
		UtilsManager.setMainListener(new PopupCallback() {
			@Override public void onSelect(int actionId) {}
			@Override public void onCancel() { calls.add("cancel"); }
			@Override public void onConfirm() { calls.add("confirm"); }
			@Override public void onDetails(String name, String details, String imgUrl) {}
			@Override public void onDismiss() {}
		});
		ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
		// Set before setup(). AppCompat views need an AppCompat theme when the activity creates
		// its window.
		host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
		RaysPopupFragment popup = new RaysPopupFragment();
		popup.show(host.setup().get().getSupportFragmentManager(), "rays");
		// Lets the fragment transaction run so the dialog exists before its button is looked up.
		idle(100);
		popup.getDialog().findViewById(R.id.buttonGotIt).performClick();
		idle(100);
		// Got it calls only onConfirm and never onCancel.
		assertEquals("[confirm]", calls.toString());
		// The popup is dismissed and no longer attached to the host.
		assertFalse(popup.isAdded());
	}
}
