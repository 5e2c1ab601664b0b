/*
 * Shows installed apps in a sticky-header list so the user can pick some to uninstall.
 * onCreateView inflates the layout, and onActivityCreated wires up the list, the button and the
 * adapter over the static mInstalledAppInfo, then starts AsyncTaskUILoader. The loader reads each
 * package's name, icon, version and idle days in the background and asks for its size through a
 * callback. onPostExecute refills the shared list, sorts it by preference and starts a timed
 * runnable chain that stops the progress wheel and shrinks the scanning banner. While the fragment
 * is resumed, a one-second polling runnable reruns the scan whenever needRefresh is set.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;

@TargetApi(11)
public class AppUninstaller extends SherlockFragment implements OnItemClickListener,
		OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

	PackageManager pManager = null;
	private View rootView = null;
	Activity act;
	private AppUninstallerAdapter mAdapter;
	private StickyListHeadersListView stickyList;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	Typeface font_xolonium = null;

	/**
	 * Static flag polled by mUpdateUI. The uninstall button sets it and refresh() clears it before
	 * starting a scan, so one request starts one rescan on the next tick.
	 */
	static public boolean needRefresh = false;

	/**
	 * Static, so every instance of this fragment shares one list. onPostExecute clears and refills
	 * it in place rather than replacing it, because the adapter was built over this exact list
	 * object.
	 */
	private static List<InstalledAppInfo> mInstalledAppInfo = new ArrayList<InstalledAppInfo>();

	/**
	 * Reschedules itself every 1000 ms. onResume posts it and onPause removes it. Because
	 * postDelayed sits inside the try, an exception thrown before it ends the polling loop.
	 */
	private Runnable mUpdateUI = new Runnable() {
		@Override
		public void run() {
			try {
				if (needRefresh) {
					// Call Refresh
					refresh();
				}
				mHandler.postDelayed(mUpdateUI, 1000);
			} catch (Exception e) {
			}

		}
	};

	/**
	 * Prefix for every idle label, filled in onActivityCreated with a trailing space. It is set
	 * before the loader starts, so getDaysString always sees it.
	 */
	String idleStr = "";

	/**
	 * Puts the text in the arguments under "bString"; nothing in this class reads it back.
	 */
	public static final AppUninstaller newInstance(String sampleText) {
		AppUninstaller f = new AppUninstaller();
		Bundle bundle = new Bundle();
		bundle.putString("bString", sampleText);
		f.setArguments(bundle);
		return f;
	}

	// Advanced from the scan thread and from the size callbacks, so it counts atomically.
	final AtomicInteger sizeCount = new AtomicInteger();

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mUpdateUI);
	}

	@Override
	public void onResume() {
		// Together with removeCallbacks in onPause, this keeps the polling loop running only while
		// the fragment is visible.
		mHandler.post(mUpdateUI);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained instance survives configuration changes, but onActivityCreated runs again for
		// each new activity, so act and cont are refreshed here.
		setRetainInstance(true);
		act = getActivity();
		// The application context supplies the package manager, resources, preferences and toasts
		// for the rest of the class.
		cont = getActivity().getApplicationContext();

		// Load App Uninstaller app list

		pManager = cont.getPackageManager();

		idleStr = cont.getResources().getString(R.string.ac_text_app_idle) + " ";

		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);
		stickyList.setEmptyView(rootView.findViewById(R.id.un_empty));
		stickyList.setDrawingListUnderStickyHeader(false);
		stickyList.setAreHeadersSticky(true);

		Button btn_uninstaller = (Button) rootView.findViewById(R.id.id_button_uninstaller);
		Button btn_sharer = (Button) rootView.findViewById(R.id.id_button_sharer);
		Button btn_backuper = (Button) rootView.findViewById(R.id.id_button_backuper);

		font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);

		btn_uninstaller.setTypeface(font_xolonium);
		btn_sharer.setTypeface(font_xolonium);
		btn_backuper.setTypeface(font_xolonium);

		TextView tv = (TextView) rootView.findViewById(R.id.id_uninstaller_scanning_text);
		tv.setTypeface(font_xolonium);

		btn_uninstaller.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean selctd = false;

				// Walks the installedAppInfo field, which onPostExecute points at the last scan
				// result, so its entries are the same objects shown in the list. Each checked
				// entry starts its own uninstall. If at least one was checked, the next poll tick
				// rescans; otherwise a toast reports that nothing was selected.
				for (int i = 0; i < installedAppInfo.size(); i++) {

					if (installedAppInfo.get(i).isCheckboxSelected) {

						selctd = true;

						installedAppInfo.get(i).Uninstallpackage(cont);
					}
				}

				if (selctd) {
					needRefresh = true;
				} else {
					Toast.makeText(cont, R.string.uninstall_toast_not_suc, Toast.LENGTH_LONG).show();
				}

			}
		});

		// Only the uninstall button stays visible; the share and backup buttons are hidden.
		btn_backuper.setVisibility(View.GONE);
		btn_sharer.setVisibility(View.GONE);

		// The adapter is bound once to the static list; later scans change that list's contents
		// and call notifyDataSetChanged through sortBySetting.
		mAdapter = new AppUninstallerAdapter(cont, mInstalledAppInfo, mHandler);
		stickyList.setAdapter(mAdapter);

		try {
			// From Honeycomb on, the scan runs on the thread pool instead of the default serial
			// executor. The true argument is ignored by doInBackground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
			else
				new AsyncTaskUILoader().execute(true);

		} catch (Exception e) {
		}

	}

	// Method for updating and checking for new UI data
	public void refresh() {
		try {
			// The flag is cleared before anything else, so a later poll tick cannot start a second
			// scan for the same request. The banner is then reshown at its saved height and a
			// fresh loader is started.
			needRefresh = false;
			mHandler.post(mUpdateUnhideScan);

			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
				else
					new AsyncTaskUILoader().execute(true);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	Context cont = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		try {
			// Runs before inflation; any failure is swallowed so the view is still created.
			CleandroidMain.CheckChangeLanguage(getActivity(), getActivity().getApplicationContext());
		} catch (Exception e) {

		}

		rootView = inflater.inflate(R.layout.app_uninstall_activity, container, false);

		stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.un_list);

		// The wheel is looked up here, before onActivityCreated starts the loader whose
		// onPreExecute posts mscan_start_spin.
		pw_scanning = (ProgressWheel) rootView.findViewById(R.id.id_uninstaller_progresswheel_scanning);

		return rootView;
	}

	/**
	 * Returns false for an unknown package. Otherwise the checks run in order: an app already on
	 * external storage stays true; bit 0x100000 or the system flag gives false; and any install
	 * location other than preferExternal or auto gives false. For example, an internal user app
	 * with installLocation auto returns true.
	 */
	private boolean IsAppMoveable(String pkgName) {
		boolean result = true;

		ApplicationInfo info;
		PackageInfo pkgInfo;

		try {
			info = pManager.getApplicationInfo(pkgName, 0);
			pkgInfo = pManager.getPackageInfo(pkgName, 0);
		} catch (NameNotFoundException e) {
			return false;
		}

		if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
			;
		else if ((info.flags & 0x100000) != 0)
			result = false;
		else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
			result = false;
		else if (pkgInfo == null)
			result = false;
		else if (pkgInfo.installLocation != PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL
				&& pkgInfo.installLocation != PackageInfo.INSTALL_LOCATION_AUTO)
			result = false;

		return result;
	}

	/**
	 * True only when the package exists and FLAG_EXTERNAL_STORAGE is clear; an unknown package
	 * gives false.
	 */
	private boolean IsAppInPhone(String pkgName) {

		ApplicationInfo applicationInfo;
		boolean inPhone = false;

		try {
			applicationInfo = pManager.getApplicationInfo(pkgName, 0);
		} catch (final NameNotFoundException e) {
			return inPhone;
		}

		if ((applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0)
			inPhone = true;

		return inPhone;
	}

	private boolean isSystemPackage(ApplicationInfo pkgInfo) {
		return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
	}

	/**
	 * Orders entries by appName with a Collator for the default locale, so names sort
	 * alphabetically rather than by raw character code.
	 */
	private static final Comparator<Object> sAppNameComparator = new Comparator<Object>() {

		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Object object1, Object object2) {
			InstalledAppInfo insApp1 = (InstalledAppInfo) object1;
			InstalledAppInfo insApp2 = (InstalledAppInfo) object2;
			return collator.compare(insApp1.appName, insApp2.appName);
		}
	};

	/**
	 * Puts the largest totalSize first. It returns the sign of the long difference instead of
	 * casting it to int, so large gaps cannot wrap: 5 000 000 000 minus 1 gives -1, and the bigger
	 * app comes first. Entries still holding their initial AppSize(0,0,0) fall to the end.
	 */
	private static final Comparator<Object> sSizeComparator = new Comparator<Object>() {
		@Override
		public int compare(Object object1, Object object2) {
			InstalledAppInfo insApp1 = (InstalledAppInfo) object1;
			InstalledAppInfo insApp2 = (InstalledAppInfo) object2;
			long diff = insApp1.appSize.totalSize - insApp2.appSize.totalSize;
			return diff == 0 ? 0 : diff > 0 ? -1 : 1;
		}

	};

	/**
	 * Buckets idle days. For example, 3 gives 3 days, 10 gives 1 week, 20 gives 20/7 = 2 weeks, 45
	 * gives 1 month and 100 gives 100/30 = 3 months. Values below 7, including negatives, take the
	 * plain days branch.
	 */
	public String getDaysString(long days) {

		String resDays = "";

		if (days >= 7 && days < 14)
			resDays = idleStr + "1 " + cont.getResources().getString(R.string.week);
		else if (days >= 14 && days < 31)
			resDays = idleStr + Long.toString(days / 7) + " " + cont.getResources().getString(R.string.weeks);
		else if (days >= 31 && days < 62)
			resDays = idleStr + "1 " + cont.getResources().getString(R.string.month);
		else if (days >= 62)
			resDays = idleStr + Long.toString(days / 30) + " " + cont.getResources().getString(R.string.months);
		else
			resDays = idleStr + Long.toString(days) + " " + cont.getResources().getString(R.string.days);

		return resDays;
	}

	/**
	 * Larger lastLaunchDay comes first, so the apps idle longest head the list; it uses the same
	 * sign-based result as the size comparator.
	 */
	private static final Comparator<Object> sIdleComparator = new Comparator<Object>() {
		@Override
		public int compare(Object object1, Object object2) {
			InstalledAppInfo insApp1 = (InstalledAppInfo) object1;
			InstalledAppInfo insApp2 = (InstalledAppInfo) object2;
			long diff = insApp1.lastLaunchDay - insApp2.lastLaunchDay;
			return diff == 0 ? 0 : diff > 0 ? -1 : 1;
		}
	};

	/**
	 * Captured by mUpdateHideScan1 from the banner's measured height the first time it runs, and
	 * zero before that. mUpdateUnhideScan restores the banner to this height.
	 */
	static int initialScanHeight = 0;
	Handler mHandler = new Handler();

	private Runnable mUpdateUnhideScan = new Runnable() {
		@Override
		public void run() {
			try {
				// The height is set explicitly, because the hide chain leaves the banner at height
				// 0 and GONE.
				LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_uninstaller_scanning_lin_layout);

				LayoutParams relParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				relParam.height = initialScanHeight;

				linScan.setLayoutParams(relParam);
				linScan.setVisibility(View.VISIBLE);

				TextView tv = (TextView) rootView.findViewById(R.id.id_uninstaller_scanning_text);
				tv.setText(R.string.uninstaller_empty);

				mHandler.removeCallbacks(mUpdateUnhideScan);

			} catch (Exception e) {

				Crashlytics.logException(e);
			}

		}

	};
	/**
	 * First step of the collapse: 3/4 height, then 1/2, 1/4 and 0, each 100 ms apart. With a 200
	 * px banner that is 150, 100, 50, then 0. Each step removes its own pending posts so
	 * duplicates do not replay.
	 */
	private Runnable mUpdateHideScan1 = new Runnable() {
		@Override
		public void run() {
			try {
				// Hide Animation
				LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_uninstaller_scanning_lin_layout);

				LayoutParams relParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				if (initialScanHeight == 0)
					initialScanHeight = linScan.getHeight();

				relParam.height = initialScanHeight * 3 / 4;

				linScan.setLayoutParams(relParam);
				mHandler.postDelayed(mUpdateHideScan2, 100);
				mHandler.removeCallbacks(mUpdateHideScan1);

			} catch (Exception e) {

				Crashlytics.logException(e);
			}

		}

	};

	private Runnable mUpdateHideScan2 = new Runnable() {
		@Override
		public void run() {

			try {

				// Hide Animation
				LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_uninstaller_scanning_lin_layout);

				LayoutParams relParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				relParam.height = initialScanHeight / 2;

				linScan.setLayoutParams(relParam);

				mHandler.postDelayed(mUpdateHideScan3, 100);

				mHandler.removeCallbacks(mUpdateHideScan2);

			} catch (Exception e) {

				Crashlytics.logException(e);
			}

		}

	};

	private Runnable mUpdateHideScan3 = new Runnable() {
		@Override
		public void run() {
			try {

				// Hide Animation
				LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_uninstaller_scanning_lin_layout);

				LayoutParams relParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				relParam.height = initialScanHeight / 4;
				linScan.setLayoutParams(relParam);

				mHandler.postDelayed(mUpdateHideScan4, 100);

				mHandler.removeCallbacks(mUpdateHideScan3);

			} catch (Exception e) {

				Crashlytics.logException(e);
			}

		}

	};

	private Runnable mUpdateHideScan4 = new Runnable() {
		@Override
		public void run() {
			try {
				// Hide Animation
				LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_uninstaller_scanning_lin_layout);

				LayoutParams relParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				relParam.height = 0;

				linScan.setLayoutParams(relParam);

				linScan.setVisibility(View.GONE);

				// After the banner is gone, an empty scan result switches the list's empty view to
				// its "no apps" text.
				if (mInstalledAppInfo.size() <= 0) {
					TextView tv = (TextView) rootView.findViewById(R.id.un_empty);
					tv.setText(R.string.uninstaller_empty_null);
				}

				mHandler.removeCallbacks(mUpdateHideScan4);

			} catch (Exception e) {

				Crashlytics.logException(e);
			}

		}

	};

	public class AsyncTaskUILoader extends AsyncTask<Boolean, String, List<InstalledAppInfo>> {

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread: resets the banner text and starts the wheel before the
			// background work begins.
			TextView tv = (TextView) rootView.findViewById(R.id.id_uninstaller_scanning_text);
			tv.setText(R.string.uninstaller_empty);

			mHandler.post(mscan_start_spin);

			super.onPreExecute();
		}

		@Override
		protected List<InstalledAppInfo> doInBackground(Boolean... param) {

			// A local list that shadows the field of the same name; the background thread fills
			// only this private list.
			List<InstalledAppInfo> installedAppInfo = new ArrayList<InstalledAppInfo>();

			try {

				final List<ApplicationInfo> packagess = pManager.getInstalledApplications(0);

				// Reset before the loop. Invalid packages are counted at once because they never
				// get a size callback, so the final count can reach packagess.size().
				sizeCount.set(0);
				for (int i = 0; i < packagess.size(); i++) {
					ApplicationInfo pack = packagess.get(i);

					if (CleandroidMain.isInvalidPackage(pManager, pack))
						sizeCount.incrementAndGet();
					else {
						try {
							String packageName = pack.packageName;

							ApplicationInfo appInfo = pack;
							try {
								// Looks the package up again by name; if that fails, the
								// ApplicationInfo from the listing is kept.
								appInfo = pManager.getApplicationInfo(packageName, 0);
							} catch (NameNotFoundException e) {
							}

							String appName = appInfo.loadLabel(cont.getPackageManager()).toString();

							Drawable appIcon;

							// A failing icon load falls back to the default drawable on an
							// Exception, or to a null icon on an Error such as OutOfMemoryError.
							try {
								appIcon = appInfo.loadIcon(cont.getPackageManager());
							} catch (Exception e) {
								appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
								e.printStackTrace();

							} catch (Error e) {
								appIcon = null;
								e.printStackTrace();
							}

							// Idle days run from the APK file's modification time, as returned by
							// getLastAppLaunchTimeForPackage, up to now.
							long days = CleandroidMain.daysBetween(getLastAppLaunchTimeForPackage(packageName),
									Calendar.getInstance().getTime());

							String v = "";

							try {
								PackageInfo packageInfo = pManager.getPackageInfo(packageName, 0);
								v = packageInfo.versionName;
							} catch (NameNotFoundException e) {
							}

							// A zero size placeholder; the size callback later replaces pi.appSize
							// for this same entry.
							AppSize size = new AppSize(0, 0, 0);
							InstalledAppInfo pi = new InstalledAppInfo(act, cont, appName, packageName, v, days,
									appIcon, size, true, false, true, null, getDaysString(days));

							installedAppInfo.add(pi);

							// Fill the appsize on a separete thread

							try {
								PackageManager pm = cont.getPackageManager();
								// getPackageSizeInfo is not part of the public SDK, so it is found
								// by reflection. Any failure is logged and the entry keeps its
								// zero size.
								Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
										IPackageStatsObserver.class);

								getPackageSizeInfo.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
									// Runs on a binder thread, possibly before onPostExecute; the
									// size goes straight into this scan's entry, so nothing waits
									// for the list to be published.
									@Override
									public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
											throws RemoteException {

										AppSize size = new AppSize(pStats.cacheSize, pStats.dataSize, pStats.codeSize);

										// On API 11 to 13, external cache, data, media and obb
										// sizes are added. From 14 on, externalCodeSize is also
										// added to the code size. Below 11, the size keeps the
										// three internal values passed to the constructor.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
												&& Build.VERSION.SDK_INT < 14) {
											size.cacheSize = pStats.cacheSize + pStats.externalCacheSize;
											size.dataSize = pStats.dataSize + pStats.externalDataSize
													+ pStats.externalMediaSize + pStats.externalObbSize;
											size.codeSize = pStats.codeSize;
											size.totalSize = size.cacheSize + size.dataSize + size.codeSize;
										} else if (Build.VERSION.SDK_INT >= 14) {
											size.cacheSize = pStats.cacheSize + pStats.externalCacheSize;
											size.dataSize = pStats.dataSize + pStats.externalDataSize
													+ pStats.externalMediaSize + pStats.externalObbSize;
											size.codeSize = pStats.codeSize + pStats.externalCodeSize;
											size.totalSize = size.cacheSize + size.dataSize + size.codeSize;
										}

										pi.appSize = size;

										// sizeCount starts with the skipped invalid packages, and
										// each size callback adds one, so once every package has
										// been accounted for the list is sorted again with all sizes
										// on the UI thread; onPostExecute sorts it in any case.
										if (sizeCount.incrementAndGet() >= packagess.size())
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													sortBySetting();
												}
											});
									}
								});
							} catch (Exception e) {
								Crashlytics.logException(e);
							}

						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}

				}

			}

			catch (Exception e1) {
				Crashlytics.logException(e1);
				return installedAppInfo;

			}

			try {

				// This name sort is always applied first; the preferred sort is applied on top when
				// the list is published and again once all sizes have arrived.
				Collections.sort(installedAppInfo, sAppNameComparator);
			} catch (Exception e) {
			}

			return installedAppInfo;
		}

		@Override
		protected void onPostExecute(List<InstalledAppInfo> result) {

			// The shared static list is replaced only on the UI thread, after the background scan
			// fills its own list, so the adapter never sees a half-built list.
			installedAppInfo = result;
			// Refilled in place so the adapter, which holds this list, sees the new entries.
			if (!mInstalledAppInfo.isEmpty())
				mInstalledAppInfo.clear();

			mInstalledAppInfo.addAll(result);
			sortBySetting();

			// After 2 s, mStopTextScan shows the finished text, stops the wheel and starts the
			// banner collapse 500 ms later.
			mHandler.postDelayed(mStopTextScan, 2000);

			// Update shared perefs for uninstaller - First time
			SharedPreferences prefShare = cont.getSharedPreferences("Cleandroid_pref", cont.MODE_PRIVATE);

			// While "Cleandroid_firsttime" is absent or true, each package name is stored mapped
			// to its app name. Each put is committed synchronously on the UI thread.
			if (prefShare.getBoolean("Cleandroid_firsttime", true)) {
				for (int i = 0; i < mInstalledAppInfo.size(); i++) {

					prefShare.edit().putString(mInstalledAppInfo.get(i).packageName, mInstalledAppInfo.get(i).appName)
							.commit();

				}
			}

		}

		/**
		 * Private, but the enclosing fragment can still construct it because it is a nested class.
		 */
		private AsyncTaskUILoader() {
			super();
		}

	}

	// Sort order comes from preference "sortuninstall": 1 by name, 2 by idle days, 3 (the default)
	// by total size; the shown list is sorted and redrawn on the UI thread.
	private void sortBySetting() {
		SharedPreferences sharedPreferences = cont.getSharedPreferences("Cleandroid_pref", cont.MODE_PRIVATE);
		try {
			// Any value other than 1, 2 or 3 leaves the current order unchanged, but the adapter
			// is still told to redraw.
			switch (sharedPreferences.getInt("sortuninstall", 3)) {
			case 1:
				Collections.sort(mInstalledAppInfo, sAppNameComparator);
				break;
			case 2:
				Collections.sort(mInstalledAppInfo, sIdleComparator);
				break;
			case 3:
				Collections.sort(mInstalledAppInfo, sSizeComparator);
				break;
			}
		} catch (Exception e) {
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	List<InstalledAppInfo> installedAppInfo = new ArrayList<InstalledAppInfo>();

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
			boolean currentlySticky) {
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Returns the modification time of the package's public APK path. An unknown package gives
	 * null. A file that does not exist gives new Date(0), because File.lastModified returns 0 in
	 * that case.
	 */
	public Date getLastAppLaunchTimeForPackage(String sAppName) {

		File sAppFileSrc;
		Date date = null;

		try {

			ApplicationInfo appInfo = pManager.getApplicationInfo(sAppName, 0);

			sAppFileSrc = new File(appInfo.publicSourceDir);
			date = new Date(sAppFileSrc.lastModified());

		} catch (Exception e) {
		}

		return date;
	}

	/**
	 * With GET_PERMISSIONS, PackageInfo.permissions holds the permissions the package declares,
	 * not the ones it requests. An unknown package gives null.
	 */
	public PermissionInfo[] getAllPermissionsForPackage(String sAppName) {
		PermissionInfo[] ret = null;

		try {
			PackageInfo packageInfo = pManager.getPackageInfo(sAppName, PackageManager.GET_PERMISSIONS);
			ret = packageInfo.permissions;
		} catch (NameNotFoundException e) {

		}

		return ret;
	}

	/**
	 * Runs 2 s after a scan finishes. It shows the scanned text, stops the wheel and schedules the
	 * first collapse step 500 ms later.
	 */
	private Runnable mStopTextScan = new Runnable() {
		@Override
		public void run() {
			try {

				TextView tv = (TextView) rootView.findViewById(R.id.id_uninstaller_scanning_text);
				tv.setText(R.string.text_scanned);

				mHandler.post(mscan_stop_spin);
				mHandler.postDelayed(mUpdateHideScan1, 500);

				mHandler.removeCallbacks(mStopTextScan);
			} catch (Exception e) {

				Crashlytics.logException(e);
			}

		}

	};

	int scanTextIndex = 0;

	ProgressWheel pw_scanning = null;

	private Runnable mscan_start_spin = new Runnable() {
		@Override
		public void run() {

			try {
				// Only starts the wheel when it is idle, so a rescan does not reset a wheel that
				// is already spinning.
				if (!pw_scanning.isSpinning) {
					pw_scanning.resetCount();
					pw_scanning.spin();
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}

			mHandler.removeCallbacks(mscan_start_spin);
		}
	};

	/**
	 * Stops the wheel and resets its count so the next scan starts from zero.
	 */
	private Runnable mscan_stop_spin = new Runnable() {
		@Override
		public void run() {
			try {

				pw_scanning.stopSpinning();

				pw_scanning.resetCount();
			} catch (Exception e) {

				Crashlytics.logException(e);
			}

			try {
				mHandler.removeCallbacks(mscan_stop_spin);

			} catch (Exception e) {

				Crashlytics.logException(e);
			}

		}
	};

	/**
	 * Only non-square icons are rescaled, to 56x56 without filtering. If the drawable is not a
	 * BitmapDrawable, the cast throws, the error is logged and the original drawable is returned.
	 */
	private Drawable resize(Drawable image) {

		Bitmap icon = drawableToBitmap(image);
		if (icon.getWidth() != icon.getHeight()) {
			try {
				Bitmap bitmapResized = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), 56, 56, false);
				image = new BitmapDrawable(getResources(), bitmapResized);
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}

		return image;
	}

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap of its intrinsic size, which must be positive for createBitmap to succeed.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
}
