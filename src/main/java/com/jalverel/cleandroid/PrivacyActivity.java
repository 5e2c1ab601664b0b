/*
 * Lists privacy-related data in four sticky-header sections and lets the user clean the checked
 * entries. onCreate wires up the list and the clean button, then starts AsyncTaskUILoader. Its
 * doInBackground calls fillItems to build the items and the section start indices. Its
 * onPostExecute copies them into the static lists, builds a PrivacyAdapter and posts the runnables
 * that attach it, stop the progress wheel and collapse the scanning panel. While the activity is
 * resumed, mUpdateUI checks needRefresh once a second; the clean button sets it after cleaning, so
 * refresh reopens the panel and runs a new scan.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * TargetApi lets lint accept calls such as executeOnExecutor, which needs API 11; each place that
 * starts a scan checks SDK_INT >= 11 and falls back to execute() below it.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PrivacyActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    /**
     * Set to true by the clean button after at least one item was cleaned; mUpdateUI reads it on
     * its next tick and calls refresh, which resets it to false, so each request causes one
     * rescan. Being static, it is shared by all instances.
     */
    public static boolean needRefresh = false;
    /**
     * Both lists are static, so they outlive any single instance; each scan fills its own lists on
     * a background thread, and onPostExecute copies them into these on the main thread, where the
     * adapter reads the same list objects.
     */
    private static List<PrivacyItem> mPrivacyItems = new ArrayList<PrivacyItem>();
    private static List<Integer> mHeaderIndices = new ArrayList<Integer>();
    private PrivacyAdapter mAdapter;
    private StickyListHeadersListView stickyList;
    /**
     * Polling loop on mHandler: onResume starts it, onPause stops it, and it reposts itself every
     * 1000 ms, so a clean is followed by a rescan within about a second. Anything thrown inside
     * the try before postDelayed ends the loop until the next onResume.
     */
    private Runnable mUpdateUI = new Runnable() {
        public void run() {
            try {
                if (needRefresh)
                    refresh();
                mHandler.postDelayed(mUpdateUI, 1000);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending posts of mUpdateUI so no refresh or new scan starts while the activity is
        // paused.
        mHandler.removeCallbacks(mUpdateUI);
    }

    @Override
    public void onResume() {
        // Runs the first tick at once, so a needRefresh set while paused is acted on as soon as
        // the activity returns.
        this.mHandler.post(mUpdateUI);
        super.onResume();
    }

    /**
     * Clears the flag first so the poll cannot start a second scan, empties the adapter and
     * reopens the scanning panel through mUpdateUnhideScan, then starts a new AsyncTaskUILoader,
     * whose onPreExecute restarts the text and spinner. If the first block throws, no scan is
     * started.
     */
    private void refresh() {
        try {
            needRefresh = false;
            if (mAdapter != null)
                mAdapter.clear();
            this.mHandler.post(mUpdateUnhideScan);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // On API 11 and up the task runs on THREAD_POOL_EXECUTOR, so it can run alongside
            // other AsyncTasks; below that execute() is used.
            if (Build.VERSION.SDK_INT >= 11) {
                new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            } else {
                new AsyncTaskUILoader().execute(true);
            }
        } catch (Exception e) {
        }
    }

    Typeface font_xolonium = null;
    Context cont = null;
    /**
     * Scratch list filled by getAllFilesOfDir and returned by getGeneralPrivacyLink; it is cleared
     * on every call, so a caller must copy it before the next call.
     */
    List<CharSequence> fileNames = new ArrayList<CharSequence>();
    String exc = "";
    /**
     * Looked up in onCreate; only mscan_start_spin and mscan_stop_spin drive it.
     */
    ProgressWheel pw_scanning = null;
    /**
     * Created while the activity is constructed, so it posts to the main thread; every
     * view-touching runnable below runs through it.
     */
    Handler mHandler = new Handler();
    /**
     * Restores the scanning panel to initialScanHeight and makes it visible again, undoing the
     * height 0 and GONE state that mUpdateHideScan4 leaves behind.
     */
    private Runnable mUpdateUnhideScan = new Runnable() {

        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) findViewById(R.id.id_privacy_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                relParam.height = initialScanHeight;
                linScan.setLayoutParams(relParam);
                linScan.setVisibility(View.VISIBLE);
                // Each runnable ends by removing its own pending posts, so duplicate posts queued
                // in the meantime are dropped.
                mHandler.removeCallbacks(mUpdateUnhideScan);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Posted by onPreExecute to put the scanning message back at the start of each scan.
     */
    private Runnable mUpdateTextScan = new Runnable() {

        public void run() {
            try {
                ((TextView) findViewById(R.id.id_privacy_scanning_text)).setText(R.string.privacy_scanning_default);
                mHandler.removeCallbacks(mUpdateTextScan);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Full height of the scanning panel, captured by mUpdateHideScan1 on its first run and kept
     * static, so later collapses and mUpdateUnhideScan reuse the same value.
     */
    static int initialScanHeight = 0;
    /**
     * Starts the finish sequence 400 ms after onPostExecute: it shows the scanned text, stops the
     * wheel, and 400 ms later begins the collapse chain.
     */
    private Runnable mStopTextScan = new Runnable() {

        public void run() {
            try {
                ((TextView) findViewById(R.id.id_privacy_scanning_text)).setText(R.string.text_scanned);
                mHandler.post(mscan_stop_spin);
                mHandler.postDelayed(mUpdateHideScan1, 400);
                mHandler.removeCallbacks(mStopTextScan);
            } catch (Exception e) {
            }
        }
    };

    int scanTextIndex = 0;
    /**
     * First collapse step: records the panel height if not yet known, shrinks the panel to three
     * quarters, then schedules the next step 100 ms later. With a 201 px panel, integer math gives
     * 603 / 4 = 150 px.
     */
    private Runnable mUpdateHideScan1 = new Runnable() {

        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) findViewById(R.id.id_privacy_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Read only while still 0, so the height is measured with the panel fully open
                // rather than after it has been shrunk.
                if (initialScanHeight == 0) {
                    initialScanHeight = linScan.getHeight();
                }
                relParam.height = initialScanHeight * 3 / 4;
                linScan.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan2, 100);
                mHandler.removeCallbacks(mUpdateHideScan1);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Second step: half height, e.g. 201 / 2 = 100 px, then the third step after 100 ms.
     */
    private Runnable mUpdateHideScan2 = new Runnable() {

        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) findViewById(R.id.id_privacy_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                relParam.height = initialScanHeight / 2;
                linScan.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan3, 100);
                mHandler.removeCallbacks(mUpdateHideScan2);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Third step: a quarter, e.g. 201 / 4 = 50 px, then the last step after 100 ms.
     */
    private Runnable mUpdateHideScan3 = new Runnable() {

        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) findViewById(R.id.id_privacy_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                relParam.height = initialScanHeight / 4;
                linScan.setLayoutParams(relParam);
                mHandler.postDelayed(mUpdateHideScan4, 100);
                mHandler.removeCallbacks(mUpdateHideScan3);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Final step: height 0 and GONE, so the list gets the space; the collapse spans about 300 ms
     * after the first step.
     */
    private Runnable mUpdateHideScan4 = new Runnable() {

        public void run() {
            try {
                LinearLayout linScan = (LinearLayout) findViewById(R.id.id_privacy_scanning_lin_layout);
                LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                relParam.height = 0;
                linScan.setLayoutParams(relParam);
                linScan.setVisibility(View.GONE);
                // The empty view gets the no-data message only here, after scanning has ended, so
                // an empty list is not reported while the scan is still shown.
                if (mPrivacyItems.size() <= 0) {
                    ((TextView) findViewById(R.id.empty)).setText(R.string.privacy_empty_null);
                }
                mHandler.removeCallbacks(mUpdateHideScan4);
            } catch (Exception e) {
            }

        }
    };
    /**
     * Resets the count and spins only when the wheel is not already spinning, so posts from
     * back-to-back scans do not restart it.
     */
    private Runnable mscan_start_spin = new Runnable() {

        public void run() {
            try {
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
    private Runnable mscan_stop_spin = new Runnable() {

        public void run() {
            try {
                pw_scanning.stopSpinning();
                pw_scanning.resetCount();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                }
            }

            try {
                mHandler.removeCallbacks(mscan_stop_spin);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Attaches the adapter that onPostExecute just replaced and tells it to redraw; being posted,
     * it runs on the main thread after that assignment.
     */
    private Runnable mset_list = new Runnable() {

        public void run() {
            try {
                stickyList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                }
            }

            try {
                mHandler.removeCallbacks(mset_list);
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * doInBackground fills this task's own lists off the main thread; they are copied into the
     * shared static lists, and the adapter is built and attached, only in onPostExecute on the
     * main thread.
     */
    private class AsyncTaskUILoader extends AsyncTask<Boolean, String, Boolean> {
        /**
         * Each task owns fresh lists, so a running scan never writes to the static lists that the
         * attached adapter is reading.
         */
        private final List<PrivacyItem> mItems = new ArrayList<PrivacyItem>();
        private final List<Integer> mHeaders = new ArrayList<Integer>();
        @Override
        protected void onPreExecute() {
            // Both are posted rather than run directly, so the text reset and the spinner start go
            // through the main-thread queue ahead of the later finish runnables.
            mHandler.post(mUpdateTextScan);
            mHandler.post(mscan_start_spin);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // fillItems reads resources, installed packages and external storage off the main
            // thread; it gets this task's lists as parameters, so it never writes the shared ones.
            fillItems(mItems, mHeaders);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The static lists are cleared and refilled in place on the main thread, so anything
            // holding these list objects sees the new contents.
            mPrivacyItems.clear();
            mPrivacyItems.addAll(mItems);
            mHeaderIndices.clear();
            mHeaderIndices.addAll(mHeaders);
            // A new adapter is built for every scan over the static lists and the section starts
            // produced by fillItems.
            mAdapter = new PrivacyAdapter(cont, mPrivacyItems, mHeaderIndices, mHandler);
            mHandler.post(mset_list);
            scanTextIndex = 0;
            // Starts the finish chain; mset_list, posted just before with no delay, runs first.
            mHandler.postDelayed(mStopTextScan, 400);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        try {
            // Called before setContentView; any exception from it is ignored and the activity
            // carries on.
            CleandroidMain.CheckChangeLanguage(this, this);
        } catch (Exception e) {
        }
        setContentView(R.layout.privacy_activity);
        // fillItems and the click handler reach resources, preferences and the package manager
        // through cont, so it must be set before the scan below starts.
        cont = this;

        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        // The list shows R.id.empty whenever the adapter has no rows; mUpdateHideScan4 changes its
        // text once a finished scan found nothing.
        stickyList.setEmptyView(findViewById(R.id.empty));
        stickyList.setDrawingListUnderStickyHeader(false);
        stickyList.setAreHeadersSticky(true);
        if (Build.VERSION.SDK_INT < 14)
            getSupportActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.actionbar_background_color_green));
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.privacy_logo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Button btn_privacy_clean = ((Button) findViewById(R.id.id_button_privacy_clean));

        font_xolonium = Typeface.createFromAsset(getAssets(), TF_PATH_XOLONIUM);
        btn_privacy_clean.setTypeface(font_xolonium);
        TextView tv = ((TextView) findViewById(R.id.id_privacy_scanning_text));
        tv.setTypeface(font_xolonium);

        SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
        // Usage counter: a missing value reads as 1 and is stored incremented, so the first open
        // writes 2 and the next writes 3; commit() writes synchronously.
        long nu = pref.getLong("Cleandroid_numused", 1);
        pref.edit().putLong("Cleandroid_numused", ++nu).commit();

        pw_scanning = (ProgressWheel) this.findViewById(R.id.id_privacy_progresswheel_scanning);

        // Cleans every checked item in the static list, then sets needRefresh so the polling loop
        // rescans. The Cleandroid_nu_privacy counter defaults to 0, so the first press stores 1.
        btn_privacy_clean.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                try {
                    SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
                    long nu = pref.getLong("Cleandroid_nu_privacy", 0);
                    pref.edit().putLong("Cleandroid_nu_privacy", ++nu).commit();
                } catch (Exception ex) {
                }
                boolean sele = false;
                for (PrivacyItem pi : mPrivacyItems) {
                    if (pi.isCheckboxSelected) {
                        pi.Clean();
                        sele = true;
                    }
                }
                // When nothing was checked, a toast asks for a selection and no rescan is
                // requested.
                if (sele) {
                    needRefresh = true;
                    Toast.makeText(cont, R.string.privacy_toast_cleaned, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(cont, R.string.privacy_toast_select_something, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Initial scan; every later scan is started by refresh.
        try {

            if (Build.VERSION.SDK_INT >= 11) {
                new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            } else {
                new AsyncTaskUILoader().execute(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {

            // The Up button takes the same steps as the back key in onKeyDown: clear the adapter,
            // finish, slide out.
            case android.R.id.home:
                if (mAdapter != null)
                    mAdapter.clear();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
            boolean currentlySticky) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    /**
     * Builds four sections in order and records in the header list the index of each section's
     * first item, giving [0, a, b, c], where a, b and c are the item counts after sections one to
     * three. Example: history, search and Play found, 1 saved item and no chat items gives [0, 3,
     * 4, 4], so an empty section starts at the same index as the next. The parameters shadow the
     * static fields.
     */
    private void fillItems(List<PrivacyItem> mPrivacyItems, List<Integer> mHeaderIndices) {
        Resources r = cont.getResources();
        mPrivacyItems.clear();
        mHeaderIndices.clear();

        mHeaderIndices.add(0);

        // Below API 18 the stock browser package is used, from 18 on Chrome; in both cases history
        // and search are kept only when their lookup set numPrivacy above 0.
        if (Build.VERSION.SDK_INT < 18) {
            // The int after the package name matches the section the item lands in: 0 here, 1 for
            // saved data, 2 for chats and 3 for the last section.
            PrivacyItem pib = new PrivacyItem(r.getString(R.string.privacy_browser_history), cont, this,
                    r.getString(R.string.privacy_browser_history_summary), "com.android.browser", 0,
                    r.getDrawable(R.drawable.icon_default_browser), true, true, true, 1, false,
                    null, null, null);
            pib.getBrowserHistory();
            if (pib.numPrivacy > 0)
                mPrivacyItems.add(pib);
            PrivacyItem pis = new PrivacyItem(r.getString(R.string.privacy_browser_search), cont, this,
                    r.getString(R.string.privacy_search_summary), "com.android.browser", 0,
                    r.getDrawable(R.drawable.icon_default_browser), true, true, true, 2, false, null,
                    null, null);
            pis.getBrowserSearch();
            if (pis.numPrivacy > 0)
                mPrivacyItems.add(pis);
        } else {
            PrivacyItem pib = new PrivacyItem(r.getString(R.string.privacy_browser_history), cont, this,
                    r.getString(R.string.privacy_browser_history_summary), "com.android.chrome", 0,
                    r.getDrawable(R.drawable.icon_chrome), true, true, true, 1, false, null,
                    null, null);
            pib.getBrowserHistory();
            if (pib.numPrivacy > 0)
                mPrivacyItems.add(pib);
            PrivacyItem pis = new PrivacyItem(r.getString(R.string.privacy_browser_search), cont, this,
                    r.getString(R.string.privacy_search_terms_summary), "com.android.chrome", 0,
                    r.getDrawable(R.drawable.icon_chrome), true, true, true, 2, false, null,
                    null, null);
            pis.getBrowserSearch();
            if (pis.numPrivacy > 0)
                mPrivacyItems.add(pis);
        }
        PrivacyItem pigp = new PrivacyItem(r.getString(R.string.privacy_google_play), cont, this,
                r.getString(R.string.privacy_search_summary), "com.android.vending", 0,
                r.getDrawable(R.drawable.icon_play_store), true, true, true, 3, false, null,
                null, null);
        pigp.getGooglePlaySearch();
        if (pigp.numPrivacy > 0)
            mPrivacyItems.add(pigp);

        // Below API 16 the Maps and Gmail items are added without any count check.
        if (Build.VERSION.SDK_INT < 16) {
            mPrivacyItems.add(new PrivacyItem(r.getString(R.string.privacy_map), cont, this,
                    r.getString(R.string.privacy_map_summary), "com.google.android.maps", 0,
                    r.getDrawable(R.drawable.icon_maps), true, true, true, 4, false, null, null, null));
            mPrivacyItems.add(new PrivacyItem(r.getString(R.string.privacy_gmail_search), cont, this,
                    r.getString(R.string.privacy_search_terms_summary), "com.google.android.gmail", 0,
                    r.getDrawable(R.drawable.icon_gmail), true, true, true, 5, false, null, null,
                    null));

        }

        PackageManager pm = cont.getPackageManager();
        // End of the first section and start of the saved-data section.
        mHeaderIndices.add(mPrivacyItems.size());

        // Entries are "package#title#summary#path"
        String[] prSaved = r.getStringArray(R.array.privacy_saved_list);
        for (int i = 0; i < prSaved.length; i++) {
            try {
                // An entry with fewer than four fields throws when items[3] is read; the catch
                // logs it and the loop moves on to the next entry.
                String[] items = prSaved[i].split("#");
                if (isPackageExisted(items[0])) {
                    List<CharSequence> ch = new ArrayList<CharSequence>();
                    // Copies the shared fileNames list at once, because the next call clears it.
                    // Unmounted storage or a missing directory yields no files, and the entry is
                    // then skipped.
                    ch.addAll(getGeneralPrivacyLink(items[3]));

                    if (ch.size() > 0) {
                        Drawable ic;
                        try {
                            // Falls back to the default icon if the package can no longer be found
                            // after the isPackageExisted check.
                            ic = pm.getApplicationIcon(items[0]);
                        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                            ic = r.getDrawable(R.drawable.def_app_icon);
                        }

                        // One flag per found file, all set to true.
                        boolean itemToggled[] = new boolean[ch.size()];
                        Arrays.fill(itemToggled, true);

                        // The item gets the external storage root plus the entry's path field, the
                        // same directory that was just scanned.
                        mPrivacyItems.add(new PrivacyItem(items[1], cont, this, items[2], items[0], 1,
                                ic, true, true, false, 0, false, Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + items[3], ch, itemToggled));
                    }
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }

        // Start of the chat section; its entries are handled like the saved ones but with section
        // value 2.
        mHeaderIndices.add(mPrivacyItems.size());

        String[] prChat = r.getStringArray(R.array.privacy_chat_list);
        for (int i = 0; i < prChat.length; i++) {
            try {
                String[] items = prChat[i].split("#");
                if (isPackageExisted(items[0])) {
                    List<CharSequence> ch = new ArrayList<CharSequence>();
                    ch.addAll(getGeneralPrivacyLink(items[3]));

                    if (ch.size() > 0) {
                        Drawable ic;
                        try {
                            ic = pm.getApplicationIcon(items[0]);
                        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                            ic = r.getDrawable(R.drawable.def_app_icon);
                        }

                        boolean itemToggled[] = new boolean[ch.size()];
                        Arrays.fill(itemToggled, true);

                        mPrivacyItems.add(new PrivacyItem(items[1], cont, this, items[2], items[0], 2,
                                ic, true, true, false, 0, false, Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + items[3], ch, itemToggled));
                    }
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
        // Start of the last section; call log, SMS and Google search are always added, YouTube
        // only when it is installed.
        mHeaderIndices.add(mPrivacyItems.size());

        mPrivacyItems.add(new PrivacyItem(r.getString(R.string.privacy_call_log), cont, this,
                r.getString(R.string.privacy_call_log_summary), "", 3,
                r.getDrawable(R.drawable.colored_icon_calllog), false, false, true, 8, false, null, null, null));

        mPrivacyItems.add(new PrivacyItem(r.getString(R.string.privacy_sms), cont, this, r.getString(R.string.privacy_sms_summary), "", 3,
                r.getDrawable(R.drawable.colored_icon_sms), false, false, true, 9, false, null, null, null));

        if (isPackageExisted("com.google.android.youtube")) {
            Drawable df = r.getDrawable(R.drawable.def_app_icon);
            Drawable icyou;
            try {
                icyou = pm.getApplicationIcon("com.google.android.youtube");
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                icyou = r.getDrawable(R.drawable.def_app_icon);
            }
            mPrivacyItems.add(new PrivacyItem(r.getString(R.string.privacy_youtube), cont, this,
                    r.getString(R.string.privacy_search_summary), "com.google.android.youtube", 3,
                    icyou, false, false, true, 6, false, null, null, null));
        }

        mPrivacyItems.add(new PrivacyItem(r.getString(R.string.privacy_google_search), cont, this,
                r.getString(R.string.privacy_search_summary), "com.android.quicksearchbox", 3,
                r.getDrawable(R.drawable.icon_google_search), false, false, true, 7, false, null, null, null));

        // Settings entries need no path and no file scan; only the package check decides, and just
        // the first three fields are read.
        String[] prSettings = r.getStringArray(R.array.privacy_settings_list);
        for (int i = 0; i < prSettings.length; i++) {
            try {
                String[] items = prSettings[i].split("#");
                if (isPackageExisted(items[0])) {
                    Drawable ic;
                    try {
                        ic = pm.getApplicationIcon(items[0]);
                    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                        ic = r.getDrawable(R.drawable.def_app_icon);
                    }

                    mPrivacyItems.add(new PrivacyItem(items[1], cont, this, items[2], items[0], 3,
                            ic, false, false, false, 0, true, null, null, null));
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

        }
    }

    /**
     * Returns the shared fileNames list itself, not a copy. When storage is mounted, read-only
     * included, it holds every file under the external storage root plus path; otherwise it is
     * empty.
     */
    private List<CharSequence> getGeneralPrivacyLink(String path) {
        String state = Environment.getExternalStorageState();
        fileNames.clear();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            getAllFilesOfDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path));
        }
        return fileNames;
    }

    private void getAllFilesOfDir(File directory) {
        // listFiles returns null when the path is missing or is not a directory, which ends the
        // walk for that path.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file == null)
                    continue;
                // Walks depth first: subdirectories are entered recursively, only non-directory
                // entries are added, as absolute paths, and empty directories add nothing.
                if (file.isDirectory())
                    getAllFilesOfDir(file);
                else
                    fileNames.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Writes sBody to a file in a CleanDroid folder at the external storage root, creating the
     * folder if needed. FileWriter without append replaces any earlier contents; an IOException is
     * printed and swallowed.
     */
    public void generateNoteOnSD(String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "CleanDroid");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A package counts as installed when getPackageInfo returns instead of throwing
     * NameNotFoundException.
     */
    public boolean isPackageExisted(String targetPackage) {
        PackageManager packageManager = cont.getPackageManager();
        boolean appInfo = false;
        try {
            packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            appInfo = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInfo;
    }

    /**
     * Scales a bitmap-backed drawable to 50 x 50 px without filtering. Any other drawable type
     * fails the cast, is logged, and is returned unchanged.
     */
    private Drawable resize(Drawable image) {
        try {
            Bitmap bitmapResized = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), 50, 50, false);
            image = new BitmapDrawable(getResources(), bitmapResized);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return image;
    }

    /**
     * Asset path of the font that onCreate sets on the clean button and the scanning text.
     */
    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";

    /**
     * The back key clears the adapter, finishes with the same slide animation as the Up button and
     * consumes the event; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAdapter != null)
                mAdapter.clear();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
