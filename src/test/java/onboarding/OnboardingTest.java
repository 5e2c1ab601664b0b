/*
 * Robolectric tests of the onboarding flow: the first-launch intro and the policy-update dialog.
 * The intro test checks three things: the launch check starts the intro while nothing is agreed,
 * the intro's next button opens CleandroidMain, finishes the intro and stores the agreement, and
 * the check afterwards returns false. The dialog test records listener callbacks in a list and
 * idles the main looper after each show or click so that fragment transactions run. It then checks
 * that acceptance is stored and can be reset.
 */
package onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.jalverel.cleandroid.CleandroidMain;
import com.taltatix.onboarding_sdk.activities.ActivityIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import onboarding.callback.DialogConfig;
import onboarding.callback.DialogListener;
import onboarding.dialog.PolicyUpdateDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	/** The intro hands on to the app's main screen and records the agreement; the first-launch check then stays put. */
	@Test
	public void introHandsOnToMainScreen() {
		// Before any agreement, the check must return true and start ActivityIntro itself.
		ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
		assertTrue(SdkManager.showIntroIfFirstLaunch(intro));
		assertEquals(ActivityIntro.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

		// A new intro stands for the one the user sees. Clicking next must open the main screen,
		// finish the intro and record the agreement.
		intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
		intro.findViewById(R.id.onboarding_intro_next).performClick();
		assertEquals(CleandroidMain.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
		assertTrue(AgreementStore.isAgreed(intro));
		assertFalse(SdkManager.showIntroIfFirstLaunch(intro));
	}

	/** The policy dialog shows until it is accepted; accepting stores it, so the next call shows nothing. */
	@Test
	public void policyDialogShowsUntilAccepted() {
		ActivityIntro activity = Robolectric.buildActivity(ActivityIntro.class).setup().get();
		List<String> events = new ArrayList<>();
		// The config gives a null message, so the text asserted below is expected to come from the
		// dialog's own default wording.
		DialogConfig config = new DialogConfig() {
			public int getIconResId() { return 0; }
			public int getThemeStyle() { return 0; }
			public String getButtonText() { return "OK"; }
			public String getMessage() { return null; }
		};
		// Each callback appends its name, so the order of calls can be compared as a list.
		// onLinkClicked is never expected to fire.
		DialogListener listener = new DialogListener() {
			public void onAccepted() { events.add("accepted"); }
			public void onShown() { events.add("shown"); }
			public void onLinkClicked() { events.add("link"); }
		};
		// The dialog is expected to be added under its simple class name as its tag.
		String tag = PolicyUpdateDialog.class.getSimpleName();
		PolicyDialogs.showIfNotAccepted(activity, config, listener);
		// show() commits its fragment transaction through the main looper, so the looper must idle
		// before the dialog can be found.
		shadowOf(Looper.getMainLooper()).idle();
		// This is the framework DialogFragment, so it sits in getFragmentManager and not in a
		// support fragment manager.
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		TextView text = dialog.getDialog().findViewById(R.id.tv_update_pp_tou_text);
		assertTrue(text.getText().toString().contains("Cleandroid handles your data"));

		dialog.getDialog().findViewById(R.id.btn_update_pp_accept).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// shown comes before accepted, and each fires exactly once.
		assertEquals(List.of("shown", "accepted"), events);
		// Accepting dismisses the dialog, which removes its fragment.
		assertNull(activity.getFragmentManager().findFragmentByTag(tag));

		// Acceptance is stored, so a second call adds no fragment and no shown event.
		PolicyDialogs.showIfNotAccepted(activity, config, listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getFragmentManager().findFragmentByTag(tag));
		// After a reset, the dialog shows again. The list grows by shown only, because nothing is
		// clicked.
		PolicyDialogs.resetAcceptance(activity);
		PolicyDialogs.showIfNotAccepted(activity, config, listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("shown", "accepted", "shown"), events);
	}
}
