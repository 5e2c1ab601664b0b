/*
 * Starts the app under Robolectric and checks that its start also sets up remote config, the
 * schedule screen and the rating counter. One test reads a remote config default, turns on a day
 * on the schedule screen, then checks the alarm and the last two analytics events, and runs a
 * delayed rating call on the main looper's clock. The other starts the main screen under a French
 * configuration and reads its locale.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalverel.cleandroid.settings.RemoteConfigKey;
import com.jalverel.cleandroid.settings.rating.RatingLauncher;
import com.taltatix.internal_rating_sdk.RatingManager;
import com.taltatix.schedulesdk.schedule.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import app.schedule.ScheduleUtils;
import remoteconfig.sdk.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Job: the app's start runs the other start too: remote config serves its defaults, a day switched on
	 *  on the schedule screen sets the notification's alarm and is reported to analytics, the rating counts the launch. */
	@Test
	public void startWiresRemoteConfigScheduleAndRating() {
		Application app = RuntimeEnvironment.getApplication();
		// The value is read straight after start, before any fetch in this test, so it is the
		// registered default.
		assertEquals("45000", RemoteConfig.getString(RemoteConfigKey.CLEANING_HANDLING_TIME_IN_MILLIS.toString()));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		AppCompatActivity screen = Robolectric.setupActivity(ScheduleActivity.class);
		LinearLayout days = screen.findViewById(R.id.scheduleDaysView);
		// Children follow the days' ordinals, so adding one and taking the remainder by 7 wraps
		// the last day to child 0: ordinal 6 clicks child 0.
		days.getChildAt((ScheduleUtils.currentDay().ordinal() + 1) % 7).performClick(); // tomorrow: today is on by default
		assertNotNull(alarms.getNextScheduledAlarm());
		// Reads the analytics instance's recorded event strings by reflection; the last two must
		// be the day pick, then the switch.
		List<String> events = ReflectionHelpers.getField(FirebaseAnalytics.getInstance(app), "events");
		assertTrue(events.get(events.size() - 2).matches("Schedule .*SCHEDULE_SELECTED_DAY.*")); // to analytics
		assertTrue(events.get(events.size() - 1).matches("Schedule .*SCHEDULE_ENABLE=true.*")); // and the switch turned on

		int launches = RatingManager.getInstance().getAppActionCount();
		RatingLauncher.showRatingDelayed(screen, false);
		// The rating is posted with a delay; moving the main looper's clock 2 seconds runs it, and
		// the count must rise by exactly one from the value read before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(launches + 1, RatingManager.getInstance().getAppActionCount());
	}

	/** The start leaves the device's language to the main screen, which takes it on its first run. */
	@Test
	@Config(qualifiers = "fr-rFR")
	public void firstRunOnAFrenchPhoneIsInFrench() {
		CleandroidMain main = Robolectric.setupActivity(CleandroidMain.class);
		assertEquals(Locale.FRANCE, main.getResources().getConfiguration().locale);
	}
}
