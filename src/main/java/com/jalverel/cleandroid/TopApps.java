/*
 * Shows the top-apps screen. onCreate applies the chosen language, sets the layout and action bar,
 * records the visit time in shared preferences, and reveals an empty notice when there is no
 * network. onStart waits one second and then closes the screen if another activity has taken the
 * top of the task stack. Back and the action bar's Up button both finish the screen with the slide
 * animation used on entry. doHiddin only reloads the layout for a few argument values.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TopApps extends BaseActivity {
	Context cont;
	Handler h = new Handler();
	SharedPreferences pref;
	String apnm;
	public static final String SHOWNADS = "shownads";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

		// Change Locale
		try {

			// Any exception from the language change is ignored, so the screen still opens in the
			// current language.
			CleandroidMain.CheckChangeLanguage(this, this);

		} catch (Exception ex) {

		}

		setContentView(R.layout.topapps);

		// Below API 14 the green action bar background is set here in code.
		if (Build.VERSION.SDK_INT < 14) {
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.actionbar_background_color_green));
		}
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(
				getResources().getDrawable(R.drawable.topapp_logo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		cont = this;

		pref = cont.getSharedPreferences("Cleandroid_pref",
				Context.MODE_PRIVATE);
		// Stores the current time in milliseconds since the epoch; commit writes it before
		// onCreate continues.
		pref.edit()
				.putLong("Cleandroid_lasttopapp",
						Calendar.getInstance().getTime().getTime()).commit();

		// Since && binds tighter than ||, each group reads "missing, or neither connected nor
		// connecting". For example, a missing mobile entry with Wi-Fi CONNECTING makes the second
		// group false, so the notice stays hidden.
		ConnectivityManager conMgr = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// show the empty notice when neither mobile nor wifi is up
		// (a device without a mobile or Wi-Fi radio gives no NetworkInfo for it)
		if ((conMgr.getNetworkInfo(0) == null
				|| conMgr.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED
				&& conMgr.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTING)
				&& (conMgr.getNetworkInfo(1) == null
				|| conMgr.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED
				&& conMgr.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTING)) {
			TextView tvempty = (TextView) findViewById(R.id.top_empty);
			tvempty.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			// This sleep runs on the main thread, holding up the activity for one second before
			// the task check.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// close this screen if it is no longer the top activity
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the most recent task, and index 0 is read as that
		// task's top activity.
		List<ActivityManager.RunningTaskInfo> taskInfo = am
				.getRunningTasks(1);
		String topActivity = taskInfo.get(0).topActivity.getClassName();
		String name = this.getComponentName().getClassName();
		// Class names are compared, so the screen closes whenever any other activity is on top
		// after the wait.
		if (!topActivity.equals(name)) {
			try {
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				this.finish();
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	void doHiddin(int shownNum) {
		// Only a negative value or exactly 8 reloads the layout; any other value leaves the screen
		// unchanged.
		if (shownNum < 0 || shownNum == 8) {
			setContentView(R.layout.topapps);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			// Called after finish so the exit uses the slide animation instead of the default.
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {

		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:

			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			return true;

		}

		// Keys other than Back return false without calling super, so this activity does nothing
		// further with them.
		return false;
	}
}
