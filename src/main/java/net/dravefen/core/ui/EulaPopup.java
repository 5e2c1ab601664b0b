/*
 * Contract for a popup that is bound to an activity and reports a Boolean result through a
 * callback.
 */
package net.dravefen.core.ui;

import android.app.Activity;

import net.dravefen.core.async.ICallback;

public interface EulaPopup {
    void setActivity(Activity activity);
    void show(ICallback<Boolean> callback);
}
