/*
 * Robolectric test that hosts FragmentSettings in a small activity and drives two of its
 * preferences through the real fragment. Clicking the deep-clean switch must start the system
 * accessibility settings and leave SettPreference in AccessibilityWrapper as the screen to return
 * to. After the activity is recreated without the service, the stored deep-clean flag must read
 * off. Choosing a language must then change the host's configuration locale. PreferencesManager
 * keeps a static singleton, so it is emptied around every test.
 */
package com.jalverel.cleandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.jalverel.cleandroid.SettPreference;
import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.settings.PreferencesManager;
import com.jalverel.cleandroid.ui.activities.ActivityBase;
import com.jalverel.cleandroid.ui.fragments.FragmentSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	/**
	 * Host activity for the fragment under test. The fragment is added only on first creation, so
	 * a recreate finds the restored fragment under the same tag rather than adding a second copy.
	 */
	public static class Host extends ActivityBase {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate because an AppCompat activity needs an
			// AppCompat theme when it builds its window.
			setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			if (savedInstanceState == null) {
				// commitNow adds the fragment at once, so findFragmentByTag finds it as soon as
				// setup() returns.
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentSettings(), "settings").commitNow();
			}
		}
	}

	/**
	 * Runs both before and after each test, so the static singleton is empty at both ends.
	 */
	@Before
	@After
	public void forgetPreferences() {
		ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", null); // else it holds an earlier test's app
	}

	/** The settings fragment: deep clean asks for the accessibility service (and comes back to the settings), a chosen language is applied. */
	@Test
	public void deepCleanAsksForAccessibilityAndLanguageApplies() {
		ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
		Host host = screen.get();
		FragmentSettings settings = (FragmentSettings) host.getSupportFragmentManager().findFragmentByTag("settings");
		ListPreference language = settings.findPreference("key_language");
		assertEquals("en", language.getValue());
		SwitchPreferenceCompat deepClean = settings.findPreference("key_deep_clean");
		// The click is expected to start the accessibility settings screen and to record
		// SettPreference as the activity to come back to.
		deepClean.performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.getAction());
		assertEquals(SettPreference.class, AccessibilityWrapper.pendingActivity);
		// The field is static, so it is cleared here. The recreate below stands for returning
		// without the service having been turned on.
		AccessibilityWrapper.pendingActivity = null;
		host = screen.recreate().get();
		assertFalse(PreferencesManager.getInstance(host).isDeepCleanEnabled()); // back without the service: off again

		// Recreation makes a new fragment instance, so it is looked up again by its tag. Choosing
		// fr must make fr the first locale of the host's configuration.
		settings = (FragmentSettings) host.getSupportFragmentManager().findFragmentByTag("settings");
		((ListPreference) settings.findPreference("key_language")).setValue("fr");
		assertEquals("fr", host.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}
}
