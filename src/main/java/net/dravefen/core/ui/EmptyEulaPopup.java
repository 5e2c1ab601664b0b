/*
 * Stands in for a popup without showing anything: the activity is ignored and show reports
 * acceptance at once.
 */
package net.dravefen.core.ui;

import android.app.Activity;

import net.dravefen.core.async.ICallback;

public class EmptyEulaPopup implements EulaPopup {
    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void show(ICallback<Boolean> callback) {
        // Runs the callback synchronously on the caller's thread, so callback must not be null.
        callback.onFinished(true);
    }
}
