/*
 * Wraps one FirebaseConfigHelper in static state so callers can fetch remote values and read them
 * as strings, booleans, ints or colors. initialize should run first: it starts the Firebase app
 * and keeps the defaults resource id, which later lazy rebuilds of the helper reuse. Each read or
 * fetch recreates the helper when it is null, and the typed getters go through getString and
 * return their default when the value is empty or fails to parse.
 */
package remoteconfig.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import remoteconfig.firebase.FetchCallback;
import remoteconfig.firebase.FirebaseConfigHelper;

/**
 * Main configuration data provider.
 * It exposes methods to fetch and get remote configuration data.
 */
public class RemoteConfig {
    private static final String TAG = "c";
    private static FirebaseConfigHelper helper;
    /**
     * Negative means no cache age is passed, so the helper uses the parameterless Firebase fetch;
     * otherwise it is milliseconds, cut to whole seconds by the helper, e.g. 90500 becomes 90.
     */
    private static long fetchIntervalMillis = -1;
    private static int defaultsResId;

    public static void initialize(Context aContext, int aDefaultsResId) {
        // Runs before loadDefaults because FirebaseRemoteConfig.getInstance there needs an
        // initialized default app.
        FirebaseApp.initializeApp(aContext);
        defaultsResId = aDefaultsResId;

        loadDefaults(defaultsResId);
    }

    private static void loadDefaults(int aDefaultsResId) {
        helper = new FirebaseConfigHelper();
        helper.getFirebaseConfig(aDefaultsResId);
    }

    /**
     * Specifies fetch interval.
     */
    public static void setFetchInterval(long aFetchIntervalMillis) {
        fetchIntervalMillis = aFetchIntervalMillis;
    }

    public static void fetch(final Activity activity) {
        fetchWithActivity(activity, null);
    }

    private static void fetchWithActivity(final Activity aActivity, final FetchCallback callback) {
        if (helper == null) {
            loadDefaults(defaultsResId);
        }
        helper.fetchWithActivity(aActivity, callback, fetchIntervalMillis);
    }

    public static void fetch(final FetchCallback callback) {
        if (helper == null) {
            loadDefaults(defaultsResId);
        }
        helper.fetch(callback, fetchIntervalMillis);
    }

    public static String getString(String key) {
        if (helper == null) {
            loadDefaults(defaultsResId);
        }
        return helper.getValue(key);
    }

    public static String getStringWithDefault(String key, String def) {
        String returnVal = getString(key);
        return TextUtils.isEmpty(returnVal) ? def : returnVal;
    }

    /**
     * parseBoolean ignores case, so "TRUE" gives true, while a non-empty "yes" gives false rather
     * than the default.
     */
    public static boolean getBoolean(String key, boolean def) {
        String returnVal = getString(key);
        return !TextUtils.isEmpty(returnVal) ? Boolean.parseBoolean(returnVal) : def;
    }

    /**
     * An unparseable value such as "4.2", or one past int range like "3000000000", is caught and
     * the default kept.
     */
    public static int getInt(String aKey, int aDefault) {
        int aReturn = aDefault;
        String returnVal = getString(aKey);
        if (!TextUtils.isEmpty(returnVal)) {
            try {
                aReturn = Integer.parseInt(returnVal);
            } catch (NumberFormatException e) {
            }
        }
        return aReturn;
    }

    public static int getColor(String key, int defaultColor) {
        int aReturn = defaultColor;
        String hexColor = getString(key);
        if (!TextUtils.isEmpty(hexColor)) {
            try {
                aReturn = Color.parseColor(hexColor);
            } catch (IllegalArgumentException e) {
            }
        }
        return aReturn;
    }
}
