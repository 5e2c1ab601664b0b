/*
 * Receives the finished fetch task after any successful result is activated.
 */
package remoteconfig.firebase;

import com.google.android.gms.tasks.Task;

/**
 * Fetching callback.
 */
public interface FetchCallback {
    void onComplete(Task<Void> task);
}
