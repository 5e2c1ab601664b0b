/*
 * Adapts DeepCleanCallback to the held CleanEventListener and forwards each notification only
 * while a listener is attached. Progress goes to onDeepCleanComplete, a finished operation to
 * startDeepClean, a stop to onStop and a cancel to finishClean. The mode argument is ignored by
 * every method.
 */
package com.jalverel.cleandroid.cleaning.deep;

import com.jalverel.cleandroid.events.CleanListenerHolder;
import com.jalverel.cleandroid.presentation.clean.CleanEventListener;

public class DeepCleanListener extends CleanListenerHolder implements DeepCleanCallback {
    private static final String TAG = "e";

    public DeepCleanListener(CleanEventListener listener) {
        super(listener);
    }


    @Override
    public void onProgress(double progress, DeepCleanManager.CleanMode mode) {
        // The listener is null after detach, so calls made after detaching are silently dropped.
        if(listener != null) {
            listener.onDeepCleanComplete(progress);
        }
    }

    @Override
    public void onOperationDone(DeepCleanManager.CleanMode mode) {
        if(listener != null) {
            listener.startDeepClean();
        }
    }

    @Override
    public void onStopped() {
        if(listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onCancelled() {
        if(listener != null) {
            listener.finishClean();
        }
    }
}
