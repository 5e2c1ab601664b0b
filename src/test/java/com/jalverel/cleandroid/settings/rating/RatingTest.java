/*
 * Robolectric tests of the rating flow: the delayed rate dialog with the store page and hint
 * overlay, the feedback dialog for low ratings, the survey activity's steps, and the table that
 * decides when the dialog is due. setUp routes analytics through Firebase and clears its events
 * list, which the tests read by reflection to check what was logged. RatingManager is one shared
 * instance, so the counters, exit action and ignore flag persist between tests unless a test sets
 * them. Helpers build a themed host activity, move the install time back, advance the main
 * looper's clock and tap views.
 */
package com.jalverel.cleandroid.settings.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalverel.cleandroid.R;
import com.taltatix.internal_rating_sdk.RatingConstants;
import com.taltatix.internal_rating_sdk.RatingManager;
import com.taltatix.internal_rating_sdk.k.AppTracker;
import com.taltatix.internal_rating_sdk.services.RateHintViewService;
import com.taltatix.internal_rating_sdk.survey.SurveyActivity;
import com.taltatix.internal_rating_sdk.survey.SurveyManager;
import com.taltatix.internal_rating_sdk.survey.SurveyTextType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.analytics.AnalyticsApp;
import app.analytics.base.AnalyticsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsApp.class)
public class RatingTest {

	/**
	 * JUnit makes a new test instance for each test, but both fields point at process-wide
	 * objects.
	 */
	final AnalyticsApp app = (AnalyticsApp) RuntimeEnvironment.getApplication();
	final RatingManager rating = RatingManager.getInstance();

	@Before
	public void setUp() throws Exception {
		// the app's start: analytics through Firebase (its stand-in keeps the events), then the rating setup
		app.initAnalytics2(AnalyticsProvider.FIREBASE);
		AnalyticsApp.getTracker().init(app);
		AnalyticsApp.getTracker().setTrackEventCount(false); // the tracker lives as long as the process: another test may count
		RatingLauncher.init(app);
		// Cleared after setup, so event assertions see only what the test itself logs.
		events().clear();
	}

	/** Job: the rate dialog comes when due; 5 stars open the store page and the rate hint over it, and the rule stops asking. */
	@Test
	public void dueRateDialogOpensStoreAndHint() throws Exception {
		// Only its data URI is used, compared with the activity that the rate click starts.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
		ComponentName storeApp = new ComponentName("com.store", "com.store.Details");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		// Registers an activity that answers market-scheme VIEW intents, so the package manager
		// can resolve the store page.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(storeApp);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(storeApp, filter);
		ShadowSettings.setCanDrawOverlays(true);
		// A first showing needs 7 actions and 7 days (see the rule table); 8 days and 6 actions
		// are set here, and the count reads 7 once the dialog is up.
		installedDaysAgo(8);
		rating.setAppActionCount(6);
		Activity host = host();
		RatingLauncher.showRatingDelayed(host, false);
		// One second is not enough and two are, so the dialog is posted with a delay of more than
		// one second.
		idle(1);
		assertNull(ShadowDialog.getLatestDialog()); // the delay of the defaults
		idle(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(7, rating.getAppActionCount());
		dialog.findViewById(R.id.btn_dialog_rate_positive).performClick(); // 5 stars as it opens
		assertFalse(dialog.isShowing());
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(store.getData(), opened.getData());
		// Rating 5 stars sets the ignore flag and records ACTION_RATE as the last exit.
		assertTrue(rating.isIgnoreAppRule());
		assertEquals(RatingConstants.ACTION_RATE, rating.getLastExitAction());

		// Robolectric only records started services, so the hint service is built and started by
		// hand from the captured intent.
		Intent hint = shadowOf(app).getNextStartedService();
		assertEquals(RateHintViewService.class.getName(), hint.getComponent().getClassName());
		ServiceController<RateHintViewService> service = Robolectric.buildService(RateHintViewService.class, hint).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The hint is the last view added to the service's window manager.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
		assertNotNull(views.get(views.size() - 1).findViewById(R.id.textRateThisApp));
		// After six more seconds the service has stopped itself.
		idle(6);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// Because the ignore flag is now set, this call shows nothing new: the latest dialog is
		// still the one from before.
		RatingLauncher.showRatingDelayed(host, false);
		idle(2);
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	/** Job: 1-3 stars open the feedback dialog; feedback of the wrong length is refused, good feedback goes out by mail. */
	@Test
	public void lowRatingAsksForFeedback() {
		Activity host = host();
		rating.tryShowRating(host, true); // the first prompt after onboarding
		Dialog rate = ShadowDialog.getLatestDialog();
		((SeekBar) rate.findViewById(R.id.dialog_rate_rating_bar)).setProgress(1);
		assertEquals(2, rating.getStarsLastRated(0));
		// With 2 stars, the positive button opens a second, separate feedback dialog.
		rate.findViewById(R.id.btn_dialog_rate_positive).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		assertTrue(feedback.isShowing() && feedback != rate);
		EditText text = feedback.findViewById(R.id.edit_text_feedback);
		text.setText("ok");
		// "ok" is refused with the empty-feedback toast, and the dialog stays open.
		feedback.findViewById(R.id.btn_dialog_feedback_positive).performClick();
		assertEquals(app.getString(R.string.txt_feedback_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isShowing());
		text.setText(new String(new char[300]).replace('\0', 'a'));
		// 300 characters are cut to 190, so the field caps input at 190.
		assertEquals(190, text.length());
		text.setText("Too many ads");
		// Valid text goes out as a SENDTO mail carrying the text in EXTRA_TEXT, closes the dialog
		// and leaves the ignore flag off, so the rule can ask again.
		feedback.findViewById(R.id.btn_dialog_feedback_positive).performClick();
		Intent mail = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("contact@support.example", mail.getData().getSchemeSpecificPart());
		assertEquals("Too many ads", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(feedback.isShowing());
		assertFalse(rating.isIgnoreAppRule());
		// Events are stored as the event name followed by its Bundle's string form.
		assertTrue(events().contains("ThanksForRating Bundle[{Submit=}]"));
	}

	/** Job: the survey comes once when due, steps through intro, rating, feedback and thanks, and records the answers. */
	@Test
	public void surveyStepsAndRecordsAnswers() {
		Activity host = host();
		// With a 7-day threshold, 3 days is not yet due and 8 days starts SurveyActivity; a third
		// call starts nothing, so the survey opens once.
		installedDaysAgo(3);
		SurveyManager.Companion.showSurveyIfDue(host, 7);
		assertNull(shadowOf(host).getNextStartedActivity());
		installedDaysAgo(8);
		SurveyManager.Companion.showSurveyIfDue(host, 7);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(SurveyActivity.class.getName(), intent.getComponent().getClassName());
		SurveyManager.Companion.showSurveyIfDue(host, 7);
		assertNull(shadowOf(host).getNextStartedActivity());

		SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
		// Installed after setup; the test expects each title's text to be its enum name, such as
		// RATING_TITLE_FEATURE_2.
		rating.setAppTracker(new AppTracker() { // texts that the app's config gives the survey
			@Override public void applyText(TextView textView, SurveyTextType type) { textView.setText(type.name()); }

			@Override public void applyText(Button button, SurveyTextType type) {}
		});
		tap(survey, R.id.buttonSurveyIntroNext);
		assertEquals("RATING_TITLE_FEATURE_2", ((TextView) survey.findViewById(R.id.viewAppFeature2).findViewById(R.id.textTitle)).getText().toString());
		int[] stars = { 3, 5, 1 };
		int[] features = { R.id.viewAppFeature1, R.id.viewAppFeature2, R.id.viewAppFeature3 };
		for (int i = 0; i < 3; i++)
			((SeekBar) survey.findViewById(features[i]).findViewById(R.id.viewRating)).setProgress(stars[i] - 1);
		tap(survey, R.id.buttonSurveyRatingNext);
		((EditText) survey.findViewById(R.id.editFeedback)).setText("Faster scans please");
		tap(survey, R.id.buttonSurveyFeedbackSend);
		// The thanks screen stays up and the activity finishes only after two seconds of idle.
		assertNotNull(survey.findViewById(R.id.textSurveyThanksTitle));
		assertFalse(survey.isFinishing());
		idle(2);
		assertTrue(survey.isFinishing());
		// The regex keeps "Survey Bundle[{key=value}]" entries whose value has at least two
		// characters; substring drops the 15-character prefix "Survey Bundle[{" and the closing
		// "}]".
		assertEquals(List.of("SHOW=Intro", "SHOW=Rating", "RATING_APP_FEATURE_1=Star3", "RATING_APP_FEATURE_2=Star5",
				"RATING_APP_FEATURE_3=Star1", "SHOW=Feedback", "FEEDBACK_SEND_CLICK=Faster scans please", "SHOW=Thanks"),
				events().stream().filter(e -> e.matches("Survey Bundle\\[\\{\\w+=..+}]"))
						.map(e -> e.substring(15, e.length() - 2)).toList());
	}

	/** The rule: the first prompt after onboarding, then launch counts and days by how often it was shown and how it was left. */
	@Test
	public void ruleDecidesWhenTheDialogIsDue() {
		String send = "ACTION_FEEDBACK_SEND", later = "FEEDBACK_NOT_NOW", rateLater = "ACTION_RATE_NOT_NOW";
		// Traced through the rows: a first showing needs at least 7 actions and 7 days, after
		// feedback is sent 25 days, after "not now" 15 actions, and then 30 and 45 actions for the
		// third and fourth showings. A row coming from onboarding is due even with zeros, and the
		// ignore flag blocks an otherwise due first showing. Exits ACTION_RATE and send, and a
		// fifth showing, stay false even at 99.
		Object[][] cases = { // shown, last exit, actions, days, from onboarding, ignore rule, due
				{ 0, "", 0, 0, true, true, true },
				{ 0, "", 7, 7, false, false, true }, { 0, "", 6, 7, false, false, false }, { 0, "", 7, 6, false, false, false },
				{ 0, "", 7, 7, false, true, false },
				{ 1, send, 20, 25, false, false, true }, { 1, send, 20, 24, false, false, false },
				{ 1, later, 15, 15, false, false, true }, { 1, rateLater, 14, 15, false, false, false },
				{ 1, RatingConstants.ACTION_RATE, 99, 99, false, false, false },
				{ 2, rateLater, 30, 18, true, false, true }, { 2, later, 30, 17, false, false, false },
				{ 2, send, 99, 99, false, false, false },
				{ 3, later, 45, 25, false, false, true }, { 3, rateLater, 44, 25, false, false, false },
				{ 4, later, 99, 99, false, false, false } };
		for (Object[] c : cases) {
			rating.putCounter(RatingConstants.SHOWN_COUNTER, (Integer) c[0]);
			rating.setLastExitAction((String) c[1]);
			rating.setAppActionCount((Integer) c[2]);
			installedDaysAgo((Integer) c[3]);
			rating.setIgnoreAppRule((Boolean) c[5]);
			// The row is the assertion message, so a failure names its case; a new rule object
			// reads the state just written to the shared manager.
			assertEquals(java.util.Arrays.toString(c), c[6], new RatingShowRule().shouldShowRating((Boolean) c[4]));
		}
	}

	Activity host() {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup, because setup runs onCreate, which inflates views under
		// the activity's theme.
		controller.get().setTheme(R.style.Theme_Cleandroid_Survey);
		return controller.setup().get();
	}

	void installedDaysAgo(int days) {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The extra minute keeps the age at or above the whole number of days; for 8, the times
		// are 8 days and 60 seconds back.
		info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis() - days * 86400000L - 60000;
	}

	static void idle(int seconds) {
		// Advances the paused main looper's clock and runs the delayed tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs the pending main-thread work, so the next screen is in place before the test looks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> events() {
		// Reads the private "events" list of the FirebaseAnalytics instance, where each logged
		// event is kept as a string.
		return ReflectionHelpers.getField(FirebaseAnalytics.getInstance(app), "events");
	}
}
