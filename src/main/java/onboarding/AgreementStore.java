/*
 * Persists the user's agreement flag and a record of when the SDK was disabled in the default
 * SharedPreferences, and forwards enable/disable changes to the host callback.
 * initAgreementIfMissing seeds the agreement once, and saveAgreement and isAgreed write and read
 * it. setSdkEnabled first rewrites the disabled record through updateDisabledState and then
 * notifies the callback. The methods that consult SdkManager.requireCallback throw if no callback
 * was registered, so SdkManager.setEventTracker must run before them.
 */
package onboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class AgreementStore {
    private static final String AGREED_KEY = "pref_key_pp_and_tou_agreed";
    private static final String SDK_DISABLED_TIMESTAMP_KEY = "pref_key_timestamp_when_sdk_disabled";

    private static final String APP_VERSION_NAME_KEY = "pref_key_app_version_name";
    private static final String APP_VERSION_CODE_KEY = "pref_key_app_version_code";

    /**
     * Uses commit, so the value is written before the method returns; the success result is
     * ignored.
     */
    public static void saveAgreement(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(AGREED_KEY, value).commit();
    }

    public static void initAgreementIfMissing(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Runs only while the key is absent, so a value already stored by saveAgreement is never
        // overwritten. The seed is the inverse of isFirstInstall: a fresh install starts unagreed,
        // while an app updated since install starts agreed.
        if (!preferences.contains(AGREED_KEY)) {
            if (SdkManager.requireCallback()) {
                AgreementStore.saveAgreement(context, !SdkManager.isFirstInstall(context));
            }
        }

    }

    private static void updateDisabledState(final Context context, boolean isSdkDisabled) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Disabling records the time and the app version. If the package lookup fails, the name is
        // stored as null and the code as 0, saved as a long. Enabling removes all three keys. Both
        // paths use apply, which writes asynchronously.
        if (isSdkDisabled) {
            String versionName = null;
            int versionCode = 0;
            try {
                final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                SdkManager.reportError(e);
            }
            pref.edit()
                    .putLong(SDK_DISABLED_TIMESTAMP_KEY, System.currentTimeMillis())
                    .putString(APP_VERSION_NAME_KEY, versionName)
                    .putLong(APP_VERSION_CODE_KEY, versionCode)
                    .apply();
        } else {
            pref.edit()
                    .remove(SDK_DISABLED_TIMESTAMP_KEY)
                    .remove(APP_VERSION_NAME_KEY)
                    .remove(APP_VERSION_CODE_KEY)
                    .apply();
        }

    }

    public static boolean isAgreed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AGREED_KEY, false);
    }

    public static void setSdkEnabled(final Context context, boolean isSdkCurrentlyEnabled) {
        if (SdkManager.requireCallback()) {
            updateDisabledState(context, !isSdkCurrentlyEnabled);
            if (isSdkCurrentlyEnabled) {
                SdkManager.getCallback().onSdkEnabled();
            } else {
                SdkManager.getCallback().onSdkDisabled();
            }
        }
    }
}
