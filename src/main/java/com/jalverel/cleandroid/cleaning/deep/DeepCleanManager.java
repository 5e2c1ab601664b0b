/*
 * Runs a deep clean. It reads the preferences to choose between clearing caches, force-stopping
 * apps or both, builds the app list, and hands it to an overlay that does the work through the
 * accessibility service. The overlay controller's callbacks advance a progress view and add each
 * stopped app's size to bytesFreed. On completion or cancellation they report to the
 * DeepCleanCallback and reset that total. The cancelled flag keeps a late completion from being
 * reported after a stop or close, and fromReminder only adds a suffix to analytics event names.
 */
package com.jalverel.cleandroid.cleaning.deep;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.clicker.library.services.AppListCallback;
import com.taltatix.clicker.library.services.CleaningHandlingCallback;
import com.taltatix.clicker.library.services.KillOverlayController;
import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.settings.CleanOverlayConfig;
import com.jalverel.cleandroid.settings.PreferencesManager;
import com.jalverel.cleandroid.settings.RemoteConfigKey;
import com.jalverel.cleandroid.settings.UiHelper;
import com.jalverel.cleandroid.settings.rating.RatingLauncher;
import com.jalverel.cleandroid.ui.view.OverlayCleanerView;
import com.jalverel.cleandroid.utils.analytics.Analytics;
import com.jalverel.cleandroid.utils.analytics.Home;

import app.cache.model.CacheListItem;
import app.forcestop.AppInfo;
import app.forcestop.DefaultWhiteList;
import app.forcestop.ErrorReporter;

import app.clicker.config.CleanMetricType;
import app.clicker.config.CleanMetrics;

import remoteconfig.sdk.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanManager {
    private static final String TAG = "DeepCleanManager";

    public enum CleanMode {
        Clean,
        Kill,
        CleanAndKill
    }

    /**
     * Read on every startClean and startKill call, so the current cache and deep-clean switches
     * pick the mode each time.
     */
    private final PreferencesManager clickerConfig;

    private Context context;
    private OverlayCleanerView overlayUi;

    /**
     * Running total of the sizes passed to killApp. finishOperation reports it and then sets it to
     * 0; a cancel or stop also sets it to 0.
     */
    private long bytesFreed;
    private final DeepCleanCallback callback;
    /**
     * Set to false whenever the overlay attaches and set to true by cancelOperation or
     * markCancelled. attachCallback only finishes the run while it is false.
     */
    private boolean cancelled;
    private boolean fromReminder;

    public DeepCleanManager(Context context, DeepCleanCallback callback, PreferencesManager clickerConfig) {
        this.context = context;
        this.callback = callback;
        this.clickerConfig = clickerConfig;
        overlayUi = new OverlayCleanerView(this.context);
    }

    /**
     * Merges the cached-app items with the apps returned by ErrorReporter.getApps, using the
     * remote-config list or the default list, so each app appears once. When accessibility is off
     * it does nothing, and no callback fires.
     */
    private void runCleanAndKill(List<CacheListItem> cache, long availableMemory) {
        if (UiHelper.isAccessibilityEnabled(context)) {
            CleanMetrics.applyActions(CleanMetricType.ForceClose, CleanMetricType.ClearCache);
            List<AppInfo> list = UiHelper.toViewItems(cache);
            List<AppInfo> apps = ErrorReporter.getApps(context,
                    RemoteConfig.getStringWithDefault(RemoteConfigKey.APPLICATIONS_WHITE_LIST.toString(),
                            DefaultWhiteList.getDefaults()));
            //attach apps to cached app instances
            for (AppInfo uninstalled : apps) {
                // indexOf relies on AppInfo equality. A match has its sizes summed, so a cached
                // entry of 40 plus a running entry of 10 becomes 50; an unmatched app is appended.
                int i = list.indexOf(uninstalled);
                if (i == -1) {
                    list.add(uninstalled);
                } else {
                    AppInfo inList = list.get(i);
                    long size = list.get(i).getSize();
                    inList.setSize(uninstalled.getSize() + size);
                }
            }
            // Copied into an ArrayList because launchOverlay takes that type.
            launchOverlay(new ArrayList<>(list), CleanMode.CleanAndKill, availableMemory);
        }
    }

    /**
     * Cache off and deep clean on calls startKill; both off reports at once; both on calls
     * runCleanAndKill; cache only opens the overlay in Clean mode with just the cache items. The
     * cache list is used only when cache cleaning is on.
     */
    public void startClean(List<CacheListItem> cache, long availableMemory) {
        if (!clickerConfig.isCleanCacheEnabled()) {
            if (clickerConfig.isDeepCleanEnabled()) {
                startKill(availableMemory);
            } else {
                // No work runs here, so the current bytesFreed is reported immediately under Clean
                // mode.
                callback.onProgress(bytesFreed, CleanMode.Clean);
            }
        } else if (clickerConfig.isDeepCleanEnabled()) {
            runCleanAndKill(cache, availableMemory);
        } else {
            CleanMetrics.applyActions(CleanMetricType.ClearCache);
            launchOverlay(UiHelper.toViewItems(cache), CleanMode.Clean, availableMemory);
        }
    }

    /**
     * With deep clean off, this reports at once; with accessibility off, it does nothing.
     */
    public void startKill(long availableMemory) {
        if (!clickerConfig.isDeepCleanEnabled()) {
            callback.onProgress(bytesFreed, CleanMode.Kill);
        } else if (UiHelper.isAccessibilityEnabled(context)) {
            ArrayList<AppInfo> apps = ErrorReporter.getApps(context,
                    RemoteConfig.getStringWithDefault(RemoteConfigKey.APPLICATIONS_WHITE_LIST.toString(),
                            DefaultWhiteList.getDefaults()));
            // A null list becomes empty, so the overlay still opens and progress starts at 0
            // items.
            if (apps == null) {
                apps = new ArrayList<>();
            }

            new StringBuilder("Processing KILL. Apps to stop: ").append(apps.size()).toString();
            CleanMetrics.applyActions(CleanMetricType.ForceClose);
            launchOverlay(apps, CleanMode.Kill, availableMemory);
        }
    }

    /**
     * The total is reported before it is cleared; reversing the two steps would always report 0.
     */
    private void finishOperation(CleanMode mode) {
        callback.onProgress(bytesFreed, mode);
        bytesFreed = 0;
    }

    /**
     * With accessibility off, the operation finishes at once with the current total. A null list
     * opens nothing and reports nothing.
     */
    private void launchOverlay(ArrayList<AppInfo> listInfos, CleanMode mode, long availableMemory) {
        if (UiHelper.isAccessibilityEnabled(context.getApplicationContext())) {
            if (listInfos != null) {
                // attachOverlay runs when the overlay is shown and killApp runs per app.
                // attachCallback completes the run unless it was cancelled, and both
                // onOverlayClosed and onOverlayOpened remove the overlay and cancel.
                ErrorReporter.startOverlay(context, new KillOverlayController() {
                    @Override
                    public void attachOverlay(View overlay, LinearLayout.LayoutParams config, AppListCallback
                            callback) {
                        overlayUi.attachTo((ViewGroup) overlay, config);
                        // Cleared on each attach so a stop left over from a previous run does not
                        // block this run's completion.
                        cancelled = false;

                        TextView button = overlay.findViewById(R.id.btn_overlay_view_stop_cleaning);
                        if (button != null) {
                            // The stop button hides the overlay and returns to the main screen
                            // first. 500 ms later, on the main thread, it removes the overlay and
                            // cancels with onCancelled.
                            button.setOnClickListener(v -> {
                                Analytics.track(new Home()
                                        .withAction(Home.HomeEventType.DeepCleanStop.name() +
                                                (fromReminder ? "_CleanReminderNotification" : "")));
                                ErrorReporter.hideOverlay(context);
                                UiHelper.openMainActivity(context);
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    ErrorReporter.removeOverlay(context);
                                    cancelOperation(mode);
                                }, 500);
                            });
                        }
                        // Progress is sized to the list, so 12 apps give 12 steps; killApp
                        // advances one per app and attachCallback advances once more.
                        overlayUi.startProgress(listInfos.size());
                        // Here callback is the AppListCallback parameter, which shadows the field;
                        // the outer DeepCleanCallback is reached through DeepCleanManager.this on
                        // the next line.
                        callback.onAppListReady(listInfos);
                        // onOperationDone fires as soon as the overlay attaches, before any app
                        // has been processed.
                        DeepCleanManager.this.callback.onOperationDone(mode);
                    }

                    @Override
                    public void onOverlayClosed() {
                        ErrorReporter.removeOverlay(context);
                        cancelOperation(mode);
                    }

                    @Override
                    public void killApp(AppInfo app) {
                        // Only apps passed here count toward the total that finishOperation later
                        // reports.
                        bytesFreed += app.getSize();
                        overlayUi.advanceProgress();
                    }

                    @Override
                    public void attachCallback(AppListCallback callback) {
                        // Skipped after a stop or close, so a cancelled run is never reported as
                        // finished.
                        if (!cancelled) {
                            overlayUi.advanceProgress();
                            UiHelper.openMainActivity(context);
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                ErrorReporter.removeOverlay(context);
                                finishOperation(mode);
                                // Casts context to Activity, so this path requires the manager to
                                // have been built with an Activity context.
                                RatingLauncher.showRatingDelayed((Activity)context, UiHelper.isAccessibilityEnabled(context));
                            }, 500);
                        }
                    }

                    @Override
                    public void onOverlayOpened() {
                        // Handled the same way as onOverlayClosed: the overlay is removed and the
                        // run is cancelled.
                        ErrorReporter.removeOverlay(context);
                        cancelOperation(mode);
                    }
                }, new CleaningHandlingCallback() {
                    @Override
                    public void onSafetyTimeout() {
                        // Follows the same delayed hide, return and remove path as the stop
                        // button, but ends in markCancelled, so the callback gets onStopped
                        // instead of onCancelled.
                        Analytics.track(new Home()
                                .withAction(Home.HomeEventType.Safety_Timer_Triggered.name() +
                                        (fromReminder ? "_CleanReminderNotification" : "")));
                        ErrorReporter.hideOverlay(context);
                        UiHelper.openMainActivity(context);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            ErrorReporter.removeOverlay(context);
                            markCancelled();
                        }, 500);
                    }

                    @Override
                    public void onCleaningStopped(long totalDuration) {
                        // Only records the finish event with its total duration; it neither
                        // changes state nor notifies the callback.
                        Analytics.track(new Home()
                                .withAction(Home.HomeEventType.Deep_Clean_Finished.name() +
                                        (fromReminder ? "_CleanReminderNotification" : "")), totalDuration);
                    }
                }, CleanOverlayConfig.getDefault(), availableMemory);
            }
        } else {
            finishOperation(mode);
        }
    }

    /**
     * cancelOperation and markCancelled both set cancelled and discard bytesFreed; they differ
     * only in which callback method they invoke.
     */
    private void cancelOperation(CleanMode mode) {
        callback.onCancelled();
        cancelled = true;
        bytesFreed = 0;
    }

    private void markCancelled() {
        callback.onStopped();
        cancelled = true;
        bytesFreed = 0;
    }

    /**
     * Only changes the suffix added to analytics event names.
     */
    public void setFromReminder(boolean fromReminder) {
        this.fromReminder = fromReminder;
    }
}
