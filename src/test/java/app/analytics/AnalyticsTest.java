/*
 * Checks that the app's analytics tracker numbers repeated category/action pairs, folds that
 * number into the label, passes events to whichever providers are set on it, keeps dialog counts
 * in the preferences store, and sends a dialog action to the Google Analytics tracker. Call order
 * matters: init comes before any logging, and the first Home/Clean event is logged before the
 * recording provider replaces the ones from initAnalytics2, so it never appears in the recorded
 * list.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.analytics.base.AnalyticsProvider;
import app.analytics.googleanalytics.GoogleAnalyticsTracker;
import app.storage.PrefsStore;
import app.tracking.core.AnalyticsBase;
import events.AnalyticsEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsApp.class)
public class AnalyticsTest {

	/**
	 * Empty event type; the recorded line "Rate/Show/Stars" shows that its class name becomes the
	 * category.
	 */
	static class Rate extends AnalyticsEvent {}

	/** The app's tracker numbers each category/action in its store, builds the labels and hands events and dialog stats to the providers. */
	@Test
	public void trackerCountsEventsAndBuildsLabels() throws Exception {
		AnalyticsApp app = (AnalyticsApp) RuntimeEnvironment.getApplication();
		app.initAnalytics2(AnalyticsProvider.GOOGLE, AnalyticsProvider.ANSWERS);
		AnalyticsTracker tracker = AnalyticsApp.getTracker();
		tracker.init(app);
		tracker.logEvent("Home", "Clean", "Button");
		List<String> sent = new ArrayList<>();
		// Replaces the providers with one that joins category, action and label, so the exact
		// sequence of hits can be compared.
		tracker.setTrackers(new AnalyticsBase[] {new AnalyticsBase() {
			@Override public void init(Context context) {}

			@Override public void trackEvent(String category, String action, String label, Map<String, String> params) {
				sent.add(category + "/" + action + "/" + label);
			}
		}});
		tracker.setTrackEventCount(true);
		tracker.logEvent("Home", "Clean", null);
		tracker.logEvent("Home", "Clean", "+menu");
		tracker.track(new Rate().withAction("Show"), "Stars");
		// With counting on, a null label becomes "-1" and "+menu" comes out as "-2-menu".
		assertEquals(List.of("Home/Clean/-1", "Home/Clean/-2-menu", "Rate/Show/Stars"), sent);
		// The key joins category, action and a suffix with underscores; after the three Home/Clean
		// calls it reads 3, not the default 1.
		assertEquals(3, new PrefsStore(app).getInt2("Home_Clean_number_shows_event", 1));

		tracker.dialogShown("policy");
		tracker.dialogShown("policy");
		// A new DialogTracker over a fresh PrefsStore still reads "2", so the two shows were
		// written to preferences.
		assertEquals("2", new app.dialog.DialogTracker(new PrefsStore(app)).getStats("policy").getCount());

		// the dialog's stats reach Google Analytics as an event hit, with the category that event hits need
		app.initAnalytics2(AnalyticsProvider.GOOGLE);
		tracker.dialogAction("policy", "Policy", "Accept");
		// In the Google Analytics hit, "&ec" and "&ea" are the event category and action: the
		// second argument becomes the category and the dialog name becomes the action.
		Map<String, String> hit = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(GoogleAnalyticsTracker.class, "tracker"), "lastHit");
		assertEquals(List.of("Policy", "policy", "Accept"), java.util.Arrays.asList(hit.get("&ec"), hit.get("&ea"), hit.get("answer")));
	}
}
