/*
 * Receives CleanerService events: scan start, progress, the scan list with totals, the cleaned
 * size (null when both modes are off), and onCleanFinished, which is sent as a clean begins.
 */
package com.taltatix.libcleaner.service;

import android.content.Context;

import app.cache.model.CacheListItem;
import app.cache.model.SizeInfo;

import java.util.List;

public interface CleanerCallback {
    void onCleanStart(Context context);
    void onProgress(Context context, int currentStep, int maxSteps);
    void onCacheCleaned(Context context, SizeInfo cleanedSize);
    void onScanComplete(Context context, List<CacheListItem> list, SizeInfo size);
    void onCleanFinished(Context context);
}
