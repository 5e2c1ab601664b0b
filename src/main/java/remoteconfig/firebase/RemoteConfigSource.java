/*
 * Declares a config source: set it up with a defaults resource, fetch with an optional callback
 * and cache-age limit, then read values by key.
 */
package remoteconfig.firebase;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Source of remote configuration data.
 */
public interface RemoteConfigSource {
    FirebaseRemoteConfig getFirebaseConfig(int aDefaultsResId);
    void fetch(FetchCallback callback, long aTimeOutSinceLastUpdate);
    void fetchWithActivity(Activity activity, FetchCallback callback, long aTimeOutSinceLastUpdate);
    Object getValue(String key);
}
