/*
 * Declares the presenter's entry points for the cleaning flow: scanning, regular and deep
 * cleaning, permission and settings checks, and screen lifecycle. The results of a scan and of
 * each clean are passed in.
 */
package com.jalverel.cleandroid.presentation.clean;

import app.cache.model.CacheListItem;
import app.cache.model.SizeInfo;

import java.util.List;

/**
 * The cleaning screen's presenter as the cleaner engine, the deep clean and the screen call it.
 */
public interface CleanEventListener {
    /**
     * Receives the scanned cache entries together with their size summary.
     */
    void onScanComplete(List<CacheListItem> cacheList, SizeInfo sizeInfo);

    void onStop();

    void requestUsageAccess();

    void onResume();

    void refreshPermissionState();

    void onSettingsOpened();

    void finishClean();

    void startScan();

    void showCalculating();

    void resetScan();

    boolean isIdle();

    boolean isRegularClean();

    void requestDeepClean();

    void startDeepClean();

    void startRegularClean();

    void onCleanFinished();

    void stopScan();

    /**
     * A regular clean reports freed bytes as a long, while a deep clean reports them as a double.
     */
    void onRegularCleanComplete(long bytes);

    void onDeepCleanComplete(double bytesFreed);

    void release();

    void onIdle();

    void setFromReminder(boolean fromNotification);
}
