/*
 * Forwards cleaner-service events to the held CleanEventListener: clean start and finish, scan
 * results with their size info, and the size of the cleaned cache. Each event is dropped once the
 * listener is detached, and per-item progress is ignored.
 */
package com.jalverel.cleandroid.events.cleaner;

import android.content.Context;

import app.cache.model.CacheListItem;
import app.cache.model.SizeInfo;

import com.taltatix.libcleaner.service.CleanerCallback;
import com.jalverel.cleandroid.events.CleanListenerHolder;
import com.jalverel.cleandroid.presentation.clean.CleanEventListener;

import java.util.List;

public class RegularCleanListener extends CleanListenerHolder implements CleanerCallback {
    private static final String TAG = "RegularCleanEvents";

    public RegularCleanListener(CleanEventListener listener) {
        super(listener);
    }


    @Override
    public void onCleanStart(Context context) {
        if (listener != null) {
            listener.startRegularClean();
        }
    }

    @Override
    public void onCleanFinished(Context context) {
        if (listener != null) {
            listener.onCleanFinished();
        }
    }

    @Override
    public void onProgress(Context context, int progress, int total) {

    }

    @Override
    public void onScanComplete(Context context, List<CacheListItem> appInfos, SizeInfo sizeInfo) {
        if (listener != null) {
            listener.onScanComplete(appInfos, sizeInfo);
        }
    }

    @Override
    public void onCacheCleaned(Context context, SizeInfo sizeInfo) {
        if (listener != null) {
            // A null SizeInfo is reported as 0 instead of failing, so the listener always receives
            // a number; otherwise it gets the total cache size.
            listener.onRegularCleanComplete(sizeInfo != null ? sizeInfo.getTotalCache() : 0L);
        }
    }
}
