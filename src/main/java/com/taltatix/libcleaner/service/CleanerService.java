/*
 * Measures and frees app cache through hidden PackageManager methods reached by reflection, and
 * reports to one CleanerCallback. startJunkScan runs JunkScanTask, which queries the sizes of each
 * launchable non-system app, lists the apps that have cache, sums totals into the shared stats
 * field and then calls onScanComplete. startClean runs CacheSizeTask, which asks the package
 * manager to free storage and can also scan external storage; it then passes stats to
 * onCacheCleaned and clears them. The running and cleaning flags together with stats let isReady
 * tell whether a scan result is waiting, and the clean-and-exit action chains scan, clean, toast
 * and stop.
 */
package com.taltatix.libcleaner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.widget.Toast;

import app.cache.clean.CleanerLog;
import app.cache.clean.CompatStatFs;
import app.cache.clean.JunkNameRegistry;
import app.cache.clean.PermissionHelper;
import app.cache.clean.StorageUtils;
import app.cache.model.CacheListItem;
import app.cache.model.JunkResult;
import app.cache.model.SizeInfo;
import app.cleaner.errors.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CleanerService extends Service {
    private static final String LOG_TAG = "LibCleaner";
    /**
     * Start action that runs a full scan and clean on its own and then stops the service.
     */
    public static final String ACTION_CLEAN_AND_EXIT = "com.infopulse.libcleaner.CLEAN_AND_EXIT";

    private CleanerServiceBinder binder = new CleanerServiceBinder();
    /**
     * Single listener; setCallback replaces it, including the one installed by the clean-and-exit
     * handler.
     */
    private CleanerCallback callback;
    private CacheSizeTask cacheTask;
    /**
     * Reflection lookups, kept after their first success.
     */
    private Method getPackageSizeMethod;
    private Method freeStorageMethod;
    /**
     * Scan totals: replaced when each scan starts, rebuilt when it ends and set to null after a
     * clean, so null means no result is waiting.
     */
    private SizeInfo stats;
    private boolean junkEnabled;
    private boolean cacheEnabled;
    /**
     * Set by startJunkScan and cleared in the scan's onPostExecute.
     */
    private boolean running = false;
    /**
     * Set by startClean and cleared by resetState after a clean or a cancel.
     */
    private boolean cleaning = false;

    private synchronized CacheSizeTask getCacheTask()
    {
        // An AsyncTask can be executed only once, so resetState drops the used task and the next
        // call builds a fresh one.
        if(cacheTask == null)
        {
            cacheTask = new CacheSizeTask();
        }

        return cacheTask;
    }

    private void resetState()
    {
        cleaning = false;
        cacheTask = null;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void startJunkScan()
    {
        running = true;
        // A new task is made on each call; execute() uses AsyncTask's shared serial executor, so a
        // clean started during a scan waits for the scan to end.
        new JunkScanTask().execute();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            String action = intent.getAction();
            handleAction(action);
        }
        // The service is not restarted after the system kills it, and the null check covers starts
        // that arrive without an intent.
        return START_NOT_STICKY;
    }

    public void cancelCleaning()
    {
        // With no task yet, this builds one only to cancel it, and resetState then discards it
        // either way.
        if (!getCacheTask().isCancelled())
        {
            // cancel(true) interrupts the worker, so a pending latch.await ends in a reported
            // InterruptedException, and onPostExecute, with its onCacheCleaned, is skipped.
            getCacheTask().cancel(true);
        }
        CleanerLog.log("Cancelled!");
        resetState();
    }

    public void startClean()
    {
        // With both modes off, the callback is told at once with a null size and no task runs.
        if (!cacheEnabled && !junkEnabled)
        {
            CleanerLog.log("BOTH CACHE AND JUNK ARE DISABLED!");
            if (callback != null)
            {
                callback.onCacheCleaned(this, null);
            }
            return;
        }
        cleaning = true;
        getCacheTask().execute();
    }

    public SizeInfo getCleanResult()
    {
        return stats;
    }

    public boolean isCleaning()
    {
        return cleaning;
    }

    public boolean isReady()
    {
        // True only after a finished scan has left totals that no clean has cleared yet; for
        // example, true after onScanComplete and false after onCacheCleaned.
        return !isRunning() && !isCleaning() && getCleanResult() != null;
    }

    public void setJunkEnabled(boolean enable)
    {
        junkEnabled = enable;
    }

    public void setCallback(CleanerCallback newCallback)
    {
        callback = newCallback;
    }

    public void setCacheEnabled(boolean cacheEnabled)
    {
        // Also forwards the same flag to JunkNameRegistry.setIgnoreCache before storing it.
        JunkNameRegistry.getInstance().setIgnoreCache(cacheEnabled);
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Returned from onBind, so bound clients can call the service's public methods directly.
     */
    public class CleanerServiceBinder extends Binder{
        public CleanerService getService(){
            return CleanerService.this;
        }
    }

    private void queryPackageSize(String packageName, IPackageStatsObserver observer) throws InvocationTargetException, IllegalAccessException {
        // Hidden method reached by reflection and cached after the first lookup. If it is absent,
        // the lookup error is thrown to the scan, which reports it and stops querying.
        if (getPackageSizeMethod == null) {
            try {
                getPackageSizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } catch (NoSuchMethodException e) {
                throw new InvocationTargetException(e);
            }
        }
        getPackageSizeMethod.invoke(getPackageManager(), packageName, observer);
    }

    private void freeStorage(long minSize, IPackageDataObserver observer) throws InvocationTargetException, IllegalAccessException, InterruptedException {
        // Looked up once, like getPackageSizeInfo. When it is missing, the observer is told of a
        // failed removal.
        if (freeStorageMethod == null) {
            try {
                freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            } catch (NoSuchMethodException e) {
                ErrorReporter.report(e);
                try {
                    // Completing the observer lets CacheSizeTask's latch count down, so its wait
                    // does not hang.
                    observer.onRemoveCompleted(null, false);
                } catch (RemoteException re) {
                    ErrorReporter.report(re);
                }
                return;
            }
        }
        freeStorageMethod.invoke(getPackageManager(), minSize, observer);
    }

    private void handleAction(String action) {
        if (ACTION_CLEAN_AND_EXIT.equals(action))
        {
            setCallback(new CleanerCallback()
            {
                @Override
                public void onCleanStart(Context context)  { }

                @Override
                public void onProgress(Context context, int currentStep, int maxSteps) { }

                @Override
                public void onScanComplete(Context context, List<CacheListItem> list, SizeInfo size)
                {
                    // stats is set when a scan starts, so after a finished scan it is non-null and
                    // the clean follows.
                    if (stats != null)
                    {
                        startClean();
                    }
                }

                @Override
                public void onCacheCleaned(Context context, SizeInfo cleanedSize)
                {
                    // Formats the appSize field of the result as a short size string for the log
                    // and a long toast.
                    String cleanedSizeStr = Formatter.formatShortFileSize(CleanerService.this, cleanedSize.appSize);
                    CleanerLog.logWithTag(LOG_TAG, cleanedSizeStr);
                    Toast.makeText(CleanerService.this, cleanedSizeStr, Toast.LENGTH_LONG).show();
                    // The Handler binds to the calling thread's looper, here the main thread
                    // through onPostExecute, and the service stops 5000 ms after the toast.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CleanerService.this.stopSelf();
                        }
                    }, 5000);
                }

                @Override
                public void onCleanFinished(Context context) { }
            });
            // cleans all: both switches are off until a caller sets them
            setCacheEnabled(true);
            setJunkEnabled(true);
            startJunkScan();
        }
    }

    private class CacheSizeTask extends AsyncTask<Void, Void, SizeInfo>
    {
        @Override
        protected SizeInfo doInBackground(Void... params) {
            // One count, released by the free-storage observer, or at once when cache clearing is
            // skipped.
            final CountDownLatch latch = new CountDownLatch(1);

            // This local stats shadows the field, which is why the field is reached as
            // CleanerService.this.stats below.
            CompatStatFs stats = new CompatStatFs(Environment.getDataDirectory().getAbsolutePath());
            // Total bytes of the data partition, passed as the amount to free; for example,
            // 1,000,000 blocks of 4096 bytes give 4,096,000,000.
            long totalStorage = stats.getBlockCountLong() * stats.getBlockSizeLong();

            try
            {
                // Without the permission, the latch is released at once and only the junk scan
                // runs, if it is on.
                if (cacheEnabled && PermissionHelper.hasClearCachePermission(getApplicationContext()))
                {
                    freeStorage(totalStorage, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                            latch.countDown();
                        }
                    });
                }
                else
                {
                    latch.countDown();
                }
                if (junkEnabled)
                {
                    // Runs while the free-storage request may still be pending, since the wait
                    // comes after it.
                    StorageUtils.scanExternalStorage(true);
                }
                latch.await();
            }
            catch (InvocationTargetException | IllegalAccessException | InterruptedException e)
            {
                ErrorReporter.report(e);
            }

            // Returns the scan totals, not a measure of what was freed, and null if no scan came
            // before.
            return CleanerService.this.stats;
        }

        @Override
        protected void onPreExecute()
        {
            if (callback != null)
            {
                // The callback's onCleanFinished is sent here, before the background work begins;
                // when the task ends, only onCacheCleaned follows.
                callback.onCleanFinished(CleanerService.this);
            }
        }

        @Override
        protected void onPostExecute(SizeInfo result)
        {
            // stats is cleared before the callback, so isReady is already false inside
            // onCacheCleaned.
            stats = null;
            if (callback != null)
            {
                callback.onCacheCleaned(CleanerService.this, result);
            }
            // Clears cleaning and the used task so that startClean can run again.
            resetState();
        }
    }

    private class JunkScanTask extends AsyncTask<Void, Integer, List<CacheListItem>>
    {
        /**
         * Changed only inside synchronized(items), because observer callbacks may arrive on other
         * threads.
         */
        private int scannedCount = 0;

        @Override
        protected void onPreExecute()
        {
            if (callback != null)
            {
                callback.onCleanStart(CleanerService.this);
            }
        }

        private boolean isOwnPackage(PackageStats stats)
        {
            // Keeps this app itself out of the list, though its cache still counts in the totals.
            return stats.packageName.equals(getApplicationContext()
                    .getPackageName());
        }

        private boolean isSystemPackage(PackageStats stats)
        {
            // An unknown package is reported and treated as non-system.
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                        stats.packageName,
                        0
                );
                boolean systemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM)!= 0;
                if(systemApp){
                    CleanerLog.log(">>>>>>packages is system package" + stats);
                }
                return systemApp;
            } catch (PackageManager.NameNotFoundException e) {
                ErrorReporter.report(e);
            }
            return false;
        }

        private CacheListItem createEntry(PackageStats stats)
        {
            // The defaults stay when the package lookup fails; a later label or icon failure keeps
            // the size and package name already set.
            Drawable icon = null;
            String appName = "";
            String pkgName = "";
            long   cacheSize = 0;

            try
            {
                ApplicationInfo info = getPackageManager().getApplicationInfo(stats.packageName,
                        PackageManager.GET_META_DATA);

                cacheSize = stats.cacheSize;
                pkgName = stats.packageName;
                appName = getPackageManager().getApplicationLabel(info).toString();
                icon = getPackageManager().getApplicationIcon(stats.packageName);
            }
            catch (Resources.NotFoundException | PackageManager.NameNotFoundException e)
            {
                ErrorReporter.report(e);
            }
            return new CacheListItem(pkgName, appName, icon, cacheSize);
        }

        @Override
        protected List<CacheListItem> doInBackground(Void... params)
        {
            // Fresh totals at scan start, so getCleanResult returns partial sums while running is
            // still true.
            stats = new SizeInfo();
            final List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

            publishProgress(0, apps.size());

            // One count per installed app: skipped apps count down in the loop, and queried apps
            // count down in their observer.
            final CountDownLatch latch = new CountDownLatch(apps.size());
            final List<CacheListItem> items = new ArrayList<>();

            try
            {
                PackageManager manager = getPackageManager();

                for (ApplicationInfo app : apps)
                {
                    // Skips null entries, apps with no launcher intent and apps flagged as system.
                    if (app == null || manager.getLaunchIntentForPackage(app.packageName) == null
                            || (app.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                    {
                        synchronized (latch)
                        {
                            latch.countDown();
                        }
                        continue;
                    }
                    // Returns once the query is sent, and the results come to the observer,
                    // possibly after the loop has ended.
                    queryPackageSize(app.packageName, new IPackageStatsObserver.Stub()
                    {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException
                        {
                            synchronized (items)
                            {
                                // Only queried apps advance the count, so with 100 apps of which
                                // 60 are skipped, the last update is 40 of 100.
                                publishProgress(++scannedCount, apps.size());

                                // Apps whose query failed, or that have no internal cache, are
                                // left out even if they have external cache.
                                if (succeeded && stats.cacheSize > 0)
                                {
                                    if (!isSystemPackage(stats) && !isOwnPackage(stats))
                                    {
                                        CacheListItem item = createEntry(stats);
                                        items.add(item);
                                    }
                                    if (isSystemPackage(stats))
                                    {
                                        CleanerService.this.stats.dataSize += stats.cacheSize;
                                    }
                                    // appSize sums the internal cache and cacheSize sums the
                                    // external cache of every counted app, this app included.
                                    CleanerService.this.stats.appSize += stats.cacheSize;
                                    CleanerService.this.stats.cacheSize += stats.externalCacheSize;
                                }
                            }
                            synchronized (latch)
                            {
                                latch.countDown();
                            }
                        }
                    });
                }
                // Blocks until every app has counted down; a reflection failure jumps past this
                // wait to the report.
                latch.await();
            }
            catch (InvocationTargetException | InterruptedException | IllegalAccessException e)
            {
                ErrorReporter.report(e);
            }

            // The external scan runs here with false, while the clean passes true, and its
            // junkSize becomes the fourth total.
            JunkResult result = StorageUtils.scanExternalStorage(false);

            CleanerLog.log("SCANNED TOTAL CACHE: "           + CleanerService.this.stats.appSize);
            CleanerLog.log("SCANNED SYSTEM CACHE: "          + CleanerService.this.stats.dataSize);
            CleanerLog.log("SCANNED EXTERNAL CACHE: "        + CleanerService.this.stats.cacheSize);
            CleanerLog.log("SCANNED EXTERNAL JUNK: "         + result.junkSize);

            // Rebuilt from the three sums and the junk size through the four-argument constructor.
            CleanerService.this.stats = new SizeInfo(CleanerService.this.stats.appSize, CleanerService.this.stats.dataSize,
                    CleanerService.this.stats.cacheSize, result.junkSize);

            // The callback gets a copy of the collected list.
            return new ArrayList<>(items);
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            if (callback != null)
            {
                // values[0] is the current step and values[1] the app count, as posted by
                // publishProgress.
                callback.onProgress(CleanerService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<CacheListItem> result)
        {
            // Cleared before the callback, so isReady can already be true inside onScanComplete.
            CleanerService.this.running = false;

            if (callback != null)
            {
                callback.onScanComplete(CleanerService.this, result, stats);
            }
        }
    }
}
