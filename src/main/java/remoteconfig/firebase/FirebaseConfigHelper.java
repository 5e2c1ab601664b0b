package remoteconfig.firebase;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import e.c.a.c.k.g_2;
import e.c.a.c.k.n;

/**
 * Firebase-based configuration data provider.
 */
public class FirebaseConfigHelper implements RemoteConfigSource {
    private static final String TAG = "FirebaseHelper";
    private FirebaseRemoteConfig firebaseConfig;

    @Override
    public FirebaseRemoteConfig getFirebaseConfig(int aDefaultsResId) {
        // The helper keeps this instance, so fetch and getValue fail with a null reference until
        // this method has run.
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings aFirebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(BuildInfo.DEBUG)
                .build();
        // Set configs settings
        firebaseConfig.a(aFirebaseRemoteConfigSettings);
        // Set default Remote Config parameter values
        firebaseConfig.a(aDefaultsResId);
        return firebaseConfig;
    }

    @Override
    public void fetch(final FetchCallback callback, long aTimeOutSinceLastUpdate) {
        // The listener runs once the fetch task completes, successful or not.
        getFetchTask(aTimeOutSinceLastUpdate).a(new g_2<Void>() {
            @Override
            public void a(@NonNull n<Void> aTask) {
                handleFetchResult(aTask, callback);
            }
        });
    }

    @Override
    public void fetchWithActivity(Activity aActivity, final FetchCallback callback, long aTimeOutSinceLastUpdate) {
        // The activity-scoped listener is attached with the activity, so the callback follows that
        // activity's lifecycle.
        getFetchTask(aTimeOutSinceLastUpdate).a(aActivity, new g_2<Void>() {
            @Override
            public void a(@NonNull n<Void> aTask) {
                handleFetchResult(aTask, callback);
            }
        });
    }

    /**
     * Activation happens before the callback, so a callback reading values after success sees the
     * fetched data.
     */
    private void handleFetchResult(@NonNull n<Void> aTask, final FetchCallback callback) {
        // After config data is successfully fetched, it must be activated before newly fetched
        // values are returned.
        if (aTask.e()) {
            firebaseConfig.b();
        }

        // A null callback is allowed; the fetch result is then only activated.
        if (callback != null) {
            callback.onComplete(aTask);
        }
    }

    @Override
    public String getValue(String key) {
        // Reads the activated value, or the default loaded from the resource when nothing was
        // fetched or activated.
        return firebaseConfig.getString(key);
    }

    private n<Void> getFetchTask(long aTimeOutSinceLastUpdate) {
        n<Void> aTask;
        // A negative timeout falls back to the parameterless fetch.
        if (aTimeOutSinceLastUpdate >= 0) {
            String message = "getTask with aTimeOutSinceLastUpdate =" + aTimeOutSinceLastUpdate;
            // A timeout of zero or more is passed as the minimum age of cached data before a new
            // network fetch.
            aTask = firebaseConfig.fetch(aTimeOutSinceLastUpdate);
        } else {
            aTask = firebaseConfig.d();
        }
        return aTask;
    }
}
