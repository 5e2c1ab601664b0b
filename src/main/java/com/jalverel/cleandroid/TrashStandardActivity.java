/*
 * Scans for removable trash and shows it as groups in an expandable list. A background ListLoader
 * builds app-folder groups and ad-folder groups from two string-array resources, each sized on
 * external storage. It also asks PackageManager, through reflection, for every other installed
 * package's cache size. Size answers arrive one per package; the answer that completes the count
 * builds a system-cache group. It waits for onPostExecute to publish the folder groups, then puts
 * the cache group in front of them. The clean button cleans each selected group, records the
 * cleaned total and starts a fresh scan. Handler-posted runnables drive the progress wheel, the
 * collapsing scan panel and a once-a-second button and total refresh.
 */
package com.jalverel.cleandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TrashStandardActivity extends BaseActivity {

	static final String TF_PATH_DIGITAL = "fonts/digital.ttf";
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	Typeface font_xolonium = null;
	List<TrashGroup> groups = new ArrayList<TrashGroup>();
	Activity act;

	public PackageManager pManager;

	private Button btn_trash_clean;

	/**
	 * Orders TrashGroup objects by totalSize, largest first.
	 */
	private static final Comparator<Object> sGroupSizeComparator = new Comparator<Object>() {
		public int compare(Object object1, Object object2) {
			final TrashGroup insApp1 = (TrashGroup) object1;
			final TrashGroup insApp2 = (TrashGroup) object2;

			final long result = insApp1.totalSize - insApp2.totalSize;

			// The long difference is compared with zero instead of being cast to int, so very
			// large sizes cannot overflow the sign; e.g. 5000 vs 2000 gives 3000 > 0, so -1, and
			// the 5000 group sorts first.
			return result == 0 ? 0 : result > 0 ? -1 : 1;
		}
	};// Comparator

	/**
	 * Orders TrashChild objects by size, largest first, with the same sign logic as the group
	 * comparator.
	 */
	private static final Comparator<Object> sCacheSizeComparator = new Comparator<Object>() {
		public int compare(Object object1, Object object2) {
			final TrashChild insApp1 = (TrashChild) object1;
			final TrashChild insApp2 = (TrashChild) object2;

			final long result = insApp1.size - insApp2.size;

			return result == 0 ? 0 : result > 0 ? -1 : 1;
		}
	};// Comparator

	/**
	 * Static flag; while it is true, the next tick of mUpdateButton starts a new scan through
	 * refresh().
	 */
	public static boolean needRefresh = false;

	/**
	 * One scan: builds the folder groups on a worker thread, fires the cache-size requests, and
	 * hands the folder groups to the UI in onPostExecute.
	 */
	public class ListLoader extends AsyncTask<Boolean, Void, List<TrashGroup>> {

		// runs in background thread
		@Override
		protected List<TrashGroup> doInBackground(Boolean... args) {

			// Handshake flag read by the cache-size callback; cleared here so that callback waits
			// for this scan's onPostExecute.
			finishDoInBack = false;

			List<TrashChild> cachedata = new ArrayList<TrashChild>();

			List<TrashGroup> groupdataList = new ArrayList<TrashGroup>();

			String sysCache = cont.getResources().getString(
					R.string.trash_syscache);
			String goodClean = cont.getResources().getString(
					R.string.trash_advice_clean);

			// The size of this list sets how many size answers the callbacks and the timeout loop
			// below expect.
			List<ApplicationInfo> packagess = pManager
					.getInstalledApplications(0);

			int i;

			String[] stdArray = cont.getResources().getStringArray(
					R.array.trash_standard_list);

			TrashGroup tg;

			for (i = 0; i < stdArray.length; i++) {

				// Each resource entry is a '#'-separated record; null comes back when the app is
				// not installed or the record cannot be parsed.
				tg = getTrashGroupFromString(stdArray[i], false);

				// App groups with no non-empty folder are dropped.
				if (tg != null && tg.children.size() > 0)
					groupdataList.add(tg);
			}// for

			List<TrashGroup> groupdataListDummy = new ArrayList<TrashGroup>();

			String[] stdAdsArray = cont.getResources().getStringArray(
					R.array.trash_standard_ads_list);

			for (i = 0; i < stdAdsArray.length; i++) {

				// Ad entries use the other record layout, selected by passing true.
				tg = getTrashGroupFromString(stdAdsArray[i], true);

				// Ad groups are kept only when their folder holds at least one byte.
				if (tg != null && tg.totalSize > 0L)
					groupdataListDummy.add(tg);
			}// for

			if (groupdataList.size() > 0) {
				Collections.sort(groupdataList, sGroupSizeComparator);
			}// if groups

			if (groupdataListDummy.size() > 0) {
				Collections.sort(groupdataListDummy, sGroupSizeComparator);
				// Ad groups are sorted among themselves and then appended, so they always follow
				// the app groups whatever their size.
				groupdataList.addAll(groupdataListDummy);
			}// if

			// Counters are reset before any request goes out, because answers can start arriving
			// as soon as the first invoke returns.
			stubCallNo = 0;
			totalcache = 0L;
			answersMissing = false;

			// Within six minutes of the last recorded clean the cache-size pass is skipped
			// entirely.
			if (!isAlreadyCleaned()) {

				for (i = 0; i < packagess.size(); i++) {

					final ApplicationInfo pack = packagess.get(i);

					// ignore this app
					if (pack.packageName.equals("com.jalverel.cleandroid")) {
						continue;
					}// if

					try {
						final String packageName = pack.packageName;

						// Reflection way
						try {

							// getPackageSizeInfo is looked up by reflection on every pass. A
							// package whose lookup or invoke throws never answers, so the count
							// stays short and the five-second wait below ends the scan.
							Method getPackageSizeInfo = pManager.getClass()
									.getMethod("getPackageSizeInfo",
											String.class,
											IPackageStatsObserver.class);

							getPackageSizeInfo.invoke(pManager, packageName,
									new IPackageStatsObserver.Stub() {

										public void onGetStatsCompleted(
												PackageStats pStats,
												boolean succeeded)
												throws RemoteException {

											// only caches above a small threshold are listed
											if (succeeded && pStats.cacheSize > 13312L) {
												// 13312 bytes is 13 KiB: a 13312-byte cache is not
												// listed, a 13313-byte one is. The label is loaded
												// from a fresh lookup of the reported name, falling
												// back to the loop's ApplicationInfo when that name
												// is not found.
												ApplicationInfo packi;
												try {

													packi = pManager
															.getApplicationInfo(
																	pStats.packageName,
																	0);

												} catch (PackageManager.NameNotFoundException e) {
													packi = pack;
												}// try catch

												String appName = packi
														.loadLabel(
																cont.getPackageManager())
														.toString();

												Drawable appIcon;

												// Both Exceptions and Errors raised while loading
												// the icon fall back to the default app icon.
												try {
													appIcon = packi
															.loadIcon(pManager);
												} catch (Exception e) {
													appIcon = cont
															.getResources()
															.getDrawable(
																	R.drawable.def_app_icon);
													e.printStackTrace();
												} catch (Error e) {
													appIcon = cont
															.getResources()
															.getDrawable(
																	R.drawable.def_app_icon);
													e.printStackTrace();
												}// try catch

												// Answers come in through a binder stub, so
												// totalcache, cachedata and stubCallNo are all
												// changed under the cachedata lock.
												synchronized (cachedata) {
													totalcache += pStats.cacheSize;
												}

												TrashChild pi = new TrashChild(
														cont,
														act,
														appName,
														appIcon,
														packageName,
														sysCache,
														true,
														null,
														null,
														pStats.cacheSize,
														true,
														null,
														R.color.color_text_ash);

												synchronized (cachedata) {
													cachedata.add(pi);
												}

											}// if

											// The count is copied inside the lock so the check
											// below uses this answer's own number.
											final int calls;
											synchronized (cachedata) {
												stubCallNo++;
												calls = stubCallNo;
											}

											// Our own package is skipped, so one answer fewer than
											// the installed count is expected; with 120 packages
											// the 119th answer builds the cache group.
											if (calls >= packagess.size() - 1) {

												if (cachedata.size() > 0) {

													List<TrashGroup> groupdataListCache = new ArrayList<TrashGroup>();

													// The listed apps are ordered by cache size, largest
													// first.
													Collections
															.sort(cachedata,
																	sCacheSizeComparator);

													// The cache group goes in first, so it heads the
													// final list ahead of the folder groups.
													groupdataListCache
															.add(new TrashGroup(
																	cont,
																	cont
																			.getResources()
																			.getDrawable(
																					R.drawable.trash_sys_cache),
																	sysCache,
																	"",
																	goodClean,
																	R.color.color_theme_green,
																	totalcache,
																	true,
																	true,
																	false,
																	null,
																	cachedata));

													// wait until doInBackground
													// has delivered its groups
													while (finishDoInBack == false) {
														try {
															Thread.sleep(50);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}// while

													// The flag is cleared once consumed, so a later
													// scan's callback waits for that scan's own
													// onPostExecute.
													finishDoInBack = false;

													// At this point groups holds what onPostExecute
													// published: the app groups followed by the ad
													// groups.
													groupdataListCache
															.addAll(groups);

													if (mAdapter != null) {
														// The adapter wraps groups, so the list is swapped
														// in place on the UI thread before the adapter is
														// notified.
														runOnUiThread(new Runnable() {
															public void run() {
																groups.clear();
																groups.addAll(groupdataListCache);
																mHandler.post(mStopTextScan);
																mAdapter.notifyDataSetChanged();
															}// run
														});// runnable
													}// if
												} else {
													// No app had a cache above the threshold; the scan
													// just ends, leaving the folder groups as published.
													runOnUiThread(new Runnable() {
														public void run() {
															mHandler.post(mStopTextScan);
														}// run
													});// runnable
												}// if have syscache
											}// if stub is called n times
										}// end of stts completed
									});// end of inner class
						} catch (Exception e) {
							Crashlytics.logException(e);
						}// try catch
					} catch (Exception e) {
						Crashlytics.logException(e);
					}// try catch
				}// for

				// A size answer that never comes would keep the scan going for ever: wait for the
				// answers at most 5 seconds; onPostExecute then ends the scan without the cache group.
				for (int w = 0; w < 50 && stubCallNo < packagess.size() - 1; w++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}// for

				answersMissing = stubCallNo < packagess.size() - 1;
			}// if not cleaned recently
			else {
				// When the cache pass is skipped, the scan UI is stopped at once and only the
				// folder groups are shown.
				runOnUiThread(new Runnable() {
					public void run() {
						mHandler.post(mStopTextScan);
					}// run
				});// runnable
			}// if cleaned

			return groupdataList;

		}// onBackground

		// runs in UI thread
		@Override
		protected void onPostExecute(List<TrashGroup> result) {

			// The list is refilled in place because TrashAdapter holds this same list object.
			groups.clear();
			groups.addAll(result);

			// Releases the cache-size callback waiting in its sleep loop.
			finishDoInBack = true;

			mAdapter.notifyDataSetChanged();

			// The header total covers every group, selected or not.
			tvSize.setText(getTotalSize());

			// The header's count follows the filled list: the last size answer can end the scan
			// before this runs.
			((TextView) findViewById(R.id.id_trash_header_text_num_children))
					.setText(Integer.toString(groups.size()));

			if (answersMissing)
				mHandler.post(mStopTextScan);

		}// onPostExecute()

	}// Class

	/**
	 * Set in onCreate to this activity; used for resources, preferences and package lookups.
	 */
	Context cont;

	private TrashAdapter mAdapter;

	private ExpandableListView listView;

	TextView tvSize;

	/**
	 * Static, so every instance posts to the same handler; each runnable below removes its own
	 * pending copies when it runs.
	 */
	static Handler mHandler = new Handler();

	private Typeface font_digital = null;

	/**
	 * Sum of listed cache sizes, only changed under the cachedata lock.
	 */
	long totalcache = 0L;

	/**
	 * Number of size answers received so far in the current scan.
	 */
	volatile int stubCallNo = 0;

	/**
	 * Set by onPostExecute and cleared by the cache-size callback after it has merged the groups.
	 */
	boolean finishDoInBack = false;

	/**
	 * True when the five-second wait ended before every answer came; onPostExecute then stops the
	 * scan itself.
	 */
	boolean answersMissing = false;

	/**
	 * Reposts itself every second while the activity is resumed. It keeps the header total and the
	 * clean button label current and starts a scan when needRefresh is set.
	 */
	private Runnable mUpdateButton = new Runnable() {
		public void run() {
			try {

				String s = getTotalCleanSize();

				// The string is null only when summing failed; otherwise it is a space, or a space
				// and the formatted size of the selected groups.
				if (s != null) {

					tvSize.setText(getTotalSize());
					btn_trash_clean.setText(cont.getResources().getString(
							R.string.cd_clean)
							+ s);

				}// if

				if (needRefresh) {
					refresh();
				}// if

				// The repost sits inside the try, so an exception ends the loop until onResume
				// posts it again.
				mHandler.postDelayed(mUpdateButton, 1000);
			} catch (Exception e) {

			}// TC
		}
	};

	/**
	 * Ends a scan: resets the status text, shows the final group count, stops the wheel, then
	 * starts the panel collapse.
	 */
	private Runnable mStopTextScan = new Runnable() {
		public void run() {

			try {

				// stop scanning text layout
				((TextView) findViewById(R.id.id_trash_scanning_text))
						.setText(R.string.trash_std_empty);

				// stop scanning animation
				TextView tv_numchildren = (TextView) findViewById(R.id.id_trash_header_text_num_children);
				tv_numchildren.setText(Integer.toString(groups.size()));

				mHandler.post(mscan_stop_spin);

				// The 400 ms delay lets the wheel stop before the panel starts to shrink.
				mHandler.postDelayed(mUpdateHideScan1, 400);

				mHandler.removeCallbacks(mStopTextScan);
			} catch (Exception e) {

			}// TC

		}// run
	};// mStopTextScan

	/**
	 * Static, so the panel height measured the first time it collapses is reused to restore it in
	 * later scans and instances.
	 */
	static int initialScanHeight = 0;

	/**
	 * Reopens the collapsed scan panel at its measured height for a new scan.
	 */
	private Runnable mUpdateUnhideScan = new Runnable() {
		public void run() {
			try {
				LinearLayout linScan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);

				LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				relParam.height = initialScanHeight;

				linScan.setLayoutParams(relParam);
				linScan.setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.id_trash_scanning_text))
						.setText(R.string.trash_std_empty);

				mHandler.removeCallbacks(mUpdateUnhideScan);
			} catch (Exception e) {
			}

		}// run
	};

	/**
	 * First collapse step; with a 200-pixel panel the steps give 150, 100, 50 and then 0, each 100
	 * ms apart.
	 */
	private Runnable mUpdateHideScan1 = new Runnable() {
		public void run() {

			try {

				LinearLayout linScan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);

				LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// Measured only once, while the panel is still at full height; later collapses
				// reuse that value.
				if (initialScanHeight == 0)
					initialScanHeight = linScan.getHeight();

				relParam.height = (initialScanHeight * 3 / 4);

				linScan.setLayoutParams(relParam);

				mHandler.postDelayed(mUpdateHideScan2, 100);

				mHandler.removeCallbacks(mUpdateHideScan1);
			} catch (Exception e) {
			}
		}// run
	};

	/**
	 * Second step: half the measured height.
	 */
	private Runnable mUpdateHideScan2 = new Runnable() {
		public void run() {

			try {

				LinearLayout linScan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);

				LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				relParam.height = (initialScanHeight / 2);

				linScan.setLayoutParams(relParam);

				mHandler.postDelayed(mUpdateHideScan3, 100);

				mHandler.removeCallbacks(mUpdateHideScan2);
			} catch (Exception e) {
			}

		}// run
	};

	/**
	 * Third step: a quarter of the measured height.
	 */
	private Runnable mUpdateHideScan3 = new Runnable() {
		public void run() {

			try {

				LinearLayout linScan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);

				LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				relParam.height = (initialScanHeight / 4);

				linScan.setLayoutParams(relParam);

				mHandler.postDelayed(mUpdateHideScan4, 100);

				mHandler.removeCallbacks(mUpdateHideScan3);
			} catch (Exception e) {
			}
		}// run
	};

	/**
	 * Last step: hides the panel and, when no groups were found, sets the empty-view message.
	 */
	private Runnable mUpdateHideScan4 = new Runnable() {
		public void run() {

			try {

				LinearLayout linScan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);

				LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				relParam.height = 0;

				linScan.setLayoutParams(relParam);
				linScan.setVisibility(View.GONE);

				if (groups.size() <= 0)
					((TextView) findViewById(R.id.trash_empty))
							.setText(R.string.trash_std_empty_null);

				mHandler.removeCallbacks(mUpdateHideScan4);
			} catch (Exception e) {
			}

		}// run
	};

	int scanTextIndex = 0;

	private ProgressWheel pw_scanning;

	/**
	 * Restarts the wheel from a reset count, but only when it is not already spinning, so repeated
	 * posts do not restart it.
	 */
	private Runnable mscan_start_spin = new Runnable() {
		public void run() {

			try {

				if (pw_scanning.isSpinning == false) {
					pw_scanning.resetCount();
					pw_scanning.spin();
				}// if not spinning yet
			} catch (Exception e) {
				e.printStackTrace();
			}

			mHandler.removeCallbacks(mscan_start_spin);
		}
	};

	/**
	 * Stops the wheel and resets its count; the removal of pending copies runs even when stopping
	 * failed.
	 */
	private Runnable mscan_stop_spin = new Runnable() {
		public void run() {

			try {

				pw_scanning.stopSpinning();
				pw_scanning.resetCount();

			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					return;
				}
			}// try

			try {
				mHandler.removeCallbacks(mscan_stop_spin);
			} catch (Exception e) {

			}
		}// run
	};

	/**
	 * Stops the once-a-second update while the activity is not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mUpdateButton);
	}

	@Override
	public void onResume() {

		// Posted before super.onResume; onPause removes it, so there is only one loop per resume.
		mHandler.post(mUpdateButton);

		super.onResume();
	}

	/**
	 * Starts a new scan on the existing screen.
	 */
	private void refresh() {
		try {
			// Cleared first so the once-a-second loop does not start a second scan while this one
			// runs.
			needRefresh = false;

			mHandler.post(mUpdateUnhideScan);

			if (mAdapter != null) {
				mAdapter.clear();
			}

			// start scanning animation
			mHandler.post(mscan_start_spin);

			// From API 11, execute() runs tasks one at a time, so the thread-pool executor is
			// named to run the loader in parallel.
			if (Build.VERSION.SDK_INT >= 11) {
				new ListLoader().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, true);
			} else {
				new ListLoader().execute(true);
			}
		} catch (Exception e) {
		}// catch
	}

	@Override
	protected void onStop() {

		super.onStop();

	}// stop

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		try {
			CleandroidMain.CheckChangeLanguage(this, this);
		} catch (Exception e) {

		}

		setContentView(R.layout.trash_layout);

		cont = this;
		act = this;
		pManager = cont.getPackageManager();

		// Below API 14 the action bar background is set by hand.
		if (Build.VERSION.SDK_INT < 14) {
			getSupportActionBar()
					.setBackgroundDrawable(
							getResources()
									.getDrawable(
											R.drawable.actionbar_background_color_green));
		}

		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(
				getResources().getDrawable(R.drawable.stdtrash_logo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		btn_trash_clean = ((Button) findViewById(R.id.id_button_trash_clean));

		font_xolonium = Typeface.createFromAsset(getAssets(),
				TrashStandardActivity.TF_PATH_XOLONIUM);

		font_digital = Typeface.createFromAsset(cont.getAssets(),
				TrashStandardActivity.TF_PATH_DIGITAL);

		btn_trash_clean.setTypeface(font_xolonium);

		TextView tv_id_trash_scanning_text = (TextView) findViewById(R.id.id_trash_scanning_text);

		tv_id_trash_scanning_text.setTypeface(font_xolonium);

		TextView tv_trash_header_title = (TextView) findViewById(R.id.id_trash_header_title);
		tv_trash_header_title.setTypeface(font_xolonium);

		TextView tv_trash_header_text_num_children = (TextView) findViewById(R.id.id_trash_header_text_num_children);
		tv_trash_header_text_num_children.setTypeface(font_digital);

		tvSize = (TextView) findViewById(R.id.id_trash_header_size);
		tvSize.setTypeface(font_xolonium);

		pw_scanning = (ProgressWheel) findViewById(R.id.id_trash_progresswheel_scanning);

		// Counts presses, cleans every selected group, adds the selected size to the saved cleaned
		// total and rescans; with nothing selected it only shows a hint.
		btn_trash_clean.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {
					SharedPreferences pref = cont.getSharedPreferences(
							"Cleandroid_pref", Context.MODE_PRIVATE);

					// A missing counter reads as 0, so the first press stores 1.
					pref.edit()
							.putLong(
									"Cleandroid_nu_trash",
									pref.getLong("Cleandroid_nu_trash", 0L) + 1L)
							.commit();
				} catch (Exception e) {

				}

				boolean sele = false;

				for (int i = 0; i < groups.size(); i++) {

					if (groups.get(i).isSelected) {

						groups.get(i).Clean();

						sele = true;
					}

				}// for

				if (sele) {

					try {
						// The size is summed after the groups have been cleaned, from their values
						// at that point.
						CleandroidMain.addnSaveTotalCleaned(cont,
								getTotalCleanSizeLong());

						Toast.makeText(cont, R.string.trash_toast_cleaned,
								Toast.LENGTH_LONG).show();

						refresh();
					} catch (Exception e) {

					}

				} else {
					Toast.makeText(cont,
							R.string.privacy_toast_select_something,
							Toast.LENGTH_LONG).show();
				}// if

			}
		});

		SharedPreferences pref = cont.getSharedPreferences("Cleandroid_pref",
				Context.MODE_PRIVATE);

		// A missing counter reads as 1, so the first launch stores 2.
		pref.edit()
				.putLong("Cleandroid_numused",
						pref.getLong("Cleandroid_numused", 1L) + 1L).commit();

		listView = ((ExpandableListView) findViewById(R.id.trash_list));
		// The empty view shows whenever groups is empty, including during a scan.
		listView.setEmptyView(findViewById(R.id.trash_empty));
		listView.setGroupIndicator(null);

		try {

			groups.clear();

			// The adapter gets the groups list itself, which the loader later refills in place.
			mAdapter = new TrashAdapter(cont, act, mHandler, groups);
			listView.setAdapter(mAdapter);

		} catch (Exception e) {
		}

		try {

			tv_id_trash_scanning_text.setText(R.string.trash_std_empty);

			// start scanning animation
			mHandler.post(mscan_start_spin);

			// Same executor choice as in refresh().
			if (Build.VERSION.SDK_INT >= 11) {
				new ListLoader().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, true);
			} else {
				new ListLoader().execute(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}// catch

	}// onCreate

	/**
	 * Item id of the menu entry that opens TrashAdvancedActivity.
	 */
	final int MENU_ID_ADV = 169;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, MENU_ID_ADV, 0, R.string.trash_adv_menu)
				.setIcon(R.drawable.ic_adv)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}// create menu

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and back both clear the adapter before finishing, with the same slide animation.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mAdapter != null) {
				mAdapter.clear();
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			return true;
		case MENU_ID_ADV:
			if (mAdapter != null) {
				mAdapter.clear();
			}

			// The advanced screen replaces this one rather than stacking on it.
			startActivity(new Intent(cont, TrashAdvancedActivity.class));
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}// menu selected

	/**
	 * Parses one resource record into a group. An app record is 'package#level#childNames#paths',
	 * where the names and paths are '@@'-separated and the paths are relative to external storage.
	 * An ad record is 'name#…#path'. Null comes back on any parse or lookup failure.
	 */
	TrashGroup getTrashGroupFromString(String str, boolean ads) {

		TrashGroup tg = null;

		List<TrashChild> childdata = new ArrayList<TrashChild>();

		String advice;
		int col = R.color.color_theme_green;

		String[] paths = null;

		String[] childNames = null;

		String[] items = null;

		long totalSize = 0L;

		Drawable appIcon;

		String appName;

		if (ads == false) {

			try {
				items = str.split("#");

				// Records for apps that are not installed give no group.
				if (CleandroidMain.isPackageExisted(cont, items[0]) == false) {
					return null;
				}

				paths = items[3].split("@@");

				childNames = items[2].split("@@");

				// Level 1 means clean (green), 2 careful (orange) and 3 important (red); any other
				// number falls back to clean.
				switch (Integer.parseInt(items[1])) {
				case 1:
					advice = cont.getResources().getString(
							R.string.trash_advice_clean);
					col = R.color.color_theme_green;
					break;
				case 2:
					advice = cont.getResources().getString(
							R.string.trash_advice_careful);
					col = R.color.color_text_orange;

					break;

				case 3:
					advice = cont.getResources().getString(
							R.string.trash_advice_important);
					col = R.color.color_text_red;
					break;
				default:
					advice = cont.getResources().getString(
							R.string.trash_advice_clean);
					col = R.color.color_theme_green;
					break;
				}// switch

				try {
					// If the package cannot be found, the default icon is used and the package
					// name stands in for the label.
					appIcon = pManager.getApplicationIcon(items[0]);
					appName = pManager.getApplicationInfo(items[0], 0)
							.loadLabel(pManager).toString();
				} catch (PackageManager.NameNotFoundException e) {
					appIcon = cont.getResources().getDrawable(
							R.drawable.def_app_icon);
					appName = items[0];
				}

				long size;

				long totalSizeRoot = 0L;

				// childNames is indexed in step with paths; fewer names than paths throws, and the
				// catch below drops the whole group.
				for (int i = 0; i < paths.length; i++) {

					String opPath = paths[i];

					List<String> filesInPath = new ArrayList<String>();

					// getGeneralPrivacyLink returns a shared list that it clears on each call, so
					// its contents are copied before the next call.
					filesInPath.addAll(getGeneralPrivacyLink(opPath));

					// Folders with no files, counted recursively, give no child.
					if (filesInPath.size() > 0) {

						boolean[] itemToggled = new boolean[filesInPath.size()];

						Arrays.fill(itemToggled, true);

						size = dirSize(new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ opPath));

						totalSizeRoot += size;

						TrashChild tc = new TrashChild(
								cont,
								act,
								childNames[i],
								appIcon,
								items[0],
								appName,
								false,
								Environment.getExternalStorageDirectory()
										.getAbsolutePath() + opPath,
								filesInPath,
								size,
								true,
								itemToggled,
								(col == R.color.color_theme_green) ? R.color.color_text_ash
										: col);

						childdata.add(tc);

					}// empty check

				}// for

				// The group total is the sum of its children's folder sizes.
				tg = new TrashGroup(cont, appIcon, appName, items[0], advice,
						col, totalSizeRoot, false, true, false, null, childdata);
			} catch (Exception e) {
				Crashlytics.logException(e);
				tg = null;
			}

		} else {
			// advertisements

			try {
				// An ad group has no child list; it carries the folder path itself and is built
				// only when the folder holds at least one file.
				List<String> filesInPath = new ArrayList<String>();

				items = str.split("#");

				advice = cont.getResources().getString(
						R.string.trash_advice_clean);
				col = R.color.color_theme_green;

				filesInPath.addAll(getGeneralPrivacyLink(items[2]));

				if (filesInPath.size() > 0) {

					appIcon = cont.getResources().getDrawable(
							R.drawable.trash_ads);

					appName = items[0];

					totalSize = dirSize(new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ items[2]));

					tg = new TrashGroup(cont, appIcon, appName, "", advice,
							col, totalSize, false, true, true, Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ items[2], null);
				}// if

			} catch (Exception e) {
				Crashlytics.logException(e);
				tg = null;
			}

		}// if ads

		return tg;
	}

	/**
	 * Reports whether the stored last-cleaned time is fewer than six minutes old by
	 * CleandroidMain.minutesBetween; a stored 0 means never cleaned. A clean four minutes ago
	 * gives true.
	 */
	private boolean isAlreadyCleaned() {

		boolean ret = false;

		SharedPreferences prefs = cont.getSharedPreferences("Cleandroid_pref",
				Context.MODE_PRIVATE);

		Calendar cal = Calendar.getInstance();

		long timeNow = cal.getTime().getTime();

		long savedTime = prefs.getLong("last_cleaned", 0L);

		if (savedTime == 0L) {
			return ret;
		}// if

		Date prevSavedDate = new Date(savedTime);

		Date todaysDate = new Date(timeNow);

		if (CleandroidMain.minutesBetween(prevSavedDate, todaysDate) < 6) {

			ret = true;

		}

		return ret;
	}// isAlreadyCleaned()

	// handle key down
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back behaves like the home button: it clears the adapter and finishes with the slide
		// animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mAdapter != null) {
				mAdapter.clear();
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds up the file lengths under dir, recursing into subdirectories. A missing folder, or any
	 * exception such as a null listing, gives 0 for that level.
	 */
	private static long dirSize(File dir) {

		try {
			if (dir.exists()) {
				long result = 0;
				File[] fileList = dir.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					// Recursive call if it's a directory
					if (fileList[i].isDirectory()) {
						result += dirSize(fileList[i]);
					} else {
						// Sum the file size in bytes
						result += fileList[i].length();
					}
				}
				return result; // return the file size
			}
		} catch (Exception e) {

		}// TC

		return 0;
	}// dirSize()

	/**
	 * Shared result buffer for getGeneralPrivacyLink; each call clears and refills it.
	 */
	List<String> fileNames = new ArrayList<String>();

	/**
	 * Collects the absolute paths of all files under the external storage root plus the given
	 * path. It stays empty unless storage is mounted, read-write or read-only.
	 */
	private List<String> getGeneralPrivacyLink(String pathes) {

		String state = Environment.getExternalStorageState();
		fileNames.clear();

		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

			// Load a directory
			File mainDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + pathes);

			getAllFilesOfDir(mainDir);

		}

		return fileNames;
	}

	/**
	 * Depth-first walk: files are added to fileNames and directories are descended into; an
	 * unlistable directory adds nothing.
	 */
	private void getAllFilesOfDir(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file != null) {

					if (file.isFile() == true)
						fileNames.add(file.getAbsolutePath());
					else
						getAllFilesOfDir(file);

				}
			}
		}
	}

	/**
	 * Builds the suffix for the clean button label: a space plus the formatted total of selected
	 * groups, or a lone space when nothing is selected.
	 */
	private String getTotalCleanSize() {

		String s = null;

		try {

			long size = 0L;

			for (int i = 0; i < groups.size(); i++) {

				if (groups.get(i).isSelected) {

					size += groups.get(i).totalSize;

				}

			}// for

			if (size > 0L) {
				s = " " + CleandroidMain.formatSize(size);
			} else
				s = " ";

		} catch (Exception e) {
		}// TC

		return s;
	}// get TOtalcleansize String

	/**
	 * The same sum as a number, 0 when nothing is selected or summing fails.
	 */
	private long getTotalCleanSizeLong() {

		long size = 0L;

		try {

			for (int i = 0; i < groups.size(); i++) {

				if (groups.get(i).isSelected) {
					size += groups.get(i).totalSize;
				}// if
			}// for

			if (size > 0L) {
				return size;
			}// if

		} catch (Exception e) {
		}// TC

		return 0L;
	}// get TOtalcleansize long

	/**
	 * Formats the total of every group, selected or not, for the header; an empty string means
	 * summing failed.
	 */
	private String getTotalSize() {

		long size = 0L;

		String s = "";

		try {

			for (int i = 0; i < groups.size(); i++) {

				size += groups.get(i).totalSize;

			}// for

			s = CleandroidMain.formatSize(size);
		} catch (Exception e) {
		}// TC

		return s;
	}// get TOtalSize

}// Activity
