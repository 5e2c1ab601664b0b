/*
 * Checks the privacy screen under Robolectric: which app folders, logs and search histories it
 * lists in sticky sections, and how cleaning ticked rows or a single row's dialog deletes files or
 * clears searches. It also checks that the adapter copes with a position that is out of range.
 * Tests build the screen and call settle so the scan and the looper's poll can run, then read only
 * what is shown, through collect, which walks the visible views. Search histories come from test
 * content providers registered under the authorities the screen queries; saveSearch fills them and
 * searches counts them.
 */
package com.jalverel.cleandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalverel.cleandroid.Launch.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tall screen qualifier gives the list room to lay out all its rows and headers, which the
 * visible-view walks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PrivacyTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The external storage root; the file paths checked below are relative to it.
	 */
	final File sd = Environment.getExternalStorageDirectory();

	@After
	public void stopPolling() {
		// The flag is static and outlives the activity, so it is reset after each test to keep it
		// from carrying into the next one.
		PrivacyActivity.needRefresh = false;
	}

	/**
	 * Main screen's privacy button: the seeded app folders are listed in their sections with
	 * counts; Clean deletes the ticked rows' files and their section empties; a row's dialog opens
	 * the file viewer and cleans; a settings row opens that app's settings page with a hint.
	 */
	@Test
	public void listsAppFilesCleansTickedRowsAndOpensDialogsAndSettings() throws Exception {
		Device.seed();
		Activity main = Robolectric.buildActivity(CleandroidMain.class).setup().get();
		main.findViewById(R.id.id_button_privacy).performClick();
		// The main screen only starts the privacy screen, so the test builds the screen from the
		// intent it started.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
		PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
		// Scanning runs off the main thread, so settle must come after setup and before any count
		// is read.
		settle();

		// Maps each section title to its row count: 1 + 3 + 6 gives the ten summaries asserted
		// next.
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("Saved files", "1");
		expected.put("Chat files", "3");
		expected.put("Manual cleaning", "6");
		assertEquals(expected, headers(a));
		assertEquals(Arrays.asList("saved photos", "images", "voice notes", "status videos", "Calls made and received",
				"Text messages in your inbox", "Search history", "cookies and search history", "cookies and site data",
				"listening history"), texts(a, R.id.id_privacy_item_summary));

		// Clicking this box leaves the status-video row out of the clean, while the other rows'
		// files are expected to be deleted, as the asserts show.
		row(a, "status videos").findViewById(R.id.id_privacy_item_checkbox).performClick();
		a.findViewById(R.id.id_button_privacy_clean).performClick();
		assertEquals(a.getString(R.string.privacy_toast_cleaned), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(sd, "Pictures/Facebook/FB_IMG_1.jpg").exists());
		assertFalse(new File(sd, "WhatsApp/Media/WhatsApp Images/IMG-20261201-WA0001.jpg").exists());
		assertFalse(new File(sd, "WhatsApp/Media/WhatsApp Voice Notes/PTT-20261201-WA0001.opus").exists());
		assertFalse(new File(sd, "WhatsApp/Media/WhatsApp Voice Notes/PTT-20261202-WA0002.opus").exists());
		assertTrue(new File(sd, "WhatsApp/Media/.Statuses/status1.mp4").exists());
		// After a clean the sections are rebuilt, so settle again before reading headers. A
		// section left with no rows is no longer shown, which gives null.
		settle();
		assertNull(headers(a).get("Saved files"));
		assertEquals("1", headers(a).get("Chat files"));

		// Tapping the row text, not its box, opens the row's dialog. The middle button opens the
		// file viewer at the row's folder, passed in the jalverel.homedirectory extra.
		row(a, "status videos").findViewById(R.id.id_privacy_item_text_lin).performClick();
		assertEquals("Delete the status videos in WhatsApp", dialogText(R.id.id_custom_dialog_summary_text));
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_buttonmiddle).performClick();
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(FileManagerMain.class.getName(), viewer.getComponent().getClassName());
		assertEquals(sd.getAbsolutePath() + "/WhatsApp/Media/.Statuses", viewer.getStringExtra("jalverel.homedirectory"));
		row(a, "status videos").findViewById(R.id.id_privacy_item_text_lin).performClick();
		// The right button cleans from the dialog, which deletes the last status video and empties
		// the chat section.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_buttonright).performClick();
		assertFalse(new File(sd, "WhatsApp/Media/.Statuses/status1.mp4").exists());
		settle();
		assertNull(headers(a).get("Chat files"));

		// On a settings row, the try button opens the app's details page for its package and shows
		// a custom toast telling the user which button to press.
		row(a, "cookies and search history").findViewById(R.id.id_privacy_item_text_lin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_try).performClick();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.facebook.katana", settings.getDataString());
		assertEquals("Tap Clear data to remove Facebook's cookies and search history",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
	}

	/** The row dialog's Clean deletes only the files still selected in isPathSel. */
	@Test
	public void rowDialogCleanKeepsUnselectedFiles() throws Exception {
		Device.seed();
		PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		settle();
		View row = row(a, "voice notes");
		PrivacyItem voice = item(a, "voice notes");
		// The paths are read before cleaning, because one of the files is gone afterwards.
		String kept = voice.pathStr.get(0).toString(), gone = voice.pathStr.get(1).toString();
		// Only the first voice note is unselected, so the dialog's clean must keep it and delete
		// the second.
		voice.isPathSel[0] = false;
		row.findViewById(R.id.id_privacy_item_text_lin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_buttonright).performClick();
		assertTrue(new File(kept).exists());
		assertFalse(new File(gone).exists());
	}

	/**
	 * Play Store searches are counted from their own provider (every recorded search matches), not
	 * overwritten by the browser's searches; the row's dialog previews them and Clean clears them.
	 */
	@Test
	public void playStoreSearchesCountedPreviewedAndCleaned() throws Exception {
		// The browser provider always returns two rows and the Play provider holds one real saved
		// search. Counts of 2 and 1 therefore prove that each row reads its own provider.
		Robolectric.buildContentProvider(BrowserSearches.class).create("browser");
		String play = "com.google.android.finsky.RecentSuggestionsProvider";
		Robolectric.buildContentProvider(PlaySearches.class).create(play);
		saveSearch(play, "offline maps app");
		PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		settle();
		assertEquals(2, item(a, a.getString(R.string.privacy_search_terms_summary)).numPrivacy);
		PrivacyItem store = item(a, a.getString(R.string.privacy_search_summary));
		assertEquals(PrivacyItem.ALWAYS_PRESENT_TYPE_GOOGLE_PLAY, store.alwaysPresentType);
		assertEquals(1, store.numPrivacy);

		// Launch shows the row's dialog through a handler on the main looper, and the dialog's
		// summary should include the saved query.
		store.Launch(new Handler(Looper.getMainLooper()));
		assertTrue(dialogText(R.id.id_custom_dialog_summary_text).contains("offline maps app"));
		ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_dialog_clean_button).performClick();
		// After the clean, the suggestions table is queried directly and must be empty.
		assertEquals(0, searches(play));
	}

	/** Clean() on a Gmail search item clears Gmail's recent searches. */
	@Test
	public void cleanClearsGmailSearches() {
		String gmail = "com.google.android.gm.SuggestionsProvider";
		Robolectric.buildContentProvider(GmailSearches.class).create(gmail);
		saveSearch(gmail, "invoice march");
		// A bare PrivacyItem with the Gmail search type; Clean() is called on it with no screen
		// built.
		new PrivacyItem("Gmail", app, null, "", "com.google.android.gmail", 0, null, true, true, true,
				PrivacyItem.ALWAYS_PRESENT_TYPE_GMAIL_SEARCH, false, null, null, null).Clean();
		assertEquals(0, searches(gmail));
	}

	/** A row asked for past the end of the list (it shrank under the list view) is drawn blank. */
	@Test
	public void rowPastTheEndOfTheListIsBlank() {
		List<PrivacyItem> items = new ArrayList<PrivacyItem>();
		// One item only, so asking getView for position 3 below goes past the end and must give a
		// blank row instead of throwing.
		items.add(new PrivacyItem("Call log", app, null, "", "", 3, null, false, false, true, 8, false, null, null, null));
		PrivacyAdapter adapter = new PrivacyAdapter(app, items, new ArrayList<Integer>(Arrays.asList(0, 0, 0, 0)),
				new Handler(Looper.getMainLooper()));
		View row = adapter.getView(3, null, new FrameLayout(app));
		assertEquals("", ((TextView) row.findViewById(R.id.id_privacy_item_title)).getText().toString());
	}

	/**
	 * Registered under the browser authority. query ignores the uri, projection and selection and
	 * always returns the same two rows, and every write does nothing.
	 */
	public static class BrowserSearches extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "search" });
			c.addRow(new Object[] { 1, "weather tomorrow" });
			c.addRow(new Object[] { 2, "pizza near me" });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * A recent-suggestions provider in queries-only mode under the authority the screen reads, so
	 * saved searches land in a real suggestions table.
	 */
	public static class PlaySearches extends SearchRecentSuggestionsProvider {
		public PlaySearches() { setupSuggestions("com.google.android.finsky.RecentSuggestionsProvider", DATABASE_MODE_QUERIES); }
	}

	public static class GmailSearches extends SearchRecentSuggestionsProvider {
		public GmailSearches() { setupSuggestions("com.google.android.gm.SuggestionsProvider", DATABASE_MODE_QUERIES); }
	}

	/**
	 * Inserts straight into the provider's suggestions table, using the display1, query and date
	 * columns of a recent-suggestions store.
	 */
	void saveSearch(String authority, String query) {
		ContentValues v = new ContentValues();
		v.put("display1", query);
		v.put("query", query);
		v.put("date", System.currentTimeMillis());
		app.getContentResolver().insert(Uri.parse("content://" + authority + "/suggestions"), v);
	}

	int searches(String authority) {
		// The cursor is closed by try-with-resources once its row count has been read.
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + authority + "/suggestions"), null, null, null, null)) {
			return c.getCount();
		}
	}

	/** Lets the scan thread and the main looper (with the activity's one-second poll) run. */

	static String dialogText(int id) {
		// Reads a text view from the newest dialog of any kind. It fails with an exception if no
		// dialog has been shown or the dialog has no such view.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Takes every item from the adapter, whether shown or not, unlike the view walks below, which
	 * see only visible rows.
	 */
	static List<Object> list(PrivacyActivity a) {
		StickyListHeadersListView l = (StickyListHeadersListView) a.findViewById(R.id.list);
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.add(l.getAdapter().getItem(i));
		return out;
	}

	/**
	 * Finds the first item whose summary matches exactly, or returns null, in which case the
	 * caller fails on its first use of the result.
	 */
	static PrivacyItem item(PrivacyActivity a, String summary) {
		for (Object o : list(a))
			if (((PrivacyItem) o).summary.equals(summary))
				return (PrivacyItem) o;
		return null;
	}

	/** Section title to its count, from the headers on the screen (the sticky one is a copy). */
	static Map<String, String> headers(Activity a) {
		List<View> found = new ArrayList<View>();
		collect(a.findViewById(R.id.list), R.id.id_privacy_header_title, found);
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (View v : found)
			out.put(((TextView) v).getText().toString(), ((TextView) ((View) v.getParent())
					.findViewById(R.id.id_privacy_header_text_num_children)).getText().toString());
		return out;
	}

	/** Texts of the shown views with this id, top to bottom. */
	static List<String> texts(Activity a, int id) {
		List<View> found = new ArrayList<View>();
		collect(a.findViewById(R.id.list), id, found);
		List<String> out = new ArrayList<String>();
		for (View v : found)
			out.add(((TextView) v).getText().toString());
		return out;
	}

	/**
	 * Climbs two parents from the summary text to the clickable row, so it depends on the item
	 * layout nesting the summary two levels deep.
	 */
	static View row(Activity a, String summary) {
		List<View> found = new ArrayList<View>();
		collect(a.findViewById(R.id.list), R.id.id_privacy_item_summary, found);
		for (View v : found)
			if (((TextView) v).getText().toString().equals(summary))
				return (View) v.getParent().getParent();
		throw new AssertionError("no row " + summary);
	}

	/**
	 * Walks depth-first in child order, which gives top-to-bottom order. A view that is not
	 * visible is skipped together with everything under it.
	 */
	static void collect(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v.getId() == id)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}
}
