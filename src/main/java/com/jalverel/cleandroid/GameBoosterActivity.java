/*
 * Scans the installed apps, keeps those that match a game list, and shows them in a swipeable,
 * animated list; swiping an item launches it and shows a toast with a boost percentage.
 * onCreateView inflates the layout and resets the static list and views, and onActivityCreated
 * sets up fonts, buttons and the adapter, then starts ListAppTask. The task builds and sorts the
 * items off the UI thread; onPostExecute swaps them into the list, reinstalls the adapter
 * wrappers, saves the matched package names and posts a chain of static Runnables that stop the
 * spinner and collapse the scanning panel step by step. A boost timestamp in preferences decides,
 * once per calendar day, whether items get the boosted summary and whether the boost button shows,
 * and needRefresh makes the next onResume rescan.
 */
package com.jalverel.cleandroid;

import android.app.Activity;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements both list callbacks; setSwipeDismissAdapter registers this fragment as the dismiss
 * callback, while deleteItem only removes an item by index.
 */
public class GameBoosterActivity extends SherlockFragment implements OnDismissCallback,
        ContextualUndoAdapter.DeleteItemCallback {


    Activity act;
    PackageManager pManager;
    private SharedPreferences prefs;
    Context cont;
    private SwipeListTaskAdapter adapter;
    private ListView swipeListView;
    Button btn_rbooster, btn_add;
    Typeface font_xolonium = null;
    /**
     * Maps package-name prefixes from the game_list resource to their summary text; fillPack_Sum
     * refills it on each scan, and a repeated prefix overwrites the earlier entry.
     */
    Map<String, String> packBeg_summary = new HashMap<String, String>();
    Typeface font_digital = null;
    /**
     * Preference key for the time of the last boost, in epoch milliseconds; 0 or absent means
     * never boosted.
     */
    private final String SAVE_IS_BOOSTED = "saveisboosted";
    /**
     * These statics are shared by every instance and by the static Runnables below; onCreateView
     * reassigns them, so the Runnables always act on the most recently created view.
     */
    private static View rootView;
    private static List<TaskInfoItem> data;
    private static ProgressWheel pw_scanning;
    static final String TF_PATH_DIGITAL = "fonts/digital.ttf";
    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    /**
     * Set by a swipe or by the boost button; refresh only rescans while it is true and clears it
     * before starting the task.
     */
    public static boolean needRefresh = false;

    public static final GameBoosterActivity newInstance(String bString) {

        // The string is stored under the "bString" key and can be read back through getArguments.
        GameBoosterActivity f = new GameBoosterActivity();
        Bundle b = new Bundle();
        b.putString("bString", bString);
        f.setArguments(b);
        return f;
    }

    /**
     * Orders items by appName using the default locale's Collator rather than raw char order; any
     * element that is not a TaskInfoItem throws ClassCastException.
     */
    private static final Comparator<Object> sAppNameComparator = new Comparator<Object>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Object ob1, Object ob2) {
            final TaskInfoItem insApp1 = (TaskInfoItem) ob1;
            final TaskInfoItem insApp2 = (TaskInfoItem) ob2;
            return collator.compare(insApp1.appName, insApp2.appName);
        }
    };

    /**
     * Runs the scan in doInBackground and publishes the result in onPostExecute on the UI thread;
     * the Boolean argument is not read.
     */
    public class ListAppTask extends AsyncTask<Boolean, Void, List<TaskInfoItem>> {
        @Override
        protected List<TaskInfoItem> doInBackground(Boolean... args) {
            Resources r = cont.getResources();
            final List<TaskInfoItem> data = new ArrayList<TaskInfoItem>();
            // Must run before the loop so that getSumm has the prefix map to match against.
            fillPack_Sum();
            final List<ApplicationInfo> packagess = pManager.getInstalledApplications(0);
            for (int i = 0; i < packagess.size(); i++) {
                ApplicationInfo pack = packagess.get(i);
                if (!CleandroidMain.isInvalidPackage(pManager, pack)) {

                    // A null summary means the package matched neither a prefix nor the saved game
                    // list, so it is skipped.
                    String summ = getSumm(pack.packageName);
                    if (summ != null) {
                        try {
                            ApplicationInfo packi = pManager.getApplicationInfo(pack.packageName, 0);
                            String appName = packi.loadLabel(pManager).toString();
                            Drawable appIcon;
                            try {
                                appIcon = packi.loadIcon(pManager);
                            } catch (Exception | Error e) {
                                appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
                            }
                            boolean isalreadyboosted = false;
                            // Checked once per package but gives the same answer for the whole
                            // scan unless the day changes mid-scan; when it is true, every item's
                            // summary is replaced by the boosted text.
                            if (isAlreadyBoosted()) {
                                isalreadyboosted = true;
                                summ = r.getString(R.string.game_toast_boosted_summary);
                            }
                            TaskInfoItem ti = new TaskInfoItem(cont, act, appName,
                                    pack.packageName, summ, appIcon, 0, true, isalreadyboosted, false);
                            data.add(ti);

                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                    }
                }
            }
            Collections.sort(data, sAppNameComparator);
            return data;
        }

        @Override
        protected void onPostExecute(final List<TaskInfoItem> result) {
            // Refills the static list in place, because the adapter was built around this same
            // list object and would not see a new one.
            data.clear();
            data.addAll(result);
            adapter.notifyDataSetChanged();
            // Both calls set the ListView's adapter, so the animation wrapper, which is set last,
            // is the one installed.
            setSwipeDismissAdapter();
            setAnimateAdapters();
            mHandler.post(mStopTextScan);
            // Stays null when nothing matched, so a null list is stored in that case.
            String gList = null;
            final SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref", 0);
            if (!data.isEmpty()) {
                gList = "";
            }
            // Joins the package names with "@@" separators: ["a.b", "c.d"] becomes "a.b@@c.d@@",
            // and the trim below turns it into "a.b@@c.d".
            for (int i = 0; i < data.size(); i++) {
                gList+=data.get(i).packageName;
                gList+="@@";
            }
            if (gList != null && gList.length() > 2) {
                gList = gList.substring(0, gList.length() - 2);
            }
            // getSumm reads this saved list back on the next scan to match packages exactly.
            pref.edit().putString("Cleandroid_gamelist", gList).commit();
        }
    }

    /**
     * Each resource entry is "prefix#summary"; an entry without '#' makes items[1] throw, which is
     * logged and skipped, and any parts after the second are ignored.
     */
    private void fillPack_Sum() {
        String[] prSaved = cont.getResources().getStringArray(R.array.game_list);
        for (int i = 0; i < prSaved.length; i++) {
            try {
                final String[] items = prSaved[i].split("#");
                packBeg_summary.put(items[0], items[1]);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        // Starts a rescan, if one is pending, before the superclass resumes.
        this.refresh();
        super.onResume();
    }

    /**
     * Shows the scanning panel again, puts the plain adapter back while scanning, and starts the
     * spinner; onPostExecute later restores the wrapped adapters and collapses the panel.
     */
    private void refresh() {
        if (needRefresh) {
            mHandler.post(mUpdateUnhideScan);
            swipeListView.setAdapter(adapter);
            mHandler.post(mscan_start_spin);
            needRefresh = false;
            try {
                // From API 11 on, the plain execute() runs tasks one after another, so the thread
                // pool is used to let this scan run in parallel with other tasks.
                if (Build.VERSION.SDK_INT >= 11) {
                    new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                } else {
                    new ListAppTask().execute(true);
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void deleteItem(int position) {
        // Removing by index shifts every later item up by one; the adapter is then told to redraw.
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void setAnimateAdapters() {
        // Nests the swing-right animation inside the swing-bottom one around the base adapter.
        final AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
                new SwingRightInAnimationAdapter(adapter));
        animAdapter.setAbsListView(swipeListView);
        swipeListView.setAdapter(animAdapter);
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Marks the list for a rescan on the next resume, because a launched game may have changed
        // state.
        needRefresh = true;
        String bPerc = "20%";
        String appName = "";
        try {
            // Positions arrive in descending order, so bPerc and appName end up from the lowest
            // position; items are launched but not removed from data, and any exception stops the
            // loop while the toast still shows.
            for (int position : reverseSortedPositions) {
                bPerc = getPercFromSummary(data.get(position).summary);
                data.get(position).Launch();
                appName = data.get(position).appName;
            }

        } catch (Exception e) {
        }
        // Updates the header count from data.size().
        mHandler.post(mUpdateTextNum);
        Toast.makeText(cont, appName + " " + cont.getResources().getString(R.string.game_toast_boosted) + " " + bPerc,
                Toast.LENGTH_LONG).show();
    }

    /**
     * For "Boost 10-20%": split on "%" gives "Boost 10-20", split on "-" gives ["Boost 10", "20"],
     * and 20 becomes a random value from 10% to 20%; a summary without '-' throws
     * ArrayIndexOutOfBoundsException, which this catch does not handle, so it reaches the caller.
     */
    private String getPercFromSummary(String summ) {
        String[] s = summ.split("%")[0].split("-");
        String ret = "20%";
        try {
            ret = getRand(Integer.parseInt(s[1]));
        } catch (NumberFormatException nfe) {
        }
        return ret;
    }

    /**
     * nextInt(11) returns 0 to 10, so the result lies between end-10 and end; getRand(28) yields
     * 18% to 28%.
     */
    String getRand(int end) {
        Random rn = new Random();
        int i1 = rn.nextInt(11);
        return Integer.toString(end - i1) + "%";
    }

    private void setSwipeDismissAdapter() {
        // Passes this fragment as the OnDismissCallback, so finished swipes go to onDismiss.
        final SwipeDismissAdapter ada = new SwipeDismissAdapter(adapter, this);
        ada.setAbsListView(swipeListView);
        ada.setIsParentHorizontalScrollContainer(true);
        ada.setFrontViewResId(R.id.front);
        ada.setBackLTViewResId(R.id.backTextLeft);
        ada.setBackRTViewResId(R.id.backTextRight);
        // Move direction 2 is passed through to the swipe library as is.
        ada.setMoveDirection(2);
        // The game_empty view shows in place of the list whenever the adapter has no items.
        swipeListView.setEmptyView(rootView.findViewById(R.id.game_empty));
        swipeListView.setAdapter(ada);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the fragment instance across configuration changes.
        this.setRetainInstance(true);
        act = getActivity();
        // The application context is used for resources, preferences, services and starting
        // activities, which is why the add intent below needs FLAG_ACTIVITY_NEW_TASK.
        cont = getActivity().getApplicationContext();
        pManager = cont.getPackageManager();
        prefs = cont.getSharedPreferences("Cleandroid_pref",
                Context.MODE_PRIVATE);
        // Relies on onCreateView having already created the static data list, which the fragment
        // lifecycle guarantees.
        adapter = new SwipeListTaskAdapter(cont, data);
        btn_rbooster = (Button) rootView.findViewById(R.id.id_button_gamebooster);
        btn_add = (Button) rootView.findViewById(R.id.id_button_add_game);
        // CHANGE TYPEFACE
        font_xolonium = Typeface.createFromAsset(cont.getAssets(),
                TF_PATH_XOLONIUM);
        font_digital = Typeface.createFromAsset(cont.getAssets(),
                TF_PATH_DIGITAL);
        btn_rbooster.setTypeface(font_xolonium);
        btn_add.setTypeface(font_xolonium);

        TextView tv = (TextView) rootView.findViewById(R.id.id_game_scanning_text);
        tv.setTypeface(font_xolonium);
        TextView tv1 = (TextView) rootView.findViewById(R.id.id_game_header_title);
        tv1.setTypeface(font_xolonium);
        TextView tv2 = (TextView) rootView.findViewById(R.id.id_game_header_text_num_children);
        tv2.setTypeface(font_digital);

        // If a boost was saved today, the button stays hidden and the service is restarted on each
        // creation.
        if (isAlreadyBoosted()) {
            btn_rbooster.setVisibility(View.GONE);
            startGBService();
        } else {
            btn_rbooster.setVisibility(View.VISIBLE);
        }

        btn_rbooster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRefresh = true;
                // Saves the current time so that isAlreadyBoosted is true for the rest of the day;
                // needRefresh, set just above, makes the refresh below rescan so that items show
                // the boosted summary.
                prefs.edit()
                        .putLong(SAVE_IS_BOOSTED,
                                Calendar.getInstance().getTime()
                                        .getTime())
                        .commit();
                btn_rbooster.setVisibility(View.GONE);
                startGBService();
                refresh();
                Toast.makeText(cont, cont.getResources().getString(R.string.game_header) + " " + cont.getResources().getString(R.string.game_toast_boosted) + " " + getRand(28), Toast.LENGTH_LONG)
                        .show();

            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(cont, AddActivity.class);
                in.putExtra("addtypekey", 1);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cont.startActivity(in);
            }
        });
        // The plain adapter shows while the scan runs; onPostExecute replaces it with the swipe
        // and animation wrappers.
        swipeListView.setAdapter(adapter);
        mHandler.post(mscan_start_spin);
        tv.setText(R.string.game_empty);
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                new ListAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            } else {
                new ListAppTask().execute(true);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Stops any running instance first so that startService always begins a fresh run; a failure
     * to stop is ignored.
     */
    void startGBService() {
        Intent i = new Intent(cont, ServiceGameBooster.class);
        try {
            cont.stopService(i);
        } catch (Exception e) {
        }
        cont.startService(i);
    }

    /**
     * True only when a timestamp exists and CleandroidMain.daysBetween reports 0 days between it
     * and now; the stored default 0 stands for no boost yet.
     */
    private boolean isAlreadyBoosted() {
        boolean z = false;
        long timeNow = Calendar.getInstance().getTime().getTime();
        long savedTime = prefs.getLong(SAVE_IS_BOOSTED, 0);
        if (savedTime != 0) {
            Date prevSavedDate = new Date(savedTime);
            Date todaysDate = new Date(timeNow);
            if (CleandroidMain.daysBetween(prevSavedDate, todaysDate) == 0) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            CleandroidMain.CheckChangeLanguage(getActivity(), getActivity().getApplicationContext());
        } catch (Exception ex) {
        }
        // Inflated with attachToRoot false; the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.game_booster_layout, container,
                false);
        // Creates a new static list on each view creation, so any earlier instance's list is
        // replaced.
        data = new ArrayList<TaskInfoItem>();
        swipeListView = (ListView) rootView.findViewById(R.id.game_list);
        pw_scanning = (ProgressWheel) rootView.findViewById(R.id.id_game_progresswheel_scanning);
        return rootView;
    }

    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // densityDpi/160 is the pixels-per-dp factor: 10dp at 320 dpi gives 20px, and the cast
        // truncates any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Prefix matches come first, in HashMap key order, so if two prefixes both match, which
     * summary wins depends on that order; next an exact match in the saved game list gives "Boost
     * 10-20%"; otherwise, or on any exception, it returns null.
     */
    private String getSumm(String pack) {
        Object[] l = packBeg_summary.keySet().toArray();
        try {
            for (int i = 0; i < l.length; i++) {
                if (pack.startsWith(l[i].toString())) {
                    return packBeg_summary.get(l[i].toString());
                }
            }
            String str = cont.getSharedPreferences("Cleandroid_pref", 0).getString("Cleandroid_gamelist", null);
            if (str != null) {
                String[] sa = str.split("@@");
                for (String s : sa) {
                    if (s.equals(pack)) {
                        return "Boost 10-20%";
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class, and
     * every Runnable below is posted to it.
     */
    static Handler mHandler = new Handler();

    /**
     * Shows the current item count in the header's digital counter.
     */
    private static Runnable mUpdateTextNum = new Runnable() {
        public void run() {
            try {
                TextView tv1 = (TextView) rootView.findViewById(R.id.id_game_header_text_num_children);
                tv1.setText(Integer.toString(data.size()));
                // Drops any further queued copies of this Runnable so that one count update runs
                // per batch.
                mHandler.removeCallbacks(mUpdateTextNum);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Starts the closing sequence: sets the text, stops the spinner, then after 400 ms begins
     * collapsing the scanning panel.
     */
    private static Runnable mStopTextScan = new Runnable() {
        public void run() {
            try {
                TextView tv = (TextView) rootView.findViewById(R.id.id_game_scanning_text);
                tv.setText(R.string.game_empty);
                TextView tv1 = (TextView) rootView.findViewById(R.id.id_game_header_text_num_children);
                tv1.setText(Integer.toString(data.size()));
                mHandler.post(mscan_stop_spin);
                mHandler.postDelayed(mUpdateHideScan1, 400);
                mHandler.removeCallbacks(mStopTextScan);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Reopens the scanning panel at the height recorded on the first collapse.
     */
    private static Runnable mUpdateUnhideScan = new Runnable() {
        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_game_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                relParam.height = initialScanHeight;
                linScan.setLayoutParams(relParam);
                linScan.setVisibility(View.VISIBLE);
                TextView tv = (TextView) rootView.findViewById(R.id.id_game_scanning_text);
                tv.setText(R.string.game_empty);
                mHandler.removeCallbacks(mUpdateUnhideScan);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Recorded once, on the first collapse, and static, so it outlives this instance.
     */
    static int initialScanHeight = 0;
    int scanTextIndex = 0;

    /**
     * First collapse step, to three quarters; with a 200px panel the steps give 150, 100, 50 and
     * then 0, 100 ms apart.
     */
    private static Runnable mUpdateHideScan1 = new Runnable() {
        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_game_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (initialScanHeight == 0) {
                    initialScanHeight = linScan.getHeight();
                }
                // Integer division truncates, so 201px gives 150.
                relParam.height = (initialScanHeight * 3) / 4;
                linScan.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan2, 100);
                mHandler.removeCallbacks(mUpdateHideScan1);
            } catch (Exception e) {
            }
        }
    };
    private static Runnable mUpdateHideScan2 = new Runnable() {
        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_game_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Second step: half the recorded height.
                relParam.height = initialScanHeight / 2;
                linScan.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan3, 100);
                mHandler.removeCallbacks(mUpdateHideScan2);
            } catch (Exception e) {
            }
        }
    };
    private static Runnable mUpdateHideScan3 = new Runnable() {
        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_game_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Third step: a quarter of the recorded height.
                relParam.height = initialScanHeight / 4;
                linScan.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan4, 100);
                mHandler.removeCallbacks(mUpdateHideScan3);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Final step: hides the panel entirely and, when the scan found nothing, shows the no-games
     * message in the empty view.
     */
    private static Runnable mUpdateHideScan4 = new Runnable() {
        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_game_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                relParam.height = 0;
                linScan.setLayoutParams(relParam);
                linScan.setVisibility(View.GONE);
                if (data.size() <= 0) {
                    TextView tv = (TextView) rootView.findViewById(R.id.game_empty);
                    tv.setText(R.string.game_empty_null);
                }
                mHandler.removeCallbacks(mUpdateHideScan4);
            } catch (Exception e) {
            }
        }
    };

    private static Runnable mscan_start_spin = new Runnable() {
        public void run() {
            try {
                // Resets and spins only when the wheel is idle, so repeated posts do not restart a
                // spin already running.
                if (!pw_scanning.isSpinning) {
                    pw_scanning.resetCount();
                    pw_scanning.spin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.removeCallbacks(mscan_start_spin);
        }
    };
    private static Runnable mscan_stop_spin = new Runnable() {
        public void run() {
            try {
                // Stops the wheel and resets its count so that the next start_spin begins from
                // zero.
                pw_scanning.stopSpinning();
                pw_scanning.resetCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mHandler.removeCallbacks(mscan_stop_spin);
            } catch (Exception e) {
            }
        }
    };
}
