/*
 * Shows an app-management screen in which a TabHost and a ViewPager each show the same pages.
 * AppUninstaller is always shown, and AppMover only when external memory is available. Tab changes
 * move the pager and pager scrolling moves the tab, so both always point at the same index. The
 * sort menu stores a sort order in "Cleandroid_pref" and sets AppUninstaller.needRefresh. onCreate
 * also cancels two notifications and increments a usage counter.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class AppController extends BaseActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	Context cont;
	SharedPreferences pref;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	MyPageAdapter pageAdapter;
	/**
	 * Preference key under which the SORT_ORDER_* value is stored.
	 */
	public static final String SORT_UNINSTALEER = "sortuninstall";
	public static final int SORT_ORDER_ALPHA = 1;
	public static final int SORT_ORDER_IDLE = 2;
	public static final int SORT_ORDER_SIZE = 3;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Ids 1 to 3 are the sub-items added in onCreateOptionsMenu. The submenu itself has id
			// 0 and falls through to the default.
			case 1:
				pref.edit().putInt(SORT_UNINSTALEER, SORT_ORDER_ALPHA).commit();
				AppUninstaller.needRefresh = true;
				break;
			case 2:
				pref.edit().putInt(SORT_UNINSTALEER, SORT_ORDER_IDLE).commit();
				AppUninstaller.needRefresh = true;
				break;
			case 3:
				pref.edit().putInt(SORT_UNINSTALEER, SORT_ORDER_SIZE).commit();
				AppUninstaller.needRefresh = true;
				break;
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.onStop();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu sub1 = menu.addSubMenu(0, 0, 0, R.string.sort);
		sub1.add(0, 1, 0, R.string.sortalpha);
		sub1.add(0, 2, 0, R.string.sortidle);
		sub1.add(0, 3, 0, R.string.sortsize);
		MenuItem mi = sub1.getItem();
		mi.setIcon(R.drawable.menu_icon_sorting);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * BACK finishes with the same slide as the Up button. If an exception occurs, it is logged and
	 * the key is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			boolean res;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				res = true;
			} else {
				res = super.onKeyDown(keyCode, event);
			}

			return res;
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		CleandroidMain.CheckChangeLanguage(this, this);
		setContentView(R.layout.app_controller);
		cont = this;
		pref = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
		// Below API 14 the action bar gets an explicit green background.
		if (android.os.Build.VERSION.SDK_INT < 14) {
			// Version Below API 14
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.actionbar_background_color_green));
		}
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.appcontroller_logo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		try {
			NotificationManager myNotificationManager = (NotificationManager) cont
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Both notifications are cancelled whenever this screen opens. A failure is only
			// printed.
			myNotificationManager.cancel(UtilService.NOTIFICATION_ID_BACKUP);
			myNotificationManager.cancel(UtilService.NOTIFICATION_ID_IDLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The counter defaults to 1, so the first visit stores 2.
		pref.edit().putLong("Cleandroid_numused", pref.getLong("Cleandroid_numused", 1) + 1).commit();
		this.mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		// Add a tab listener to handle changing the tabs
		this.initialiseTabHost();

		// The list of fragments must match the tabs one for one by index. getFragments and
		// initialiseTabHost test the same isExternalMemoryAvailable condition, so any change to
		// one must also be made in the other.
		final List<Fragment> fragments = getFragments();
		this.pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
		this.mViewPager.setAdapter(this.pageAdapter);
		this.mViewPager.setOnPageChangeListener(this);
		// Runs after initialiseTabHost because mTabHost is assigned there.
		this.setTabColor(mTabHost);
	}

	/**
	 * TabHost.addTab throws if a spec has no content, so a MyTabFactory is attached first.
	 */
	private static void AddTab(AppController activity, TabHost tabHost, TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	@SuppressLint("ResourceAsColor")
	public void setTabColor(TabHost tabhost) {

		// Every tab is reset to the unselected drawable, and then only the current tab is marked.
		// Below API 11 the "_lowv" variants are used.
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			if (android.os.Build.VERSION.SDK_INT < 11) {
				tabhost.getTabWidget().getChildAt(i)
						.setBackgroundResource(R.drawable.ui_background_color_green_tabnotsel_lowv);
			} else {
				tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.ui_background_color_green_tabnotsel);
			}
		}
		if (android.os.Build.VERSION.SDK_INT < 11) {
			tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
					.setBackgroundResource(R.drawable.ui_background_color_green_tabsel_lowv);
		} else {
			tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
					.setBackgroundResource(R.drawable.ui_background_color_green_tabsel);
		}
	}

	// Manages the Tab changes, synchronises current Tab with current Viewpager position
	public void onTabChanged(String tag) {
		// setCurrentItem makes the pager report scrolling, and onPageScrolled then sets the same
		// tab back. TabHost ignores setting the tab that is already current, so the two never
		// loop.
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);
		this.setTabColor(mTabHost);
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	// Synchronises current Tab with current Viewpager position while scrolling
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Reads the pager's current item instead of the scroll arguments. The tab therefore
		// follows the page only once the current item changes.
		int pos = this.mViewPager.getCurrentItem();
		this.mTabHost.setCurrentTab(pos);
	}

	public void onPageSelected(int position) {
	}

	// Returns a list of fragments, one for each tab in your tab navigation
	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();
		AppUninstaller appUninstaller = AppUninstaller.newInstance("Sample Fragment 1");
		fList.add(appUninstaller);

		if (CleandroidMain.isExternalMemoryAvailable(cont)) {
			AppMover appMover2 = AppMover.newInstance("Sample Fragment 3");
			fList.add(appMover2);
		}
		return fList;
	}

	// Initialise the Tab Host
	private void initialiseTabHost() {
		// Because this TabHost comes from findViewById, setup() must run before any tab is added.
		this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.mTabHost.setup();
		AddTab(this, this.mTabHost,
				this.mTabHost.newTabSpec(cont.getResources().getString(R.string.ac_tab_app_uninstaller))
						.setIndicator(cont.getResources().getString(R.string.ac_tab_app_uninstaller), null));

		if (CleandroidMain.isExternalMemoryAvailable(cont)) {
			AddTab(this, this.mTabHost,
					this.mTabHost.newTabSpec(cont.getResources().getString(R.string.ac_tab_app_mover))
							.setIndicator(cont.getResources().getString(R.string.ac_tab_app_mover), null));
		}

		// Registered only after the tabs exist. If it were registered sooner, adding the first tab
		// would call onTabChanged before the pager has an adapter.
		this.mTabHost.setOnTabChangedListener(this);
	}

}
