/*
 * Shows the policy update dialog until the user has accepted it, and lets the acceptance be
 * cleared. The accepted flag is the same preference PolicyUpdateDialog writes when its button is
 * clicked. So showIfNotAccepted does nothing after acceptance, until resetAcceptance sets the flag
 * back to false.
 */
package onboarding;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.preference.PreferenceManager;

import onboarding.callback.DialogConfig;
import onboarding.callback.DialogListener;
import onboarding.dialog.PolicyUpdateDialog;

public class PolicyDialogs {

  public static void showIfNotAccepted(Activity activity, DialogConfig config, DialogListener listener) {

    if (!PreferenceManager.getDefaultSharedPreferences(activity)
        .getBoolean(PolicyUpdateDialog.USER_ACCEPTED_KEY, false)) {

      FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
      // An earlier dialog with the same tag is removed in the same transaction that show commits,
      // so the new dialog replaces it instead of stacking on top.
      DialogFragment prevDialog = (DialogFragment) activity.getFragmentManager()
          .findFragmentByTag(PolicyUpdateDialog.class.getSimpleName());
      if (prevDialog != null) {
        ft.remove(prevDialog);
      }

      PolicyUpdateDialog dialogFragment = new PolicyUpdateDialog.Builder()
          .setThemeStyle(config.getThemeStyle())
          .setIconResId(config.getIconResId())
          .setMessage(config.getMessage())
          .setButtonText(config.getButtonText())
          .build();

      dialogFragment.setListener(listener);
      dialogFragment.show(ft, PolicyUpdateDialog.class.getSimpleName());
    }
  }

  public static void resetAcceptance(Context context) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit().putBoolean(PolicyUpdateDialog.USER_ACCEPTED_KEY, false).apply();
  }
}
