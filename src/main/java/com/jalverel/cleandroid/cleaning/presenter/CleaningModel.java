/*
 * Owns the scanning and deep-cleaning helpers for a CleaningPresenterImpl and forwards the
 * presenter's requests to them. The constructor reads the presenter's activity, regular-clean
 * callbacks and deep-clean listener, so the presenter must have those ready before it builds this
 * model. At construction the scanner is registered with the preferences manager and resumed.
 * Release unregisters and pauses it, then drops every helper reference.
 */
package com.jalverel.cleandroid.cleaning.presenter;

import android.os.Build;

import app.cache.model.CacheListItem;
import app.clicker.config.ConfigLoader;
import app.clicker.core.Clicker;
import app.clicker.core.config.Config;

import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.cleaning.deep.DeepCleanManager;
import com.jalverel.cleandroid.events.cleaner.CleanPreferenceListener;
import com.jalverel.cleandroid.settings.PreferencesManager;

import java.util.List;

public class CleaningModel {
    private static final String TAG = "CleaningModel";

    private PreferencesManager settings;
    private CleanPreferenceListener scanner;
    private DeepCleanManager deepCleaner;
    private CleaningPresenterImpl presenter;

    public CleaningModel(CleaningPresenterImpl cleaningPresenter) {
        presenter = cleaningPresenter;
        settings = PreferencesManager.getInstance(presenter.getActivity());

        initScanner();
        initDeepCleaner();
    }

    private void initDeepCleaner() {
        loadCleanConfigs();

        // The click configs are registered with the Clicker singleton just before the deep-clean
        // manager is built, so they are already in place when it starts.
        deepCleaner = new DeepCleanManager(presenter.getActivity(), presenter.getDeepListener(), settings);
    }

    private void initScanner() {
        scanner = new CleanPreferenceListener(presenter.getActivity(), presenter.getCallbacks()) {
            @Override
            public void onIdle() {
                presenter.onIdle();
            }

            @Override
            public void onResume() {
                presenter.onResume();
            }
        };

        // On API 23 (M) and above the scanner also gets the activity through attachContext; below
        // that it only has the copy passed to its constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scanner.attachContext(presenter.getActivity());
        }

        // Seeds the scanner with the current cache and junk flags before it is registered as a
        // settings listener and resumed.
        scanner.setCleanCache(settings.isCleanCacheEnabled());
        scanner.setCleanJunk(settings.isCleanJunkEnabled());

        settings.registerListener(scanner);

        scanner.resume();
    }

    private void loadCleanConfigs() {
        for (Config config : ConfigLoader.loadConfigs(presenter.getActivity(), R.raw.force_close_config, R.raw.clear_cache_config)) {
            Clicker.getInstance().registerConfig(config);
        }
    }

    /**
     * Idle means no cleaning option is on: this is true only when cache, junk and deep clean are
     * all disabled.
     */
    public boolean isIdle() {
        return !settings.isCleanCacheEnabled() &&
       !settings.isCleanJunkEnabled() &&
       !settings.isDeepCleanEnabled();
    }

    public void stopScan() {
        scanner.stopScan();
    }

    public void release() {
        settings.unregisterListener(scanner);
        scanner.pause();

        scanner = null;
        deepCleaner = null;
        settings = null;
    }

    public boolean isScanning() {
        return scanner.isScanning();
    }

    public void cleanFiles(List<CacheListItem> files, long duration) {
        deepCleaner.startClean(files, duration);
    }


    public void cleanCache(long duration) {
        deepCleaner.startKill(duration);
    }

    public void startScan() {
        scanner.startScan();
    }

    public void setFromReminder(boolean fromReminder) {
        deepCleaner.setFromReminder(fromReminder);
    }
}
