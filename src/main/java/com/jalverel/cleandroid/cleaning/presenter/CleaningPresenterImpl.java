/*
 * Presenter for the cleaning screen: it receives scan and clean events as a CleanEventListener,
 * keeps the scan list and cleaned byte count, and drives the view and a StateTracker that turns
 * states into button and progress updates. A regular clean starts with startRegularClean, which
 * stamps the start time. onRegularCleanComplete then either hands off to the model's deep clean or
 * finishes directly, and onDeepCleanComplete adds its bytes before finishClean reports once. The
 * model is created last in the constructor because it reads the activity and listeners from this
 * presenter.
 */
package com.jalverel.cleandroid.cleaning.presenter;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.cache.clean.StorageUtils;
import app.cache.model.CacheListItem;
import app.cache.model.SizeInfo;
import app.cache.model.StorageInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalverel.cleandroid.cleaning.deep.DeepCleanListener;
import com.jalverel.cleandroid.cleaning.state.CleaningState;
import com.jalverel.cleandroid.cleaning.state.StateTracker;
import com.jalverel.cleandroid.presentation.clean.CleanEventListener;
import com.jalverel.cleandroid.events.cleaner.RegularCleanListener;
import com.jalverel.cleandroid.settings.CleanOverlayConfig;
import com.jalverel.cleandroid.settings.CleaningMode;
import com.jalverel.cleandroid.settings.RemoteConfigKey;
import com.jalverel.cleandroid.settings.UiHelper;
import com.jalverel.cleandroid.utils.analytics.Analytics;
import com.jalverel.cleandroid.utils.analytics.Home;

import remoteconfig.sdk.RemoteConfig;

import java.util.List;

public class CleaningPresenterImpl implements CleanEventListener {
    private static final String TAG = "CleaningPresenter";

    private CleaningModel model;

    private Activity activity;
    private CleaningView view;
    private CleaningMode cleanMode;

    private StateTracker stateTracker;

    private DeepCleanListener deepListener;
    private RegularCleanListener callbacks;

    private boolean deepPending;
    /**
     * Set by onSettingsOpened; the next onScanComplete clears it and returns the view to the list
     * instead of recomputing the summary.
     */
    boolean awaitingResume;

    private boolean fromReminder;

    /**
     * Guards finishClean so analytics and the cleaned view run once per clean; startRegularClean
     * and startDeepClean reset it.
     */
    private boolean reported;

    private List<CacheListItem> files;
    private long startTime;
    private long bytesCleaned;


    public CleaningPresenterImpl(Activity activity, CleaningView view) {
        this.activity = activity;
        this.view = view;

        stateTracker = new StateTracker(this.view);
        callbacks = new RegularCleanListener(this);
        deepListener = new DeepCleanListener(this);

        // Must follow the listener assignments: CleaningModel's constructor reads getCallbacks and
        // getDeepListener, which would still be null otherwise.
        model = new CleaningModel(this);

        deepPending = false;
        awaitingResume = false;
    }

    /**
     * Called when new data arrives after a scan is finished
     *
     */

    @Override
    public void onScanComplete(List<CacheListItem> cacheList, SizeInfo sizeInfo) {
        // The list is kept for a later deep clean in onRegularCleanComplete, even when the summary
        // update is skipped.
        files = cacheList;

        if (!awaitingResume) {
            updateSummary(sizeInfo);
        } else {
            awaitingResume = false;
            
            view.returnToList();
        }
    }

    /**
     * Hides the loading view, if there is a view
     *
     */

    @Override
    public void onStop() {
        if (view != null) view.hideLoading();
    }

    @Override
    public void requestUsageAccess() {
        UiHelper.startAccessibilityOnboarding(activity.getApplicationContext());
    }


    @Override
    public void onResume() {
        if (deepPending) {
            model.isScanning();
        }
    }

    @Override
    public void refreshPermissionState() {
        view.setCleaningVisible(!UiHelper.isAccessibilityEnabled(activity));
    }

    @Override
    public void onSettingsOpened() {
        view.onPermissionNeeded();
        awaitingResume = true;
    }

    @Override
    public void finishClean() {
        if (!reported) {
            reported = true;
            long bytesCleaned = this.bytesCleaned;
            // Rounds down to whole kilobytes with a floor of 1: 500 bytes reports 1, and 5120
            // bytes reports 5.
            long kilobytes = bytesCleaned < 1024 ? 1 : bytesCleaned / 1024;

            Analytics.track(new Home().withAction(Home.HomeEventType.AllCleanMessage.name() + (fromReminder ? "_CleanReminderNotification" : ""))
            , String.valueOf(kilobytes));

            // Analytics is sent even after release; only the view and state updates need the
            // activity, view and tracker to still be set.
            if (activity != null && view != null && stateTracker != null) {
                view.showCleaned(bytesCleaned);
    
                updateSummary(null);
    
                this.stateTracker.setState(CleaningState.Clean);
            }

        }
    }

    @Override
    public void startScan() {
        model.startScan();
    }

    @Override
    public void showCalculating() {
        stateTracker.setState(CleaningState.Calculating);
    }

    @Override
    public void resetScan() {
        model.startScan();
        model.isScanning();
    }

    @Override
    public boolean isIdle() {
        return model.isIdle();
    }

    @Override
    public boolean isRegularClean() {
        return cleanMode == CleaningMode.CLEANING_REGULAR;
    }

    @Override
    public void requestDeepClean() {
        deepPending = true;
        model.isScanning();
    }

    @Override
    public void startDeepClean() {
        stateTracker.setState(CleaningState.Cleaning);

        cleanMode = CleaningMode.CLEANING_DEEP;

        reported = false;
    }

    @Override
    public void startRegularClean() {
        startTime = System.currentTimeMillis();

        stateTracker.setState(CleaningState.Cleaning);

        cleanMode = CleaningMode.CLEANING_REGULAR;

        reported = false;
    }

    @Override
    public void onCleanFinished() {
        if (view != null) {
            view.onCleanSuccess();
        }
    }

    @Override
    public void stopScan() {
        model.stopScan();
    }

    Activity getActivity() {
        return activity;
    }

    DeepCleanListener getDeepListener() {
        return deepListener;
    }

    RegularCleanListener getCallbacks() {
        return callbacks;
    }

    @Override
    public void onRegularCleanComplete(long bytes) {
        
        bytesCleaned = bytes;

        long cleanTime = System.currentTimeMillis() - startTime;
        Analytics.track(new Home().withAction(Home.HomeEventType.Regular_Clean_Finished.name() + (fromReminder ? "_CleanReminderNotification" : ""))
        , cleanTime);

        // The default is 45000 ms (45 s). The remote config value replaces it when it parses as a
        // long; otherwise the error is recorded and 45000 stays.
        long threshold = 45000;
        try {
            threshold = Long.parseLong(RemoteConfig.getString(RemoteConfigKey.CLEANING_HANDLING_TIME_IN_MILLIS.toString()));
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // A regular clean that took 30000 ms against the default 45000 ms goes on to a deep clean
        // when accessibility is on. A 50000 ms clean, or one without accessibility, goes straight
        // to finishClean.
        boolean isFastEnough = cleanTime < threshold;

        if (UiHelper.isAccessibilityEnabled(activity) && isFastEnough) {
            // With the overlay enabled the deep clean works on the stored scan list; otherwise it
            // runs startKill with only the elapsed time.
            if (CleanOverlayConfig.isEnabled()) {
                model.cleanFiles(files, cleanTime);
            } else {
                model.cleanCache(cleanTime);
            }
        } else {
            finishClean();
        }
    }

    @Override
    public void onDeepCleanComplete(double bytesFreed) {
        
        // Adds the deep result to the regular clean's bytes and truncates the sum to a long, e.g.
        // 1000 + 250.7 gives 1250.
        bytesCleaned = (long) (bytesCleaned + bytesFreed);

        finishClean();
    }

    @Override
    public void release() {
        // Activity and view are cleared first, so later callbacks skip their view updates through
        // the null checks in onStop, onCleanFinished and finishClean.
        activity = null;
        view = null;

        model.release();
        model = null;

        callbacks.detach();
        callbacks = null;
        
        deepListener = null;
        stateTracker = null;
    }

    private void updateSummary(@Nullable SizeInfo sizeInfo) {
        StorageInfo external = StorageUtils.getExternalStorageInfo();
        StorageInfo internal = StorageUtils.getInternalStorageInfo(activity);

        long totalBytes;
        long freeBytes;

        // When external storage is present it is summed with internal. For example, 32 GB internal
        // with 10 GB free plus 64 GB external with 50 GB free gives 96 GB total, 60 GB free and 36
        // GB used.
        if (external != null) {
            freeBytes = external.availableBytes + internal.availableBytes;
            totalBytes = external.totalBytes + internal.totalBytes;
        } else {
            freeBytes = internal.availableBytes;
            totalBytes = internal.totalBytes;
        }

        long usedBytes = totalBytes - freeBytes;

        long mediacacheBytes = sizeInfo == null ? 0 : sizeInfo.getTotalCache();

        // Other storage includes files you can't clean
        long otherStorage = usedBytes - mediacacheBytes;
        // Determine overlay storage size
        long overlaySize = CleanOverlayConfig.calculateBytes(activity, view);
        // The bytes shown as cleanable are the scan's cache plus the overlay estimate; with 36 GB
        // used and 2 GB of cache, other storage is 34 GB.
        long bytesToClean = mediacacheBytes + overlaySize;

        view.showSizes(totalBytes, otherStorage, mediacacheBytes);
        view.showProgress(bytesToClean);
        
        // The screen is Clean only when both the cache and the overlay estimate are zero; any
        // cleanable byte marks it Dirty.
        if (mediacacheBytes == 0 && overlaySize == 0) {
            stateTracker.setState(CleaningState.Clean);
        } else {
            stateTracker.setState(CleaningState.Dirty);
        }
    }

    @Override
    public void onIdle() {
    }
    
	@Override
	public void setFromReminder(boolean fromNotification) {
        fromReminder = fromNotification;
        model.setFromReminder(fromNotification);
	}
}
