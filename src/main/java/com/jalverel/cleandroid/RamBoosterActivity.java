/*
 * Lists running third-party apps with their memory use and lets the user kill them, either all
 * selected ones at once through the boost button or one at a time by swiping a row away.
 * onCreateView inflates the layout and creates the shared data list, and onActivityCreated wires
 * the buttons and starts a ListAppTask scan. The scan runs in the background and hands its sorted
 * results to onPostExecute, which fills the list and starts the static Handler runnables that stop
 * the spinner and collapse the scanning panel. While the fragment is resumed, mUpdateButton runs
 * once a second to show the selected total and to start a new scan whenever needRefresh is set.
 */
package com.jalverel.cleandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.crashlytics.android.Crashlytics;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;
import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnDismissCallback so swiped rows reach onDismiss, and
 * ContextualUndoAdapter.DeleteItemCallback so undo-style deletes reach deleteItem.
 */
public class RamBoosterActivity extends SherlockFragment implements OnDismissCallback, ContextualUndoAdapter.DeleteItemCallback {

    Activity act;
    Context cont;

    Button btn_rbooster;
    Button btn_ignore;
    TextView tvSize;

    /**
     * Read by mUpdateButton on each tick; setting it to true makes the next tick call refresh,
     * which clears it again. Being public and static, other classes can set it too.
     */
    public static boolean needRefresh = false;

    Typeface font_xolonium = null;
    Typeface font_digital = null;

    /**
     * Static so that the static Handler runnables below can find views in the current layout;
     * onCreateView replaces it each time the view is created.
     */
    private static View rootView;
    private static ProgressWheel pw_scanning;
    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    static final String TF_PATH_DIGITAL = "fonts/digital.ttf";

    private SwipeListTaskAdapter adapter;
    private ListView swipeListView;
    /**
     * The one list instance that the adapter and the static runnables read; onPostExecute refills
     * it in place instead of replacing it, so the adapter keeps seeing the same list.
     */
    private static List<TaskInfoItem> data;
    /**
     * Package names to leave out of scans; fillIgnoreList replaces it before each scan, and
     * isInIgnoreList reads it from the background thread.
     */
    private static List<String> ignoreList = new ArrayList<>();

    /**
     * Stores the argument in the fragment's arguments bundle under "bString", where the framework
     * keeps it when the fragment is re-created.
     */
    public static final RamBoosterActivity newInstance(String bString)
    {
        RamBoosterActivity f = new RamBoosterActivity();
        Bundle bundle = new Bundle();
        bundle.putString("bString", bString);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the once-a-second button update loop while the fragment is not visible.
        mHandler.removeCallbacks(mUpdateButton);
    }

    @Override
    public void onResume() {
        // Starts the update loop; mUpdateButton then re-posts itself every 1000 ms until onPause
        // removes it.
        mHandler.post(mUpdateButton);
        super.onResume();
    }

    /**
     * Each tick writes the total size of selected rows onto the boost button and runs refresh if
     * needRefresh is set. An exception before the postDelayed call ends the loop until the next
     * onResume.
     */
    private Runnable mUpdateButton = new Runnable() {
        public void run() {
            try
            {
                String tmp = getTotalBoostSize();
                if (tmp != null)
                    btn_rbooster.setText(cont.getResources().getString(R.string.cd_ram_booster) + tmp);
                if (needRefresh)
                    refresh();
                // Re-posting at the end keeps exactly one pending copy, because onPause removes it
                // by reference.
                mHandler.postDelayed(mUpdateButton, 1000);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Starts a new scan: shows the scanning panel again at its saved height, starts the spinner,
     * reloads the ignore list and runs a fresh ListAppTask.
     */
    private void refresh()
    {
        needRefresh = false;
        mHandler.post(mUpdateUnhideScan);
        // Puts back the plain adapter, dropping the swipe and animation wrappers; onPostExecute
        // adds new wrappers when the scan ends.
        swipeListView.setAdapter(adapter);
        mHandler.post(mscan_start_spin);
        // The ignore list may have been edited since the last scan.
        fillIgnoreList();
        try
        {
            // From API 11 on, plain execute() runs tasks one after another, so the thread pool
            // executor is used to let this scan start without waiting for other AsyncTasks.
            if(Build.VERSION.SDK_INT >= 11)
                new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            else
                new ListAppTask().execute(true);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Removes the row at position from the shared list and redraws; unlike onDismiss, it does not
     * kill the app.
     */
    @Override
    public void deleteItem(int position) {
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps the adapter in a right-swing animation and then a bottom-swing animation, and binds
     * the outer wrapper to the list so new rows animate in.
     */
    private void setAnimateAdapters() {
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(new SwingRightInAnimationAdapter(adapter));
        animAdapter.setAbsListView(swipeListView);
        swipeListView.setAdapter(animAdapter);
    }

    /**
     * Each dismissed row's app is killed, its taskSize is added to the amount shown in the toast,
     * and the row is removed. Then the row count in the header is updated.
     */
    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        long size = 0;
        // The positions arrive in descending order, so removing a higher index first leaves the
        // lower positions still pointing at the right rows.
        for(int position :reverseSortedPositions)
        {
            // A position past the end of the current list is skipped, so a scan that shrank the
            // list cannot cause an out-of-range read.
            if(position < data.size())
            {
                final ActivityManager actvityManager = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
                TaskInfoItem.Kill(cont, actvityManager, data.get(position).packageName);
                size += data.get(position).taskSize;
                data.remove(position);
            }
        }
        adapter.notifyDataSetChanged();
        mHandler.post(mUpdateTextNum);
        Toast.makeText(cont, cont.getResources().getString(R.string.ramboost_toast_boosted) + " " + CleandroidMain.formatSize(size), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the swipe-to-dismiss wrapper around the adapter, telling it which child views form
     * the front and the two back labels, and sets the empty view that the list shows when it has
     * no rows.
     */
    private void setSwipeDismissAdapter() {
        final SwipeDismissAdapter ada = new SwipeDismissAdapter(adapter, this);
        ada.setAbsListView(swipeListView);
        ada.setIsParentHorizontalScrollContainer(true);
        ada.setFrontViewResId(R.id.front);
        ada.setBackLTViewResId(R.id.backTextLeft);
        ada.setBackRTViewResId(R.id.backTextRight);
        ada.setMoveDirection(1);
        swipeListView.setEmptyView(rootView.findViewById(R.id.rb_empty));
        swipeListView.setAdapter(ada);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so fields such as the adapter
        // are not rebuilt on rotation.
        setRetainInstance(true);
        // The application context is used for preferences, assets, toasts and starting activities;
        // act is kept for system service lookups in onDismiss and the boost click.
        act = getActivity(); cont = getActivity().getApplicationContext();
        // Needs data, which onCreateView creates before this callback runs.
        adapter = new SwipeListTaskAdapter(cont, data);

        btn_rbooster = ((Button) rootView.findViewById(R.id.id_button_rambooster));
        btn_ignore = ((Button) rootView.findViewById(R.id.id_button_ignorelist_task));

        font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
        font_digital = Typeface.createFromAsset(cont.getAssets(), TF_PATH_DIGITAL);
        btn_rbooster.setTypeface(font_xolonium);
        btn_ignore.setTypeface(font_xolonium);
        TextView scanText = (TextView) rootView.findViewById(R.id.id_ramboost_scanning_text);
        scanText.setTypeface(font_xolonium);
        TextView tmp = (TextView) rootView.findViewById(R.id.id_rambooster_header_title);
        tmp.setTypeface(font_xolonium);
        tmp = (TextView) rootView.findViewById(R.id.id_rambooster_header_text_num_children);
        tmp.setTypeface(font_digital);
        tvSize = (TextView) rootView.findViewById(R.id.id_rambooster_header_size);
        tvSize.setTypeface(font_xolonium);

        btn_rbooster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    final SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
                    // Counts boost presses in the "Cleandroid_nu_booster" preference; a failure
                    // here is ignored so the boost still runs.
                    pref.edit().putLong("Cleandroid_nu_booster", pref.getLong("Cleandroid_nu_booster", 0) + 1).commit();
                } catch (Exception e) {
                }
                long size = 0;
                final ActivityManager actvityManager = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
                // Kills every selected row and adds up their sizes; rows are not removed here, so
                // the list changes only after the rescan that needRefresh starts.
                for(int i = 0;i < data.size();i++)
                {
                    if(data.get(i).isSelected)
                    {
                        size += data.get(i).taskSize;
                        TaskInfoItem.Kill(cont, actvityManager, data.get(i).packageName);
                    }
                }
                // On API levels above 21, TaskInfoItem.boost is also called, whether or not any
                // row was selected.
                if(Build.VERSION.SDK_INT > 21)
                    TaskInfoItem.boost(cont, cont.getPackageManager(), actvityManager);
                // Only a positive total counts as success: it schedules a rescan within about a
                // second and shows the freed size. With no selected rows, the failure toast
                // appears instead.
                if(size > 0)
                {
                    needRefresh = true;
                    Toast.makeText(cont, cont.getResources().getString(R.string.ramboost_toast_boosted) + " " + CleandroidMain.formatSize(size), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(cont, R.string.ram_toast_not_suc, Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(cont, AddActivity.class);
                intent.putExtra("addtypekey", 2);
                // Starting an activity from the application context rather than from an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cont.startActivity(intent);
            }
        });

        // The plain adapter shows the empty list while the first scan runs; the wrappers are added
        // when it finishes.
        swipeListView.setAdapter(adapter);

        mHandler.post(mscan_start_spin);
        scanText.setText(R.string.ramboost_empty);

        // The ignore list must be loaded before the task starts, because the background filter
        // reads it.
        fillIgnoreList();
        try
        {
            if(Build.VERSION.SDK_INT >= 11)
                new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            else
                new ListAppTask().execute(true);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Applies the language setting first, ignoring any failure, then inflates the layout and keeps
     * static references to the root view, list view and progress wheel for later callbacks and the
     * static runnables.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            CleandroidMain.CheckChangeLanguage(getActivity(),  getActivity().getApplicationContext());
        }
        catch (Exception e)
        {}
        rootView = inflater.inflate(R.layout.ram_booster_layout, container, false);
        // A new empty list on each view creation; onActivityCreated then builds the adapter on
        // this instance.
        data = new ArrayList<>();
        swipeListView = (ListView) rootView.findViewById(R.id.rambooster_list);
        pw_scanning = (ProgressWheel) rootView.findViewById(R.id.id_ramboost_progresswheel_scanning);
        return rootView;
    }

    /**
     * Collects running apps on a background thread and returns them sorted; onPostExecute runs on
     * the UI thread and publishes them.
     */
    public class ListAppTask extends AsyncTask<Boolean, Void, List<TaskInfoItem>> {
        @Override
        protected List<TaskInfoItem> doInBackground(Boolean... params) {
            // This local list shadows the field, so the background thread never touches the list
            // the adapter is showing; onPostExecute copies the result into the field.
            List<TaskInfoItem> data = new ArrayList<>();
            PackageManager pManager = cont.getPackageManager();
            int[] pidArray;
            ApplicationInfo appInfo;
            final ActivityManager am = (ActivityManager) cont.getSystemService(Context.ACTIVITY_SERVICE);
            // Up to API 21 the scan walks running processes; above it, it walks running services
            // and uses their package names.
            if (Build.VERSION.SDK_INT <= 21) {
                try
                {
                    final List<ActivityManager.RunningAppProcessInfo> procInfo
                            = am.getRunningAppProcesses();
                    for(int i = 0;i < procInfo.size();i++)
                    {
                        final ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
                        // A process named "pkg:suffix" runs in package "pkg".
                        final String pkgName = process.processName.split(":")[0];
                        // Entries are excluded when they are ignored, are system or unknown
                        // packages, start with "android.", or belong to this app.
                        if (isInIgnoreList(pkgName) != true &&
                                (isSystemPackage(pkgName) != true)
                                && (pkgName.startsWith("android.") != true)
                                && (pkgName.equals(cont.getPackageName()) != true))
                        {
                            // getMem takes an array of pids; each row is measured on its own, one
                            // pid at a time.
                            pidArray = new int[1];
                            pidArray[0] = procInfo.get(i).pid;
                            long mem = getMem(pidArray);
                            try
                            {
                                appInfo = pManager.getApplicationInfo(pkgName, 0);
                                String appName = appInfo.loadLabel(pManager).toString();
                                Drawable appIcon;
                                try
                                {
                                    appIcon = appInfo.loadIcon(pManager);
                                }
                                catch (Exception | Error e)
                                {
                                    appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
                                }
                                // Foreground and visible processes start unselected, so a boost
                                // press leaves the app on screen alone; everything else starts
                                // selected.
                                boolean isSel = true;
                                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                                        process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                                {
                                    isSel = false;
                                }

                                final TaskInfoItem ti;
                                ti = new TaskInfoItem(cont, act,
                                        appName, pkgName, "", appIcon, mem, false, false, isSel);
                                data.add(ti);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
            else {
                try
                {
                    List<String> runningPackages = new ArrayList<>();
                    // Asks for at most 1000 running services; a package can have several services,
                    // so one package can appear more than once here.
                    final List<ActivityManager.RunningServiceInfo> servInfo = am.getRunningServices(1000);
                    for(int i = 0;i < servInfo.size();i++)
                    {
                        final ActivityManager.RunningServiceInfo rserv = servInfo.get(i);
                        final ComponentName serviceCMP = rserv.service;
                        final String pkgName = serviceCMP.getPackageName();
                        // The same filters as the process branch, plus a check that skips packages
                        // that were already added to the list.
                        if (isInIgnoreList(pkgName) != true &&
                                (isSystemPackage(pkgName) != true)
                                && (pkgName.startsWith("android.") != true)
                                && (pkgName.equals(cont.getPackageName()) != true)
                                && !(!runningPackages.isEmpty() && runningPackages.contains(pkgName)))
                        {
                            pidArray = new int[1];
                            pidArray[0] = rserv.pid;
                            long mem = getMem(pidArray);
                            // Services whose memory reads as 0 are skipped; the package is not
                            // marked as added, so a later service of the same package can still
                            // produce a row.
                            if(mem != 0)
                            {
                                try
                                {
                                    appInfo = pManager.getApplicationInfo(pkgName, 0);
                                    String appName = appInfo.loadLabel(pManager).toString();
                                    Drawable appIcon;
                                    try
                                    {
                                        appIcon = appInfo.loadIcon(pManager);
                                    }
                                    catch (Exception | Error e)
                                    {
                                        appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
                                    }
                                    boolean isSel = true;
                                    TaskInfoItem ti = new TaskInfoItem(cont, act,
                                            appName, pkgName, "", appIcon, mem, false, false, isSel);
                                    data.add(ti);
                                    // Recorded only after a row was added successfully, so a
                                    // failed lookup lets another service of the same package try
                                    // again.
                                    runningPackages.add(pkgName);
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        }
                    }
                }
                catch (SecurityException | Resources.NotFoundException e)
                {
                }
            }
            final SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
            try
            {
                // The "sortbooster" preference chooses the order: 1 sorts by name, 3 (also the
                // default) sorts by size with the largest first, and any other value keeps scan
                // order.
                switch (pref.getInt("sortbooster", 3))
                {
                    case 1:
                        Collections.sort(data, sAppNameComparator);
                        break;
                    case 3:
                        Collections.sort(data, sSizeComparator);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                Crashlytics.logException(e);
            }
            return data;
        }

        /**
         * Refills the shared list in place so the adapter's list reference stays valid, then adds
         * the swipe and animation wrappers, stops the scan UI and shows the total size of all
         * rows.
         */
        @Override
        protected void onPostExecute(List<TaskInfoItem> result) {
            data.clear();
            data.addAll(result);
            adapter.notifyDataSetChanged();
            setSwipeDismissAdapter();
            setAnimateAdapters();
            mHandler.post(mStopTextScan);
            tvSize.setText(getTotalSize());
        }
    }

    /**
     * Adds up taskSize over selected rows. It returns a leading space plus the formatted size when
     * the total is positive, a single space when it is zero, and null only if the loop throws;
     * mUpdateButton checks for null before using it. Example: rows of 2097152 and 3145728 bytes,
     * both selected, give " " + formatSize(5242880).
     */
    private String getTotalBoostSize()
    {
        String boostSize = null;
        try
        {
            long size = 0;
            for(int i = 0;i < data.size();i++)
            {
                if(data.get(i).isSelected)
                    size += data.get(i).taskSize;
            }
            if(size > 0)
            {
                boostSize = " " +CleandroidMain.formatSize(size);
            }
            else
            {
                boostSize = " ";
            }
        }
        catch (Exception e)
        {
        }
        return boostSize;
    }

    /**
     * Like getTotalBoostSize but counts every row, selected or not; it returns an empty string if
     * the sum fails.
     */
    private String getTotalSize()
    {
        String boostSize = "";
        try
        {
            long size = 0;
            for(int i = 0;i < data.size();i++)
            {
                size += data.get(i).taskSize;
            }
            boostSize = " " +CleandroidMain.formatSize(size);
        }
        catch (Exception e)
        {
        }
        return boostSize;
    }

    /**
     * Scales by densityDpi/160, since 160 dpi is the baseline where one dp equals one pixel.
     * Example: 10 dp at 320 dpi gives 20 px, and 3 dp at 240 dpi gives 4.5, which the int cast
     * cuts down to 4.
     */
    public int convertDpToPixel(float dp){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Tests the FLAG_SYSTEM bit of the package's ApplicationInfo. A package the PackageManager
     * cannot find counts as a system package, so the scans leave it out.
     */
    private boolean isSystemPackage(String pkgName)
    {
        try
        {
            final PackageManager pm = cont.getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            return ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        // Unknown packages are treated as system packages
        return true;
    }

    /**
     * Adds up total PSS over the infos returned for the given pids and converts kB to bytes.
     * Example: 20480 kB gives 20971520 bytes. If the lookup throws, the sum so far is used, which
     * is 0 when nothing was read.
     */
    private long getMem(int pid[])
    {
        long memo = 0;
        try
        {
            final ActivityManager am = (ActivityManager) cont.getSystemService(Context.ACTIVITY_SERVICE);
            final Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(pid);
            for(int i = 0;i < mem.length;i++)
            {
                memo += mem[i].getTotalPss();
            }
        }
        catch (Exception e)
        {
        }
        // PSS is reported in kB
        return memo*1024;
    }


    /**
     * Exact, case-sensitive match against the list that fillIgnoreList loaded; any exception is
     * logged and treated as not ignored.
     */
    boolean isInIgnoreList(String pack)
    {
        try
        {
            if(ignoreList.contains(pack) == true)
                return true;
        }
        catch (Exception e)
        {Crashlytics.logException(e);}
        return false;
    }

    /**
     * The list is saved as one string joined by "@@". A missing value empties the list.
     * Arrays.asList gives a fixed-size list, so it can be read but not added to. This method
     * always returns false.
     */
    boolean fillIgnoreList()
    {
        final String ignoreStr= cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE)
                .getString("Cleandroid_iglisttask", null);
        try
        {
            if(ignoreStr != null)
            {
                // Example: "com.a.b@@com.c.d" gives the two entries "com.a.b" and "com.c.d".
                final String[] array = ignoreStr.split("@@");
                ignoreList = Arrays.asList(array);
            }
            else
                ignoreList = new ArrayList<>();
        }
        catch (Exception e)
        {Crashlytics.logException(e);}
        return false;
    }

    /**
     * Collator.getInstance compares names by the rules of the default locale, so accented and
     * mixed-case names sort as users expect rather than by raw char codes.
     */
    private final static Comparator<Object> sAppNameComparator
            = new Comparator<Object>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Object ob1, Object ob2)
        {
            final TaskInfoItem insApp1 = (TaskInfoItem) ob1;
            final TaskInfoItem insApp2 = (TaskInfoItem) ob2;
            return collator.compare(insApp1.appName, insApp2.appName);
        }
    };

    /**
     * Sorts by taskSize with the largest first.
     */
    private static final Comparator<Object> sSizeComparator = new Comparator<Object>() {
        @Override
        public int compare(Object ob1, Object ob2)
        {
            final TaskInfoItem insApp1 = (TaskInfoItem) ob1;
            final TaskInfoItem insApp2 = (TaskInfoItem) ob2;
            final long diff = insApp1.taskSize - insApp2.taskSize;
            // Returns the sign of the long difference instead of casting it to int, which could
            // drop high bits and flip the order. Example: 5242880 against 3145728 gives a positive
            // diff, so -1, and the larger row comes first.
            return diff == 0 ? 0 : (diff > 0 ? -1 : 1);
        }
    };

    ///////////////////////////////////////////////////// >>>> FOR SCANNING

    static Handler mHandler = new Handler();
    /**
     * Writes the current row count into the header; onDismiss posts it after removing rows.
     */
    private static Runnable mUpdateTextNum = new Runnable() {
        public void run() {
            try
            {
                TextView tmp = (TextView)rootView.findViewById(R.id.id_rambooster_header_text_num_children);
                tmp.setText(Integer.toString(data.size()));
                // Removing its own callbacks clears any extra copies that were posted more than
                // once, so the update runs once per batch.
                mHandler.removeCallbacks(mUpdateTextNum);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Ends the scan UI: resets the scan text, shows the row count, stops the spinner and, after
     * 400 ms, starts the four-step collapse of the scanning panel.
     */
    private static Runnable mStopTextScan = new Runnable() {
        public void run() {
            try
            {
                TextView tmp = (TextView)rootView.findViewById(R.id.id_ramboost_scanning_text);
                tmp.setText(R.string.ramboost_empty);
                tmp = (TextView)rootView.findViewById(R.id.id_rambooster_header_text_num_children);
                tmp.setText(Integer.toString(data.size()));
                mHandler.post(mscan_stop_spin);
                mHandler.postDelayed(mUpdateHideScan1, 400);
                mHandler.removeCallbacks(mStopTextScan);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Shows the scanning panel again at the height saved by the first collapse and resets its
     * text, so refresh can start a new scan.
     */
    private static Runnable mUpdateUnhideScan = new Runnable() {
        public void run() {
            try
            {
                LinearLayout view = (LinearLayout) rootView.findViewById(R.id.id_ramboost_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // initialScanHeight stays 0 until mUpdateHideScan1 has run once, so before any
                // collapse this sets a height of 0.
                relParam.height = initialScanHeight;
                view.setLayoutParams(relParam);
                view.setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.id_ramboost_scanning_text)).setText(R.string.ramboost_empty);
                mHandler.removeCallbacks(mUpdateUnhideScan);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * The panel's full height in pixels, measured once by mUpdateHideScan1 and shared by all the
     * collapse and unhide steps.
     */
    static int initialScanHeight = 0;
    /**
     * First collapse step, to three quarters of the full height; the next steps follow 100 ms
     * apart. Example: a 200 px panel goes to 150, then 100, 50 and 0.
     */
    private static Runnable mUpdateHideScan1 = new Runnable() {
        public void run() {
            try
            {
                LinearLayout view = (LinearLayout) rootView.findViewById(R.id.id_ramboost_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Measured only on the first collapse, while the panel still has its full height;
                // later collapses start from a panel already shortened, so measuring again would
                // give a wrong value.
                if (initialScanHeight == 0)
                    initialScanHeight = view.getHeight();
                relParam.height = 3 * initialScanHeight / 4;
                view.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan2, 100);
                mHandler.removeCallbacks(mUpdateHideScan1);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Second collapse step: half the saved height, then schedules the quarter-height step.
     */
    private static Runnable mUpdateHideScan2 = new Runnable() {
        public void run() {
            try
            {
                LinearLayout view = (LinearLayout) rootView.findViewById(R.id.id_ramboost_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                relParam.height = initialScanHeight/2;
                view.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan3, 100);
                mHandler.removeCallbacks(mUpdateHideScan2);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Third collapse step: a quarter of the saved height, then schedules the final step.
     */
    private static Runnable mUpdateHideScan3 = new Runnable() {
        public void run() {
            try
            {
                LinearLayout view = (LinearLayout) rootView.findViewById(R.id.id_ramboost_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                relParam.height = initialScanHeight/4;
                view.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan4, 100);
                mHandler.removeCallbacks(mUpdateHideScan3);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Final step: zero height and GONE, so the panel takes no space in the layout.
     */
    private static Runnable mUpdateHideScan4 = new Runnable() {
        public void run() {
            try
            {
                LinearLayout view = (LinearLayout) rootView.findViewById(R.id.id_ramboost_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                relParam.height = 0;
                view.setLayoutParams(relParam);
                view.setVisibility(View.GONE);
                // When the scan found nothing, the empty view's text is switched to the no-results
                // message.
                if(data.size() <= 0)
                    ((TextView)rootView.findViewById(R.id.rb_empty)).setText(R.string.ramboost_empty_null);
                mHandler.removeCallbacks(mUpdateHideScan4);
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Starts the progress wheel only if it is not already spinning, so a second post does not
     * reset a spin that is in progress.
     */
    private static Runnable mscan_start_spin = new Runnable() {
        public void run() {
            try
            {
                if (!pw_scanning.isSpinning)
                {
                    pw_scanning.resetCount();
                    pw_scanning.spin();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mHandler.removeCallbacks(mscan_start_spin);
        }
    };

    /**
     * Stops the wheel and resets its count; exceptions are printed and then ignored.
     */
    private static Runnable mscan_stop_spin = new Runnable() {
        public void run() {

            try
            {
                pw_scanning.stopSpinning();
                pw_scanning.resetCount();
            }
            catch (Exception e)
            {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    return;
                }
            }
            try {
                mHandler.removeCallbacks(mscan_stop_spin);
            } catch (Exception e) {
                return;
            }

        }
    };

    int scanTextIndex = 0;
}
