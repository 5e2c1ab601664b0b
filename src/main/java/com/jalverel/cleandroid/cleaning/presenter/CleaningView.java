/*
 * Screen contract that the presenter and StateTracker drive: storage sizes, bytes to clean, scan
 * and button state, permission prompts and clean results.
 */
package com.jalverel.cleandroid.cleaning.presenter;

public interface CleaningView {
    void showSizes(long total, long other, long mediacache);
    void showProgress(long bytesToClean);
    void setCleaningVisible(boolean visible);
    void showCleaned(long cleaned);

    void showTotals(long free, long other, long mediacache);
    
    void setButtonEnabled(boolean scanFinished);

    void setScanning(boolean scanning);

	void onPermissionNeeded();

	void hideLoading();

    void showScanning();

    void returnToList();

    void onCleanSuccess();
}
