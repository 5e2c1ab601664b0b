/*
 * Hosts a two-tab screen, RAM and Game, whose TabHost and ViewPager are kept in step: a tab change
 * moves the pager and a page scroll moves the tab. Each tab change also repaints the tab
 * backgrounds to mark the selected one. onCreate runs the language check, loads the
 * "Cleandroid_pref" preferences, styles the action bar, cancels the boost notification and bumps a
 * use counter. Only then does it build the tabs and the pager adapter. The sort submenu writes a
 * sort code into those preferences and raises RamBoosterActivity.needRefresh, while back and home
 * both finish with a slide animation.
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

public class BoosterActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private TabHost mTabHost;
	MyPageAdapter pageAdapter;
	private SharedPreferences pref;
	/**
	 * Preference key for the booster sort choice; the stored values are the submenu item ids, 1
	 * for the item labelled sortalpha and 3 for sortsize.
	 */
	public static final String SORT_BOOSTER = "sortbooster";
	Context cont;

	// ------------- Overflow button click handler------------------------------

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 1 and 3 must match the items added in onCreateOptionsMenu; if one side changes
		// without the other, the click falls through to the default branch.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			return true;
		case 1:
			// commit() writes synchronously, so the new sort value is already stored when
			// needRefresh is raised.
			pref.edit().putInt(SORT_BOOSTER, 1).commit();
			RamBoosterActivity.needRefresh = true;
			return true;
		case 3:
			pref.edit().putInt(SORT_BOOSTER, 3).commit();
			RamBoosterActivity.needRefresh = true;
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	// ------------- on destroy/stop -------------------------------------------

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onStop() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		super.onStop();
	}

	// ------------- Overflow menu creation ------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Submenu id 0 only groups the two entries; its own item carries the sorting icon and sits
		// in the action bar when there is room.
		SubMenu subMenu1 = menu.addSubMenu(0, 0, 0, R.string.sort);
		subMenu1.add(0, 1, 0, R.string.sortalpha);
		subMenu1.add(0, 3, 0, R.string.sortsize);
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu_icon_sorting);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	// ------------- on key pressed action - back button -----------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide animation and reports the key as handled, while other keys
		// go to the superclass. If an exception is thrown, it is logged and the method still
		// returns true.
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return true;
	}

	// ------------- oncreate data -------------------------------------------

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);

		try {
			CleandroidMain.CheckChangeLanguage(BoosterActivity.this,
					BoosterActivity.this);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		setContentView(R.layout.app_controller);
		cont = BoosterActivity.this;
		// cont and pref must be set here, before initialiseTabHost reads cont and before the menu
		// handlers write to pref.
		pref = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);

		// Below API 14 the action bar gets an explicit green background drawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.actionbar_background_color_green));

		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(
				getResources().getDrawable(R.drawable.booster_logo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Remove Auto Booster ready notification-
		try {
			// Any failure while cancelling UtilService.NOTIFICATION_ID_BOOST is only printed and
			// does not stop setup.
			NotificationManager myNotificationManager = (NotificationManager) cont
					.getSystemService(Context.NOTIFICATION_SERVICE);
			myNotificationManager.cancel(UtilService.NOTIFICATION_ID_BOOST);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Use counter: an absent key reads as 1, so the first stored value is 2, and each onCreate
		// adds one more.
		pref.edit()
				.putLong("Cleandroid_numused",
						pref.getLong("Cleandroid_numused", 1) + 1).commit();

		// Tabs are added in the same order as getFragments builds its list, so tab index and page
		// index stay equal.
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		initialiseTabHost();

		List<Fragment> fragments = getFragments();
		// provide a backing data structure
		pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

		mViewPager.setAdapter(pageAdapter);

		mViewPager.setOnPageChangeListener(this);

		// Paints the initial selection, because the tab listener is attached only after both tabs
		// exist and so has not fired yet.
		setTabColor(mTabHost);
	}

	/**
	 * MyTabFactory supplies each tab's content; the visible pages come from the ViewPager.
	 */
	private static void AddTab(BoosterActivity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	/**
	 * First every tab gets the not-selected background, then the current tab is overwritten with
	 * the selected one. Below API 11 the _lowv drawables are used instead.
	 */
	@SuppressLint("ResourceAsColor")
	public void setTabColor(TabHost tabhost) {

		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				tabhost.getTabWidget().getChildAt(i)
						.setBackgroundResource(R.drawable.ui_background_color_green_tabnotsel_lowv);
			else
				tabhost.getTabWidget()
						.getChildAt(i)
						.setBackgroundResource(R.drawable.ui_background_color_green_tabnotsel);

		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
					.setBackgroundResource(R.drawable.ui_background_color_green_tabsel_lowv);
		else
			tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
					.setBackgroundResource(R.drawable.ui_background_color_green_tabsel);

	}

	@Override
	public void onTabChanged(String tag) {
		// Relies on tab index equalling page index, for example tab 1 selects the Game page.
		int pos = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(pos);

		setTabColor(mTabHost);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Syncs on each scroll callback, so the tab follows the pager's current item during a swipe.
	 * When the index changes, setCurrentTab fires onTabChanged, which sets the same pager item and
	 * repaints the tabs.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		int pos = mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(pos);
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * The order here fixes the page indices: 0 is RAM and 1 is Game.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();

		RamBoosterActivity f1 = RamBoosterActivity.newInstance("RAM");
		GameBoosterActivity f2 = GameBoosterActivity.newInstance("Game");

		fList.add(f1);
		fList.add(f2);
		return fList;
	}

	/**
	 * setup() must run before addTab on a TabHost found by id. Each tab uses the same localized
	 * string for its tag and its label.
	 */
	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		BoosterActivity.AddTab(this, this.mTabHost, this.mTabHost
				.newTabSpec(cont.getResources().getString(R.string.ac_tab_ram))
				.setIndicator(
						cont.getResources().getString(R.string.ac_tab_ram),
						null));
		BoosterActivity.AddTab(
				this,
				this.mTabHost,
				this.mTabHost
						.newTabSpec(
								cont.getResources().getString(
										R.string.ac_tab_game))
						.setIndicator(
								cont.getResources().getString(
										R.string.ac_tab_game), null));
		mTabHost.setOnTabChangedListener(this);
	}

}
