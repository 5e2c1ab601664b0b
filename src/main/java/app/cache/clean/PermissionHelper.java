/*
 * Checks the cleaner's runtime permissions; the storage check also starts the system request,
 * whose answer comes back to the activity under REQUEST_STORAGE.
 */
package app.cache.clean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permissions that the cleaner needs: clearing the apps' caches and writing external storage.
 */
public class PermissionHelper {
    /**
     * Request code the activity matches in its permission-result callback to tell this request
     * apart from others.
     */
    public static final int REQUEST_STORAGE = 1001;

    public static boolean hasClearCachePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CLEAR_APP_CACHE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when storage may be written; else asks the user for it and returns false. */
    public static boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false here means not yet, and the caller has to check
        // again once the result arrives.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        return false;
    }
}
