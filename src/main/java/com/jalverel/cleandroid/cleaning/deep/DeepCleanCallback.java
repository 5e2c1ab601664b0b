/*
 * Receives progress, completion, stop and cancel notifications from DeepCleanManager, with the
 * CleanMode where one applies.
 */
package com.jalverel.cleandroid.cleaning.deep;

public interface DeepCleanCallback {

    void onProgress(double progress, DeepCleanManager.CleanMode mode);

    void onOperationDone(DeepCleanManager.CleanMode mode);

    void onStopped();

    void onCancelled();
}
