package net.dravefen.com.evernote.android.job.work;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.SparseArray;

/**
 * Implements an in-memory storage for bundles, keyed by job ID.
 */
final class TransientBundleHolder {

    private static SparseArray<Bundle> bundles = new SparseArray<>();

    private TransientBundleHolder() {
    }

    /**
     * Associate the provided job ID with the bundle.
     *
     * @param jobId The ID of the job.
     * @param bundle The extras bundle.
     */
    public static synchronized void putBundle(int jobId, Bundle bundle) {
        bundles.put(jobId, bundle);
    }

    /**
     * @return The saved bundle or null if it isn't there.
     */
    @Nullable
    public static synchronized Bundle getBundle(int jobId) {
        return bundles.get(jobId);
    }

    public static synchronized void cleanUpBundle(int jobId) {
        bundles.remove(jobId);
    }
}
