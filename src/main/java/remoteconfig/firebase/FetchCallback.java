package remoteconfig.firebase;

import e.c.a.c.k.n;

/**
 * Fetching callback.
 */
public interface FetchCallback {
    /**
     * Receives the finished fetch task, whether it succeeded or failed.
     */
    void onComplete(n<Void> task);
}
