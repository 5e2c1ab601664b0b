/*
 * Robolectric tests of the RemoteConfig wrapper and ViewStyler against the app's defaults XML.
 * Each test first initializes RemoteConfig with R.xml.defaults. Typed reads are then expected to
 * give the XML's value where the key has one and the caller's fallback otherwise. A fetch is
 * expected to report success on the main looper and leave the values as they were. ViewStyler
 * builds its key by joining its two string arguments and keeps the view's existing text when that
 * key has no value.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.jalverel.cleandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import remoteconfig.sdk.RemoteConfig;
import remoteconfig.sdk.ViewStyler;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

	/** Reads give the defaults XML's values, else the caller's fallback; a fetch completes and changes nothing. */
	@Test
	public void readsDefaultsAndFallbacks() {
		RemoteConfig.initialize(RuntimeEnvironment.getApplication(), R.xml.defaults);
		assertEquals(7, RemoteConfig.getInt("clean_reminder_notification_time_interval_days", 1));
		// 0xFFFFFFFF is opaque white as an ARGB int, which Java holds as -1.
		assertEquals(0xFFFFFFFF, RemoteConfig.getColor("notification_type_custom_background_color", 0));
		assertTrue(RemoteConfig.getBoolean("accessibility_notification_custom_is_expandable", false));
		// missing or empty in the XML: the caller's fallback
		assertEquals("fallback", RemoteConfig.getStringWithDefault("updated_policy_message_text", "fallback"));
		assertEquals(5, RemoteConfig.getInt("no_such_key", 5));
		// getString takes no fallback and gives an empty string for a missing key.
		assertEquals("", RemoteConfig.getString("no_such_key"));

		AtomicBoolean done = new AtomicBoolean();
		RemoteConfig.fetch(task -> done.set(task.isSuccessful()));
		// The fetch callback runs on the main looper, so the looper must be idled before done is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.get());
		assertEquals(7, RemoteConfig.getInt("clean_reminder_notification_time_interval_days", 1));
		// This is a different key from the one read as true above. False here equals its fallback,
		// so the fetch added no true value for it.
		assertFalse(RemoteConfig.getBoolean("notification_custom_is_expandable", false));
	}

	/** ViewStyler sets a view's text from the key joined of its two parts, and keeps the layout's text without a value. */
	@Test
	public void stylerSetsTextFromJoinedKey() {
		RemoteConfig.initialize(RuntimeEnvironment.getApplication(), R.xml.defaults);
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		text.setText("layout");
		// With an empty second part the key is just no_such_key. It has no value, so the layout's
		// text stays.
		ViewStyler.setText(text, "no_such_key", "");
		assertEquals("layout", text.getText().toString());
		Button button = new Button(RuntimeEnvironment.getApplication());
		// The parts join to mhc_launcher_icon_image_version, which the defaults XML is expected to
		// set to 1.
		ViewStyler.setButtonText(button, "mhc_launcher_icon_image_", "version");
		assertEquals("1", button.getText().toString());
	}
}
