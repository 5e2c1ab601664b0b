/*
 * Tests the cleaning schedule: the schedule screen saving days and a start time and reporting each
 * change to its listeners, the rule that picks the next reminder alarm, the alarm broadcast that
 * posts a notification and sets the next alarm, and the clean reminder whose interval comes from
 * remote config. The saved state lives in SchedulePreferences and the listeners are static on
 * ScheduleManager. Alarms and notifications are read and fired through Robolectric shadows.
 * tearDown clears the static listeners and restores the default time zone, because both outlive a
 * test.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.common.CleanReminderReceiver;
import com.jalverel.cleandroid.common.NotificationAlarmReceiver;
import com.jalverel.cleandroid.settings.NotificationHelper;
import com.taltatix.schedulesdk.schedule.ScheduleActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.schedule.ScheduleEvent;
import app.schedule.ScheduleManager;
import app.schedule.ScheduleUtils;
import app.schedule.listener.ScheduleListener;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTime;
import app.schedule.storage.SchedulePreferences;
import remoteconfig.sdk.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Listener callbacks recorded as short strings in the order they arrive.
	 */
	final List<String> events = new ArrayList<>();

	/**
	 * Shadow of the alarm service, used to read and fire the scheduled alarms.
	 */
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	/**
	 * The default zone as it was at construction, put back after each test because nextAlarmRule
	 * changes it.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		ScheduleManager.setScheduleListener(null);
		ScheduleManager.setSwitchListener(null);
		TimeZone.setDefault(zone);
	}

	/** Days switched on and off and a picked time are saved, and the schedule's listeners hear of each. */
	@Test
	public void daysAndTimeAreSavedAndReported() {
		ScheduleManager.setSwitchListener(enabled -> events.add("enabled " + enabled));
		ScheduleManager.setScheduleListener(new ScheduleListener() {
			public void onEvent(ScheduleEvent event) { events.add(event.name()); }
			public void onEventWithText(ScheduleEvent event, String text, boolean enabled) { events.add(event + " " + text + " " + enabled); }
			public void onEventWithState(ScheduleEvent event, boolean enabled) { events.add(event + " " + enabled); }
			public void onEventWithTimes(ScheduleEvent event, ScheduleTime start, ScheduleTime end) { events.add(event + " " + start + "-" + end); }
			public void onActivityPaused(Activity act) { }
			public void onActivityDestroyed(Activity act) { }
		});
		SchedulePreferences saved = new SchedulePreferences(app);
		// Friday is saved before the screen opens. The later tap on the fifth day turns it off,
		// which leaves only Monday.
		saved.addDay(ScheduleDay.FRIDAY);
		Activity host = Robolectric.setupActivity(Activity.class);
		// openSchedule only starts the screen, so the test builds it from the intent the host
		// started.
		ScheduleManager.openSchedule(host);
		AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(ScheduleActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout days = screen.findViewById(R.id.scheduleDaysView);
		assertEquals("M", ((TextView) days.getChildAt(0).findViewById(R.id.scheduleDayOfWeek)).getText().toString());
		days.getChildAt(0).performClick();
		days.getChildAt(4).performClick();
		assertEquals(Arrays.asList(ScheduleDay.MONDAY), saved.getDays());
		// Tapping Monday gives its day event, the enable event and two switch reports; tapping
		// Friday gives its day event and one more switch report.
		assertEquals(Arrays.asList("SCHEDULE_SELECTED_DAY 1 true", "SCHEDULE_ENABLE true", "enabled true", "enabled true",
				"SCHEDULE_SELECTED_DAY 5 false", "enabled true"), events); // the first tap turns the switch on

		events.clear();
		ListView times = screen.findViewById(R.id.listScheduleTime);
		// Two time rows. Tapping row 0 opens the picker tagged StartTimePicker.
		assertEquals(2, times.getAdapter().getCount());
		times.getAdapter().getView(0, null, times).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("StartTimePicker");
		// Calling the picker's listener directly sets 21:30, which is saved and enables the
		// schedule. The row then shows it in 12-hour form as "9:30  PM", with two spaces.
		picker.getOnTimeSetListener().onTimeSet(picker, 21, 30, 0);
		assertEquals("21:30", saved.getStartTime().toString());
		assertTrue(saved.isEnabled());
		assertEquals(Arrays.asList("SCHEDULE_CLICK_START_TIME", "SCHEDULE_START_TIME_SET 21:30-0:0", "enabled true"), events); // the switch is on already
		assertEquals("9:30  PM", ((TextView) times.getAdapter().getView(0, null, times).findViewById(R.id.textItemTimeSubtitle)).getText().toString());
	}

	/** The next alarm is the nearest switched-on day at the saved time more than a minute ahead; with no day, none. */
	@Test
	public void nextAlarmRule() {
		// a time zone where it is now between 12:00 and 13:00
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		// Worked example for the zone set just above: at 09:40 UTC, 12 - 9 = 3 gives GMT+3, so
		// local time is 12:40. That makes 14:00 still ahead today and 10:00 already past.
		SchedulePreferences saved = new SchedulePreferences(app);
		// Yesterday is found by stepping back one day with a wrap: (ordinal + 6) % 7 takes ordinal
		// 0 to 6.
		ScheduleDay today = ScheduleUtils.currentDay(), yesterday = ScheduleDay.values()[(today.ordinal() + 6) % 7];
		saved.addDay(yesterday);
		saved.addDay(today);
		saved.setStartTime(new ScheduleTime(14, 0));
		// Times are compared in whole minutes so that seconds do not matter.
		assertEquals(minutesAt(0, 14), NotificationHelper.computeNextNotificationTime(app) / 60000); // today, later
		saved.setStartTime(new ScheduleTime(10, 0));
		// At 10:00 today has passed, so the nearest switched-on day is yesterday's weekday, six
		// days ahead.
		assertEquals(minutesAt(6, 10), NotificationHelper.computeNextNotificationTime(app) / 60000); // today passed: yesterday's day
		saved.removeDay(yesterday);
		NotificationAlarmReceiver.scheduleNextAlarm(app);
		// With only today left on, the alarm goes to the same weekday next week, seven days ahead.
		assertEquals(minutesAt(7, 10), alarms.getNextScheduledAlarm().getTriggerAtMs() / 60000); // next week
		saved.removeDay(today);
		assertEquals(0, NotificationHelper.computeNextNotificationTime(app));
		NotificationAlarmReceiver.scheduleNextAlarm(app);
		assertNull(alarms.getNextScheduledAlarm()); // no day: no alarm, and the pending one is cancelled
	}

	/**
	 * Local time daysAhead days from now at hour:00, in whole minutes. Seconds are left as they
	 * are but are dropped by the division.
	 */
	static long minutesAt(int daysAhead, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, daysAhead);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c.getTimeInMillis() / 60000;
	}

	/** The alarm's broadcast shows the notification with the configured text and sets the next alarm. */
	@Test
	public void alarmShowsNotificationAndSetsNext() {
		new SchedulePreferences(app).addDay(ScheduleDay.MONDAY);
		NotificationAlarmReceiver.scheduleNextAlarm(app);
		// Only Monday is on, so the single scheduled alarm is the schedule's. Firing it sends its
		// broadcast, and idling lets the receiver run.
		ShadowAlarmManager.ScheduledAlarm first = alarms.getScheduledAlarms().get(0);
		alarms.fireAlarm(first);
		shadowOf(Looper.getMainLooper()).idle();
		// The schedule notification is expected under id 1, with the first entry of the schedule
		// text array as its big text.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getResources().getStringArray(R.array.notification_text_schedule)[0],
				shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(CleandroidMain.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// Handling the alarm must also schedule the next one.
		assertNotNull(alarms.getNextScheduledAlarm());
	}

	/** The clean reminder fires after its interval (from remote config) and, with accessibility on, its notification opens the main screen. */
	@Test
	public void cleanReminderFiresAfterItsIntervalAndOpensMainScreen() {
		// Remote config is initialised from the defaults resource, from which the reminder
		// interval is read.
		RemoteConfig.initialize(app, R.xml.defaults);
		Device.enableAccessibility(AccessibilityWrapper.class);
		long before = System.currentTimeMillis();
		CleanReminderReceiver.schedule(app);
		ShadowAlarmManager.ScheduledAlarm reminder = alarms.getScheduledAlarms().get(0);
		// late is how far the trigger falls beyond seven days after the time read before
		// scheduling; it must be between 0 and 5 seconds.
		long late = reminder.getTriggerAtMs() - before - TimeUnit.DAYS.toMillis(7);
		assertTrue(late >= 0 && late < 5000);
		alarms.fireAlarm(reminder);
		shadowOf(Looper.getMainLooper()).idle();
		// The reminder's notification is expected under id 2. Its intent must open the main screen
		// with the clean-reminder extra set to true.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(CleandroidMain.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra(CleanReminderReceiver.extraCleanReminderNotification, false));
	}
}
