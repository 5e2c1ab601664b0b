package remoteconfig.firebase;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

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
        firebaseConfig.setConfigSettings(aFirebaseRemoteConfigSettings);
        // Set default Remote Config parameter values
        firebaseConfig.setDefaults(aDefaultsResId);
        return firebaseConfig;
    }

    @Override
    public void fetch(final FetchCallback callback, long aTimeOutSinceLastUpdate) {
        // The listener runs once the fetch task completes, successful or not.
        getFetchTask(aTimeOutSinceLastUpdate).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> aTask) {
                handleFetchResult(aTask, callback);
            }
        });
    }

    @Override
    public void fetchWithActivity(Activity aActivity, final FetchCallback callback, long aTimeOutSinceLastUpdate) {
        // The activity-scoped listener is attached with the activity, so the callback follows that
        // activity's lifecycle.
        getFetchTask(aTimeOutSinceLastUpdate).addOnCompleteListener(aActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> aTask) {
                handleFetchResult(aTask, callback);
            }
        });
    }

    /**
     * Activation happens before the callback, so a callback reading values after success sees the
     * fetched data.
     */
    private void handleFetchResult(@NonNull Task<Void> aTask, final FetchCallback callback) {
        // After config data is successfully fetched, it must be activated before newly fetched
        // values are returned.
        if (aTask.isSuccessful()) {
            firebaseConfig.activateFetched();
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

    private Task<Void> getFetchTask(long aTimeOutSinceLastUpdate) {
        Task<Void> aTask;
        // A negative timeout falls back to the parameterless fetch.
        if (aTimeOutSinceLastUpdate >= 0) {
            // A timeout of zero or more, in milliseconds, is passed in seconds as the minimum age of
            // cached data before a new network fetch.
            aTask = firebaseConfig.fetch(aTimeOutSinceLastUpdate / 1000);
        } else {
            aTask = firebaseConfig.fetch();
        }
        return aTask;
    }
}
