/*
 * Contract the host app implements and registers through SdkManager.setEventTracker. The SDK keeps
 * that one instance in a static field and calls it for enable/disable changes, privacy-link taps
 * and the first-launch redirect check.
 */
package onboarding;

import android.app.Activity;

public interface SdkCallback {

  /**
   * Compared by identity in SdkManager.showIntroIfFirstLaunch: when the redirect target equals
   * this class, no redirect happens.
   */
  Class getTargetActivityClass();

  void onSdkInitialized();

  void onStartSdk();

  void onResumeSdk();

  void onSdkEnabled();

  void onSdkDisabled();

  boolean isSdkEnabled();

  int getRequestCode();

  boolean isFirstLaunch();

  String getSdkVersionName();

  int getSdkVersionCode();

  int getLayoutResId();

  int getStatusBarColor();

  String getTermsUrl();

  String getPrivacyUrl();

  int getTimeoutMillis();

  String getPackageNameLabel();

  boolean handleMenuItem(Activity activity, int item);

  String getDisplayName();

  String getDescription();

  boolean isDebuggable();

  void onConsentChanged(boolean granted);

  void onConsentGranted();

  void onPolicyShown();

  void onPolicyDismissed();

  void onPrivacyLinkClicked();

  String getLanguageCode();

  void onActivityCreated(Activity activity);

  void onActivityStarted(Activity activity);

  void onActivityStopped(Activity activity);

  void onActivitySaveState(Activity activity);

  void onActivityPaused(Activity activity);

  void onActivityResumed(Activity activity);

  void onActivityDestroyed(Activity activity);
}
