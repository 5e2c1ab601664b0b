package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltatix.schedulesdk.schedule.ScheduleActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.schedule.ScheduleEvent;
import app.schedule.ScheduleManager;
import app.schedule.listener.ScheduleListener;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTime;
import app.schedule.storage.SchedulePreferences;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	final Application app = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<>();

	@After
	public void tearDown() {
		ScheduleManager.setScheduleListener(null);
		ScheduleManager.setSwitchListener(null);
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
		saved.addDay(ScheduleDay.FRIDAY);
		Activity host = Robolectric.setupActivity(Activity.class);
		ScheduleManager.openSchedule(host);
		AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(ScheduleActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout days = screen.findViewById(R.id.scheduleDaysView);
		assertEquals("M", ((TextView) days.getChildAt(0).findViewById(R.id.scheduleDayOfWeek)).getText().toString());
		days.getChildAt(0).performClick();
		days.getChildAt(4).performClick();
		assertEquals(Arrays.asList(ScheduleDay.MONDAY), saved.getDays());
		assertEquals(Arrays.asList("SCHEDULE_SELECTED_DAY 1 true", "enabled true", "SCHEDULE_SELECTED_DAY 5 false", "enabled true"), events);

		events.clear();
		ListView times = screen.findViewById(R.id.listScheduleTime);
		assertEquals(2, times.getAdapter().getCount());
		times.getAdapter().getView(0, null, times).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("StartTimePicker");
		picker.getOnTimeSetListener().onTimeSet(picker, 21, 30, 0);
		assertEquals("21:30", saved.getStartTime().toString());
		assertTrue(saved.isEnabled());
		assertEquals(Arrays.asList("SCHEDULE_CLICK_START_TIME", "SCHEDULE_START_TIME_SET 21:30-0:0", "SCHEDULE_ENABLE true",
				"enabled true", "enabled true"), events);
		assertEquals("9:30  PM", ((TextView) times.getAdapter().getView(0, null, times).findViewById(R.id.textItemTimeSubtitle)).getText().toString());
	}
}
