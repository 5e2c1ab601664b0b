/*
 * Gives the onboarding library the host app's settings and turns the library's lifecycle, policy
 * and consent callbacks into analytics actions. Every callback that reports something goes through
 * track(), which sends the action under the "Onboarding" category. Most getters read a resource,
 * the agreement store or SdkManager through the application context kept at construction, so this
 * object can outlive any activity. The rest return fixed values, and the activity lifecycle hooks
 * do nothing.
 */
package com.jalverel.cleandroid.utils.analytics.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalverel.cleandroid.CleandroidMain;
import com.jalverel.cleandroid.R;

import java.util.Locale;

import app.analytics.AnalyticsApp;
import onboarding.AgreementStore;
import onboarding.SdkCallback;
import onboarding.SdkConfig;
import onboarding.SdkManager;

/**
 * The app's callback for the onboarding library: it names the app's main screen and sends the library's
 * events to the app's analytics (to the device log where the application keeps no analytics tracker).
 */
public class EventTracker implements SdkCallback {
    private static final String TAG = "EventTracker";
    private static final String CATEGORY = "Onboarding";
    /**
     * Always the Application object. track() relies on this to test whether the app is an
     * AnalyticsApp, and it keeps no activity alive.
     */
    private final Context context;

    public EventTracker(Context context) {
        // The caller's context must not be null. Its application context is kept instead of the
        // context itself.
        this.context = context.getApplicationContext();
    }

    /**
     * Picks the destination on every call. For example, onStartSdk() becomes
     * logEvent("Onboarding", "Sdk_Start", null) on the app's tracker, or the log line "Onboarding:
     * Sdk_Start" under the tag EventTracker.
     */
    private void track(String action) {
        if (context instanceof AnalyticsApp) {
            AnalyticsApp.getTracker().logEvent(CATEGORY, action, null);
        } else {
            Log.i(TAG, CATEGORY + ": " + action);
        }
    }

    /**
     * ActivityIntro reads this class through the registered callback and opens it after its Next
     * button.
     */
    @Override public Class getTargetActivityClass() { return CleandroidMain.class; }

    @Override public void onSdkInitialized() { track("Sdk_Initialized"); }

    @Override public void onStartSdk() { track("Sdk_Start"); }

    @Override public void onResumeSdk() { track("Sdk_Resume"); }

    @Override public void onSdkEnabled() { track("Sdk_Enabled"); }

    @Override public void onSdkDisabled() { track("Sdk_Disabled"); }

    /**
     * Reads the stored agreement. ActivityIntro sets it to true when the user continues, so this
     * then reports true.
     */
    @Override public boolean isSdkEnabled() { return AgreementStore.isAgreed(context); }

    @Override public int getRequestCode() { return 0; }

    @Override public boolean isFirstLaunch() { return SdkManager.isFirstInstall(context); }

    @Override public String getSdkVersionName() { return SdkConfig.VERSION_NAME; }

    @Override public int getSdkVersionCode() { return SdkConfig.VERSION_CODE; }

    @Override public int getLayoutResId() { return 0; }

    @Override public int getStatusBarColor() { return 0; }

    @Override public String getTermsUrl() { return context.getString(R.string.onboarding_privacy_url); }

    @Override public String getPrivacyUrl() { return context.getString(R.string.onboarding_privacy_url); }

    @Override public int getTimeoutMillis() { return 0; }

    @Override public String getPackageNameLabel() { return context.getPackageName(); }

    @Override public boolean handleMenuItem(Activity activity, int item) { return false; }

    @Override public String getDisplayName() { return context.getString(R.string.app_name); }

    @Override public String getDescription() { return ""; }

    @Override public boolean isDebuggable() { return false; }

    /**
     * Both branches reuse the action names that onConsentGranted uses, so a grant from either
     * callback is counted under the same "Consent_Granted" action.
     */
    @Override public void onConsentChanged(boolean granted) { track(granted ? "Consent_Granted" : "Consent_Revoked"); }

    @Override public void onConsentGranted() { track("Consent_Granted"); }

    @Override public void onPolicyShown() { track("Policy_Shown"); }

    @Override public void onPolicyDismissed() { track("Policy_Dismissed"); }

    @Override public void onPrivacyLinkClicked() { track("Privacy_Link_Clicked"); }

    /**
     * Read on every call, so a change of the default locale shows at once. The value is the
     * locale's language code, such as "en".
     */
    @Override public String getLanguageCode() { return Locale.getDefault().getLanguage(); }

    @Override public void onActivityCreated(Activity activity) {}

    @Override public void onActivityStarted(Activity activity) {}

    @Override public void onActivityStopped(Activity activity) {}

    @Override public void onActivitySaveState(Activity activity) {}

    @Override public void onActivityPaused(Activity activity) {}

    @Override public void onActivityResumed(Activity activity) {}

    @Override public void onActivityDestroyed(Activity activity) {}
}
