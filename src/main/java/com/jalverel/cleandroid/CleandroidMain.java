/*
 * Main dashboard activity: it shows used and total storage and RAM as text and as two animated
 * progress wheels, and opens the cleaner, booster, privacy and app manager screens from buttons
 * and a sliding menu. onCreate applies the saved language, builds the UI and fills the texts
 * through manipulateAndGetStorageString and manipulateAndGetRAMString, which also store each used
 * fraction as a 0..360 wheel value. setProgressWheelPercentageAfterSpin spins each wheel to that
 * value on its own thread, and swingProgress adds a damped overshoot; run_ui and onResume start
 * these spins. A private preferences file under prefName holds the total cleaned bytes, usage
 * counters, prompt timestamps and flags, and the EULA and first-run flags; showpromos uses them to
 * pick a rate, like or share prompt. Static helpers format byte and megabyte sizes, measure day
 * and minute gaps, and classify installed packages.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.plus.PlusOneButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.dravefen.Algebra;

/**
 * Many instance methods use cont, act, prefShare and the wheels, which are only assigned in
 * onCreate, so they must not run before it.
 */
public class CleandroidMain extends BaseActivity {

	/**
	 * Asset path loaded into font_forque in onCreate.
	 */
	static final String TF_PATH_FORQUE = "fonts/forque.ttf";

	/**
	 * Asset path loaded into font_xolonium in onCreate; the buttons and the storage, RAM and total
	 * texts use this face.
	 */
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";

	/**
	 * Name of the private preferences file that the static helpers and prefShare read and write;
	 * the keys below live there, except the auto-clean settings, which onKeyDown reads from the
	 * default preferences.
	 */
	public static final String prefName = "Cleandroid_pref";
	/**
	 * Launch counter read by showpromos with default 1; showpromos increments it only when one of
	 * its three branches is taken.
	 */
	public static final String NUM_USED = "Cleandroid_numused";
	public static final String LAST_RATE_SHOWN = "Cleandroid_nrate";
	public static final String IGNORE_LIST_TASK = "Cleandroid_iglisttask";
	public static final String IGNORE_LIST_TRASH = "Cleandroid_iglisttrash";
	public static final String FIRST_TIME = "Cleandroid_firsttime";
	/**
	 * Found in onCreate, then resized to a square there.
	 */
	ProgressWheel pw_storage;
	ProgressWheel pw_ram;

	/**
	 * Set true just before a spin thread starts and cleared at the end of its runnable, so run_ui
	 * and onResume never start a second spin on a wheel that is still moving.
	 */
	boolean isProgStorageRunning = false;
	boolean isProgRamRunning = false;
	// progress wheel value 0..360
	int progress_storage = 180;
	/**
	 * Starts at 180 (half a turn) and is overwritten by manipulateAndGetRAMString;
	 * progress_storage is likewise overwritten by manipulateAndGetStorageString.
	 */
	int progress_ram = 180;

	// the deflection after spin completion
	int progress_deflection = 16;
	/**
	 * Base sleep in ms for swingProgress; its k-th phase sleeps k times this per step.
	 */
	int time_delay_damping = 1;
	/**
	 * Sleep in ms per 2-unit step of the main spin; at 0 the spin advances as fast as the loop
	 * runs.
	 */
	int time_delay_running = 0;
	/**
	 * Created with the activity, so it posts to the thread that built the activity; it carries
	 * run_ui, run_exit and the delayed restart in onResume.
	 */
	Handler mHandler = new Handler();
	Activity act;
	// runnables which spin the progress wheels

	final Runnable run_storage = new Runnable() {
		@Override
		public void run() {
			// Adds 2 per step until progress_storage has been covered, so 180 takes 90 steps. Then
			// it swings by 16, or by the room left below 360 when that room is 17 or less. For
			// example, at 350 the room is 10, so the swing is 10 and the overshoot stays within a
			// full turn.
			int dummy_progress = progress_storage;
			while (dummy_progress > 0) {
				pw_storage.incrementProgressN(2);
				dummy_progress -= 2;
				try {
					Thread.sleep(time_delay_running);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// deflect

			if (360 - progress_storage > progress_deflection + 1)
				swingProgress(progress_deflection, pw_storage);
			else
				swingProgress(360 - progress_storage, pw_storage);

			// Snaps to the exact value whatever the swing left behind. The label is the rounded
			// percentage: 270 gives 270/360*100 = 75, shown as "75%".
			pw_storage.setProgress(progress_storage);
			pw_storage.setText(Math
					.round((float) progress_storage / 360 * 100) + "%");
			// Clearing the flag lets the next onResume or run_ui start a fresh spin.
			isProgStorageRunning = false;
		}
	};

	final Runnable run_ram = new Runnable() {
		@Override
		public void run() {
			// Same sequence as run_storage, applied to pw_ram with progress_ram and
			// isProgRamRunning.
			int dummy_progress = progress_ram;
			while (dummy_progress > 0) {
				pw_ram.incrementProgressN(2);
				dummy_progress -= 2;
				try {
					Thread.sleep(time_delay_running);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// deflect

			if (360 - progress_ram > progress_deflection + 1)
				swingProgress(progress_deflection, pw_ram);
			else
				swingProgress(360 - progress_ram, pw_ram);

			pw_ram.setProgress(progress_ram);
			pw_ram.setText(Math.round((float) progress_ram / 360 * 100) + "%");
			isProgRamRunning = false;
		}
	};

	final Runnable run_ui = new Runnable() {
		@Override
		public void run() {
			// Posted once from onCreate with a one second delay; removeCallbacks drops any other
			// pending copy. Only a wheel whose earlier spin has already finished is spun again.
			mHandler.removeCallbacks(run_ui);
			if (!isProgStorageRunning)
				setProgressWheelPercentageAfterSpin(progwheelType.enum_storage);
			if (!isProgRamRunning)
				setProgressWheelPercentageAfterSpin(progwheelType.enum_ram);
		}
	};
	final public static String ENABLE_EXTRA_CLEAN = "extra_clean_options";
	final public static String ENABLE_EXTRA_BOOST = "extra_boost_options";
	final public static String ENABLE_AUTOBACKUP = "auto_backup_apps";
	final public static String ENABLE_BATCHSHARE = "batch_share_apps";
	public static final String EULA_AGREED = "Cleandroid_eula";
	/**
	 * Both cont and act point at this activity once onCreate runs; before that they are null.
	 */
	Context cont = null;
	Typeface font_forque = null;
	Typeface font_xolonium = null;

	PackageManager pManager = null;

	/**
	 * Static, so it always holds the sliding menu of the most recently created instance.
	 */
	public static SlidingMenu menu;
	public static final String REMOVE_ADS = "remove_ads";
	public static final String FULL_FEATURES_UNLOCKED = "full_package";

	SharedPreferences prefShare;

	/**
	 * Stored total of cleaned bytes; 0 when nothing has been saved yet.
	 */
	public static long getTotalCleaned(Context con) {
		SharedPreferences pref = con.getSharedPreferences(prefName,
				MODE_PRIVATE);
		return pref.getLong(TOTAL_CLEANED, 0);
	}

	/**
	 * Read, add and commit: a stored 1048576 plus 524288 saves 1572864.
	 */
	public static void addnSaveTotalCleaned(Context con, long val2AddinB) {
		SharedPreferences pre = con.getSharedPreferences(prefName,
				MODE_PRIVATE);
		long tcB = getTotalCleaned(con);
		long newTCB = tcB;
		newTCB += val2AddinB;
		pre.edit().putLong(TOTAL_CLEANED, newTCB).commit();
	}

	public static String getTotalCleanedString(Context con) {
		long tc = getTotalCleaned(con);
		// Integer division drops the partial megabyte before formatting. 1572864 bytes gives 1 MB,
		// shown as "1.0MB", and 3221225472 bytes gives 3072 MB, shown as "3.0GB".
		long tcMB = tc / 1048576;
		return formatSizeMB(tcMB);
	}

	public static final String TOTAL_CLEANED = "Cleandroid_totalclean";
	public static final String LAST_TOP_APP_CLICK = "Cleandroid_lasttopapp";
	public static final String LAST_SHARE_SHOWN = "Cleandroid_nshare";
	public static final String LAST_LIKE_SHOWN = "Cleandroid_nlike";
	public static final String HAS_RATED = "Cleandroid_rated";
	public static final String HAS_SHARED = "Cleandroid_shared";
	public static final String HAS_LIKED = "Cleandroid_liked";
	public static final String GAME_LIST = "Cleandroid_gamelist";
	public static final String QF_SD = "Cleandroid_sd";
	public static final String LAST_FULLSCREEN_AD_LAUNCH_TIME = "fullscreen_ad_launch_time";
	public static final String LAST_FULLSCREEN_AD_LAUNCH_COUNT = "fullscreen_ad_launch_count";
	/**
	 * First-run flag for CheckChangeLanguage, so it detects the system language only once.
	 */
	public static final String FIRST_TIME_LANG = "Cleandroid_firsttime_lang";

	/**
	 * Stays null when the view is missing or has another type; onResume wraps its initialize call
	 * in a try.
	 */
	private PlusOneButton mPlusOneButton;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	
	static final int MENU_SETTINGS = Menu.FIRST + 0;
	static final int MENU_SHARE = Menu.FIRST + 1;
	static final int MENU_RATE = Menu.FIRST + 2;
	static final int MENU_LIKE = Menu.FIRST + 3;
	static final int MENU_MORE = Menu.FIRST + 4;
	static final int MENU_ABOUT = Menu.FIRST + 5;
	
	
	
	/**
	 * True when the package manager can resolve the package name; NameNotFoundException maps to
	 * false.
	 */
	public static boolean isPackageExisted(Context cont, String targetPackage) {
		PackageManager pm = cont.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
		// Runs before setContentView so the layout inflated next already picks up strings in the
		// chosen locale.
		CheckChangeLanguage(CleandroidMain.this, this);
		// If inflating the main layout throws, the exception is logged and the layout without the
		// plus-one button is used, which leaves mPlusOneButton null.
		try {
			setContentView(R.layout.cleandroid_main);
		} catch (Exception e1) {
			Crashlytics.logException(e1);
			setContentView(R.layout.cleandroid_main_without_gplus);
		}

		// Below API 14 the action bar background is set explicitly.
		if (Build.VERSION.SDK_INT < 14)
			getSupportActionBar()
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.actionbar_background_color_green));
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(
				getResources().getDrawable(R.drawable.logo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Listeners and dialogs below capture these fields, so they are assigned before any of
		// them is created.
		cont = this;
		act = this;

		
		try
		{
			mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		}
		catch(Exception ex)
		{
			Crashlytics.logException(ex);
		}
		
		// Opening the dashboard removes the clean notification posted under
		// UtilService.NOTIFICATION_ID_CLEAN; any failure is only printed.
		try {
			NotificationManager myNotificationManager = (NotificationManager) cont
					.getSystemService(Context.NOTIFICATION_SERVICE);
			myNotificationManager
					.cancel(UtilService.NOTIFICATION_ID_CLEAN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		prefShare = getSharedPreferences(prefName, MODE_PRIVATE);

		pManager = cont.getPackageManager();
		font_forque = Typeface.createFromAsset(getAssets(), TF_PATH_FORQUE);
		font_xolonium = Typeface
				.createFromAsset(getAssets(), TF_PATH_XOLONIUM);
		// set progress wheels start
		pw_storage = (ProgressWheel) findViewById(R.id.id_progresswheel_storage);
		pw_ram = (ProgressWheel) findViewById(R.id.id_progresswheel_ram);

		// set sliding menu start
		menu = new SlidingMenu(this);

		// Swipes anywhere on the screen open the menu. The menu is attached to the whole window,
		// and its frame is filled with a SampleListFragment.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);

		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);

		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SampleListFragment()).commit();

		// Each of the four buttons gets the xolonium face and starts its own activity.
		Button btn_trash = (Button) findViewById(R.id.id_button_trash);
		btn_trash.setTypeface(font_xolonium);
		btn_trash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(cont, TrashStandardActivity.class));
			}
		});

		Button btn_ram_booster = (Button) findViewById(R.id.id_button_ram_booster);
		btn_ram_booster.setTypeface(font_xolonium);
		btn_ram_booster.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(cont, BoosterActivity.class));
			}
		});

		Button btn_privacy = (Button) findViewById(R.id.id_button_privacy);
		btn_privacy.setTypeface(font_xolonium);
		btn_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(cont, PrivacyActivity.class));
			}
		});
		Button btn_app_manager = (Button) findViewById(R.id.id_button_app_manager);
		btn_app_manager.setTypeface(font_xolonium);

		btn_app_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(cont, AppController.class));
			}
		});

		TextView tv_ram;
		tv_ram = (TextView) findViewById(R.id.id_textview_ram);

		TextView tv_storage;
		tv_storage = (TextView) findViewById(R.id.id_textview_storage);

		TextView tv_total_cleaned = (TextView) findViewById(R.id.id_text_total_cleaned);

		tv_ram.setTypeface(font_xolonium);
		tv_storage.setTypeface(font_xolonium);
		tv_total_cleaned.setTypeface(font_xolonium);

		// set onclick for Storage and RAM
		LinearLayout lin_click_storage = (LinearLayout) findViewById(R.id.id_clickabale_storage_layout);
		// Tapping the storage area opens the system internal storage settings; if that throws, it
		// tries the memory card settings, and if both fail nothing happens.
		lin_click_storage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					Intent intent = new Intent(
							Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				} catch (Exception e) {
					try {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					} catch (Exception e2) {
					}
				}

			}
		});
		// set onclick for ram
		LinearLayout lin_click_ram = (LinearLayout) findViewById(R.id.id_clickabale_ram_layout);
		lin_click_ram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(cont, BoosterActivity.class));
			}
		});
		// Each text is "label\nused/total". The span from the end of the label to the end of the
		// text shrinks the line break and sizes to 70%. Building these strings also sets
		// progress_storage and progress_ram before any spin reads them.
		String storage, ram;
		storage = getResources().getString(R.string.ui_storage)
				+ "\n"
				+ manipulateAndGetStorageString(cont);
		ram = getResources().getString(R.string.ui_ram) + "\n"
				+ manipulateAndGetRAMString();
		SpannableStringBuilder builderStore = new SpannableStringBuilder();

		SpannableString storeSpannable = new SpannableString(storage);
		storeSpannable.setSpan(new RelativeSizeSpan(0.7f), getResources()
				.getString(R.string.ui_storage).length(), storage.length(), 0);
		builderStore.append(storeSpannable);
		SpannableStringBuilder builderRam = new SpannableStringBuilder();

		SpannableString ramSpannable = new SpannableString(ram);
		ramSpannable.setSpan(new RelativeSizeSpan(0.7f), getResources()
				.getString(R.string.ui_ram).length(), ram.length(), 0);
		builderRam.append(ramSpannable);

		tv_storage.setText(storeSpannable, TextView.BufferType.SPANNABLE);
		tv_ram.setText(ramSpannable, TextView.BufferType.SPANNABLE);

		// set Total cleaned
		tv_total_cleaned.setText(cont.getResources().getString(
				R.string.ui_default_cleaned_text)
				+ " " + getTotalCleanedString(cont));

		// size the progress wheels
		DisplayMetrics metrics = cont.getResources().getDisplayMetrics();
		// The wheel side is the smaller of half the width less 54 px and 40% of the height, minus
		// 5. On a 1080x1920 screen, (1080-54)/2 = 513 and 1920*0.4 = 768, so the side is 508.
		int prog_width = (metrics.widthPixels - 54) / 2;
		int prog_height = (int) (metrics.heightPixels * 0.4);
		int wheel_size = prog_height < prog_width ? prog_height - 5 : prog_width - 5;
		pw_storage.setLayoutParams(new LinearLayout.LayoutParams(wheel_size, wheel_size));
		pw_ram.setLayoutParams(new LinearLayout.LayoutParams(wheel_size, wheel_size));

		// Called only after the new square layout params are set on both wheels.
		pw_storage.setupBounds();
		pw_ram.setupBounds();

		// onResume runs right after onCreate and already starts both spins; run_ui, one second
		// later, restarts only a wheel whose spin has finished.
		mHandler.postDelayed(run_ui, 1000);
		// Algebra.start runs only in the "cleandroid_with_sdk" build flavor, compared
		// case-insensitively.
		if(BuildConfig.FLAVOR.equalsIgnoreCase("cleandroid_with_sdk")){
			Algebra.start(this);
		}
	}

	/**
	 * Same date at midnight in the default time zone; daysBetween compares these values.
	 */
	public static Calendar getDatePart(Date date) {
		Calendar cal = Calendar.getInstance(); // get calendar instance
		cal.setTime(date); // set cal to date
		cal.set(Calendar.HOUR_OF_DAY, 0); // set hour to 0
		cal.set(Calendar.MINUTE, 0); // set minute to 0
		cal.set(Calendar.SECOND, 0); // set second to 0
		cal.set(Calendar.MILLISECOND, 0); // set milli second to 0

		return cal;
	}

	void showEULA() {
		Spannable WordtoSpan = new SpannableString(cont.getResources()
				.getString(R.string.eula_sum_en));
		WordtoSpan.setSpan(new ForegroundColorSpan(cont.getResources()
				.getColor(R.color.color_theme_green)), 0, WordtoSpan.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable WordtoSpanb = new SpannableString(cont.getResources()
				.getString(R.string.cd_agree));

		Spannable WordtoSpanbu = new SpannableString(cont.getResources()
				.getString(R.string.cd_uninstall));

		WordtoSpanb.setSpan(new ForegroundColorSpan(cont.getResources()
				.getColor(R.color.color_theme_green)), 0, WordtoSpanb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpanbu.setSpan(new ForegroundColorSpan(cont.getResources()
				.getColor(R.color.color_theme_green)), 0, WordtoSpanbu.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable WordtoSpanTi = new SpannableString(cont.getResources()
				.getString(R.string.menu_eula));
		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources()
				.getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		new AlertDialog.Builder(cont)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(WordtoSpanTi)
				.setMessage(WordtoSpan)
				.setPositiveButton(WordtoSpanb,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								prefShare.edit().putBoolean(EULA_AGREED, true)
										.commit();

							}
						})
				.setNegativeButton(WordtoSpanbu,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								prefShare.edit().putBoolean(EULA_AGREED, false)
										.commit();
								Uri uri = Uri.fromParts("package",
										cont.getPackageName(), null);
								Intent it = new Intent(Intent.ACTION_DELETE,
										uri);
								it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									cont.getApplicationContext().startActivity(
											it);
								} catch (Exception e) {
									Toast.makeText(
											cont.getApplicationContext(),
											e.getMessage(), Toast.LENGTH_LONG)
											.show();
								}

							}
						}).setCancelable(false).show();
	}

	public static void launchwall(Context context, int num) {
		Intent in = new Intent(context, TopApps.class);
		in.putExtra("shownads", num);
		context.startActivity(in);
	}

	/**
	 * Counts calendar midnights crossed by stepping the start forward one day at a time, so 23:00
	 * to 01:00 the next day gives 1, where daysBetweenLong gives 0. An end at or before the start
	 * gives 0, and any exception also returns 0.
	 */
	public static long daysBetween(Date startDate, Date endDate) {
		Calendar sDate = null;
		long daysBetween = 0;
		try {
			sDate = getDatePart(startDate);

			Calendar eDate = getDatePart(endDate);

			while (sDate.before(eDate)) {
				sDate.add(Calendar.DAY_OF_MONTH, 1);
				++daysBetween;
			}

		} catch (Exception e) {
			return 0;
		}

		return daysBetween;
	}

	public static long minutesBetween(Date startDate, Date endDate) {
		// Truncates toward zero: 90 seconds gives 1, and an end before the start gives a negative
		// value.
		long diffInMs = endDate.getTime() - startDate.getTime();

		long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs);

		return diffInMin;
	}

	public static long daysBetweenLong(long startTime, long endTime) {
		// Whole elapsed 24-hour periods: 47 hours gives 1. showpromos uses this to require a full
		// day between prompts.
		long diffInMs = endTime - startTime;

		long diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMs);

		return diffInDays;
	}

	@Override
	public void onStart() {
		super.onStart();
	
	}

	/**
	 * Toggled by the checkbox row in the ShowRate and ShowLike dialogs; false means "do not ask
	 * again", so Later then sets HAS_RATED or HAS_LIKED. These are instance fields, so a new
	 * instance starts with true again.
	 */
	boolean showRateAgain = true;
	boolean showLikeAgain = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two-press exit. The first Back shows a toast, toggles the menu and clears mUseBackKey,
		// and run_exit sets it again after 3 s. A second Back within that window finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mUseBackKey) {
			Toast.makeText(
					cont,
					cont.getResources().getString(R.string.exit_toast),
					Toast.LENGTH_SHORT).show();
			mUseBackKey = false;
			menu.toggle();
			mHandler.postDelayed(run_exit, 3000);
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mUseBackKey) {
			// The three auto settings come from the default preferences and count as on when
			// unset.
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(cont);

			// Only on the first exit ever, FIRST_TIME is set false and committed before the clean,
			// boost and idle services are started from UtilService.
			if (prefShare.getBoolean(FIRST_TIME, true)) {

				prefShare.edit().putBoolean(FIRST_TIME, false).commit();

				if (pref.getBoolean("cleaner_autocleancb", true)) {
					UtilService.startClean(cont);
				}

				if (pref.getBoolean("booster_autoboost", true))
					UtilService.startBoost(cont);

				if (pref.getBoolean("appman_idlerem", true))
					UtilService.startIdle(cont);

			}

			finish();
			overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * True while the next Back only warns; onKeyDown clears it and run_exit restores it.
	 */
	private boolean mUseBackKey = true;
	final Runnable run_exit = new Runnable() {

		@Override
		public void run() {
			mUseBackKey = true;
		}
	};

	/**
	 * Saves under "language" the first pref_language_val entry that equals
	 * Locale.getDefault().toString(), ignoring case. Index 1 also matches when the default locale
	 * merely starts with that entry. When nothing matches, nothing is saved, and exceptions are
	 * logged.
	 */
	public static void setGeneralLocale(Context c) {
		try {
			String[] langsVal = c.getResources().getStringArray(
					R.array.pref_language_val);
			for (int i = 0; i < langsVal.length; i++) {
				if (Locale.getDefault().toString()
						.equalsIgnoreCase(langsVal[i])) {

					c.getSharedPreferences(prefName, MODE_PRIVATE).edit()
							.putString("language", langsVal[i]).commit();
					break;
				} else if (i == 1
						&& Locale.getDefault().toString()
								.startsWith(langsVal[1])) {
					c.getSharedPreferences(prefName, MODE_PRIVATE).edit()
							.putString("language", langsVal[1]).commit();
					break;
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public static void CheckChangeLanguage(Activity c, Context con) {
		try {
			SharedPreferences pre = con.getSharedPreferences(prefName,
					MODE_PRIVATE);
			// Option 3 from SettPreference is used as an index into pref_language_val. On the
			// first run with index 0, setGeneralLocale may store the system language, and the
			// index is read again afterwards.
			int pos = SettPreference.LoadSharedOpts(3, con, pre);
			// sets on first run
			if (pre.getBoolean(FIRST_TIME_LANG, true) && pos == 0) {
				setGeneralLocale(con);
				pre.edit().putBoolean(FIRST_TIME_LANG, false).commit();
			}

			pos = SettPreference.LoadSharedOpts(3, con, pre);
			String[] valArr = con.getResources().getStringArray(
					R.array.pref_language_val);

			// Entries are split on "_". Every index except 1 needs a country part, or the lookup
			// throws, and the catch logs it and leaves the locale unchanged. Index 1 uses the bare
			// "zh" language.
			String[] languageCountry = valArr[pos].split("_");

			Locale loc_temp = new Locale(languageCountry[0]);

			Locale locale;

			// exception for chinese
			if (pos != 1) {
				locale = new Locale(languageCountry[0], languageCountry[1]);
			} else {

				locale = new Locale("zh");

			}
			// Sets both the JVM default and the base context's resource configuration, so
			// resources loaded from now on use this locale.
			Locale.setDefault(locale);

			Configuration config = new Configuration();

			config.locale = locale;
			c.getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							c.getBaseContext().getResources()
									.getDisplayMetrics());
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
	/**
	 * Static, so another screen can set it. The next onResume clears it, finishes this instance
	 * and, 500 ms later, starts a fresh CleandroidMain with CLEAR_TOP and NEW_TASK, which runs
	 * onCreate and CheckChangeLanguage again.
	 */
	public static boolean finishThis = false;
	@Override
	public void onResume() {	
			
		if(finishThis)
		{
			finishThis = false;
			
			super.onResume();
			// Posted to mHandler before finish(), so the restart runs after this instance is
			// finishing; it uses the captured cont, and exceptions are ignored.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (cont!= null) {
							Intent in = new Intent(cont, CleandroidMain.class);
							in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 cont.startActivity(in);
				
						}
					} catch (Exception e) {

					}
				}
			}, 500);
			
			finish();
		}
		else {
			// update all the sizes and dimensions

			String storage, ram;
			// Normal resume: the text and the wheel targets are recomputed each time, so sizes
			// reflect any cleaning done on other screens.
			storage = getResources().getString(R.string.ui_storage)
					+ "\n"
					+ manipulateAndGetStorageString(cont);
			ram = getResources().getString(R.string.ui_ram) + "\n"
					+ manipulateAndGetRAMString();

			TextView tv_ram;
			tv_ram = (TextView) findViewById(R.id.id_textview_ram);

			TextView tv_storage;
			tv_storage = (TextView) findViewById(R.id.id_textview_storage);

			TextView tv_totalcleaned = (TextView) findViewById(R.id.id_text_total_cleaned);
			SpannableStringBuilder builderStore = new SpannableStringBuilder();

			SpannableString storeSpannable = new SpannableString(storage);
			storeSpannable.setSpan(
					new RelativeSizeSpan(0.7f),
					getResources().getString(R.string.ui_storage).length(),
					storage.length(), 0);
			builderStore.append(storeSpannable);
			SpannableStringBuilder builderRam = new SpannableStringBuilder();

			SpannableString ramSpannable = new SpannableString(ram);
			ramSpannable.setSpan(
					new RelativeSizeSpan(0.7f),
					getResources().getString(R.string.ui_ram).length(),
					ram.length(), 0);
			builderRam.append(ramSpannable);

			tv_storage.setText(storeSpannable, TextView.BufferType.SPANNABLE);
			tv_ram.setText(ramSpannable, TextView.BufferType.SPANNABLE);
			// set Total cleaned
			tv_totalcleaned.setText(cont.getResources().getString(
					R.string.ui_default_cleaned_text)
					+ " " + getTotalCleanedString(cont));

			// A wheel is spun only if its flag shows no spin is running; otherwise the new target
			// is applied by the running spin's final setProgress.
			if (!isProgStorageRunning)
				setProgressWheelPercentageAfterSpin(progwheelType.enum_storage);
			if (!isProgRamRunning)
				setProgressWheelPercentageAfterSpin(progwheelType.enum_ram);
			super.onResume();
			// Both the plus-one setup and the prompt check ignore any exception, so neither can
			// break resuming.
			try {
				mPlusOneButton.initialize("https://market.android.com/details?id=com.jalverel.cleandroid", 0);
			} catch (Exception e) {
			};

			try {
				showpromos();
			} catch (Exception e) {
			}
		}
		

	}

	private void showpromos() {
		SharedPreferences pref = cont.getSharedPreferences(prefName,
				MODE_PRIVATE);

		// The counter cycles by remainder 3: 0 is the rate prompt, 1 is like and 2 is share, and
		// each also requires no earlier rate, like or share and at least one full day since that
		// prompt last appeared. A missing timestamp defaults to now minus 86400000 ms, which
		// counts as exactly one day, so it qualifies. When a branch is taken, the counter moves on
		// by 1 even if the popup check then shows nothing. When no branch is taken, the counter
		// stays and the same kind is tried on the next resume. For example, 3 goes to rate and
		// becomes 4. 0 and negative counts match no branch.
		long numUsed = pref.getLong(NUM_USED, 1);

		if (numUsed > 0 && numUsed % 3 == 0 && !prefShare.getBoolean(HAS_RATED, false) && daysBetweenLong(pref.getLong(LAST_RATE_SHOWN,System.currentTimeMillis()-86400000),System.currentTimeMillis())>0) {
			pref.edit().putLong(NUM_USED, pref.getLong(NUM_USED, 1) + 1)
					.commit();
			this.checkNewRatePopupAlgoAndShow(pref);
		} else if (numUsed % 3 == 1 && !prefShare.getBoolean(HAS_LIKED, false)&& daysBetweenLong(pref.getLong(LAST_LIKE_SHOWN,System.currentTimeMillis()-86400000),System.currentTimeMillis())>0) {
			pref.edit().putLong(NUM_USED, pref.getLong(NUM_USED, 1) + 1)
					.commit();
			checkNewLikePopupAlgoAndShow(pref);

		} else if (numUsed % 3 == 2 && !prefShare.getBoolean(HAS_SHARED, false)&& daysBetweenLong(pref.getLong(LAST_SHARE_SHOWN,System.currentTimeMillis()-86400000),System.currentTimeMillis())>0) {
			pref.edit().putLong(NUM_USED, pref.getLong(NUM_USED, 1) + 1)
					.commit();
			checkNewSharePopupAlgoAndShow(pref);
		}
	}

	/**
	 * Per-feature usage counters, read here with default 0 by the prompt checks.
	 */
	public final static String NUM_USED_TRASH = "Cleandroid_nu_trash";
	public final static String NUM_USED_BOOSTER = "Cleandroid_nu_booster";
	public final static String NUM_USED_PRIVACY = "Cleandroid_nu_privacy";

	void checkNewRatePopupAlgoAndShow(SharedPreferences pref) {
		// The rate prompt needs more than 1024 MB cleaned and more than 3 privacy uses, or more
		// than 512 MB and more than 5 booster uses. For example, 800 MB with 6 booster uses passes
		// through the second test.
		long total_cleaned_in_mb = (CleandroidMain.getTotalCleaned(cont) / 1048576);
		if (total_cleaned_in_mb > 1024
				&& pref.getLong(NUM_USED_PRIVACY, 0) > 3)
			ShowRate(R.string.cd_sum_rate);
		else if (total_cleaned_in_mb > 512
				&& pref.getLong(NUM_USED_BOOSTER, 0) > 5)
			ShowRate(R.string.cd_sum_rate);
	}

	void checkNewLikePopupAlgoAndShow(SharedPreferences pref) {
		// The like prompt needs more than 10 booster uses or more than 5 trash uses.
		if (pref.getLong(NUM_USED_BOOSTER, 0) > 10)
			ShowLike(R.string.cd_sum_like);
		else if (pref.getLong(NUM_USED_TRASH, 0) > 5)
			ShowLike(R.string.cd_sum_like);
	}

	void checkNewSharePopupAlgoAndShow(SharedPreferences pref) {
		// All three counters must pass at once; the shared text is the share body followed by the
		// package name.
		if (pref.getLong(NUM_USED_BOOSTER, 0) > 15
				&& pref.getLong(NUM_USED_PRIVACY, 0) > 5
				&& pref.getLong(NUM_USED_TRASH, 0) > 10) {
			if (prefShare.getBoolean(HAS_LIKED, false))
				showSharePopup(this.getResources().getString(
						R.string.main_share_body)
						+ "com.jalverel.cleandroid");
			else
				showSharePopup(this.getResources().getString(
						R.string.main_share_body)
						+ "com.jalverel.cleandroid");
		}
	}

	void showSharePopup(String message) {
		// Does nothing unless the window has focus. The timestamp is saved first, and HAS_SHARED
		// is set as soon as the chooser is started, whatever the user then picks.
		if (act.hasWindowFocus()) {
			try {
				SharedPreferences pref = cont.getSharedPreferences(prefName,
						MODE_PRIVATE);
				pref.edit().putLong(LAST_SHARE_SHOWN, System.currentTimeMillis())
				.commit();

			} catch (Exception e1) {
			}
			try {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = message;
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						cont.getResources().getString(R.string.main_share_subject));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent,	cont.getResources().getString(R.string.cd_share)));
				prefShare.edit().putBoolean(HAS_SHARED, true).commit();

			} catch (Exception e) {
			}
		}
	}

	void ShowRate(int message) {
		// Needs window focus. LAST_RATE_SHOWN is saved before the dialog is built, so the one-day
		// gap counts from here even if building the dialog fails. The dialog cannot be cancelled,
		// so only its two buttons close it.
		if (act.hasWindowFocus()) {

			try {
				SharedPreferences pref = cont.getSharedPreferences(prefName,
						MODE_PRIVATE);
				pref.edit().putLong(LAST_RATE_SHOWN, System.currentTimeMillis())
						.commit();

			} catch (Exception e1) {
			}
			try {
				Spannable WordtoSpanTi = new SpannableString(cont.getResources()
						.getString(R.string.menu_rate));
				WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources()
						.getColor(R.color.color_theme_green)), 0,
						WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				final Dialog dialog = new Dialog(cont);
				dialog.setContentView(R.layout.privacy_custom_dialog);
				dialog.setTitle(WordtoSpanTi);
				final ImageView checkboxImage = (ImageView) dialog
						.findViewById(R.id.id_custom_dialog_checkbox_image);
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.id_custom_dialog_checkbox_linear);
				final Button dialogCancelButton = (Button) dialog
						.findViewById(R.id.id_custom_dialog_cancel);
				Button dialogTryButton = (Button) dialog
						.findViewById(R.id.id_custom_dialog_try);
				TextView tv = (TextView) dialog
						.findViewById(R.id.id_custom_dialog_summary);
				tv.setTextColor(cont.getResources().getColor(
						R.color.color_text_ash));
				// message is a string resource id, so setText(int) resolves the text from
				// resources.
				tv.setText(message);
				dialogTryButton.setText(R.string.cd_rate);
				dialogCancelButton.setText(R.string.cd_later);
				dialogCancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Later only sets HAS_RATED when the checkbox row was ticked, meaning
						// showRateAgain is false.
						if (!showRateAgain) {
							prefShare.edit().putBoolean(HAS_RATED, true).commit();

						}
						dialog.dismiss();
					}
				});
				dialogTryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rate always sets HAS_RATED first, so showpromos never offers this prompt
						// again, even if the launch below throws.
						prefShare.edit().putBoolean(HAS_RATED, true).commit();
						try {
							SampleListFragment.LaunchGP(cont,
									"com.jalverel.cleandroid");
						} catch (Exception e) {
						}
						dialog.dismiss();
					}
				});
				lin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap flips showRateAgain and swaps the checkbox image to match.
						if (showRateAgain) {
							showRateAgain = false;
							checkboxImage
									.setBackgroundResource(R.drawable.checkbox_selector_on);
						} else {
							showRateAgain = true;
							checkboxImage
									.setBackgroundResource(R.drawable.checkbox_selector_off_dark);
						}
					}
				});
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			} catch (Exception e) {
			};
		}

	}

	void ShowLike(int message) {
		// Same flow as ShowRate, with LAST_LIKE_SHOWN, HAS_LIKED and showLikeAgain.
		if (act.hasWindowFocus()) {
			try {
				SharedPreferences pref = cont.getSharedPreferences(prefName,
						MODE_PRIVATE);
				pref.edit().putLong(LAST_LIKE_SHOWN, System.currentTimeMillis())
						.commit();
			} catch (Exception e1) {
			}
			try {
				Spannable WordtoSpanTi = new SpannableString(cont.getResources()
						.getString(R.string.menu_like));
				WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources()
						.getColor(R.color.color_theme_green)), 0,
						WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				final Dialog dialog = new Dialog(cont);
				dialog.setContentView(R.layout.privacy_custom_dialog);
				dialog.setTitle(WordtoSpanTi);
				final ImageView checkboxImage = (ImageView) dialog
						.findViewById(R.id.id_custom_dialog_checkbox_image);
				LinearLayout lin = (LinearLayout) dialog
						.findViewById(R.id.id_custom_dialog_checkbox_linear);
				TextView tv = (TextView) dialog
						.findViewById(R.id.id_custom_dialog_summary);
				tv.setTextColor(cont.getResources().getColor(
						R.color.color_text_ash));
				tv.setText(message);
				Button dialogCancelButton = (Button) dialog
						.findViewById(R.id.id_custom_dialog_cancel);
				Button dialogTryButton = (Button) dialog
						.findViewById(R.id.id_custom_dialog_try);
				dialogTryButton.setText(R.string.cd_like);
				dialogCancelButton.setText(R.string.cd_later);
				dialogCancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!showLikeAgain) {
							prefShare.edit().putBoolean(HAS_LIKED, true).commit();

						}
						dialog.dismiss();
					}
				});
				dialogTryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Like sets HAS_LIKED, then tries the app-scheme profile URI; if no
						// activity can take it, it falls back to the http page, and a second
						// failure is ignored.
						prefShare.edit().putBoolean(HAS_LIKED, true).commit();
						try {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("fb://profile/000000000000000"));
							startActivity(intent);
						} catch (Exception e) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://www.facebook.com/example.page")));

							} catch (Exception e2) {
							}
						}
						dialog.dismiss();
					}
				});
				lin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showLikeAgain) {
							showLikeAgain = false;
							checkboxImage
									.setBackgroundResource(R.drawable.checkbox_selector_on);
						} else {
							showLikeAgain = true;
							checkboxImage
									.setBackgroundResource(R.drawable.checkbox_selector_off_dark);
						}
					}
				});
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			} catch (Exception e) {
			};
		}

	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {
	
	
		super.onStop();
	}

	@Override
	public void onDestroy() {

		// Called on every destroy, including the one that follows the restart path in onResume.
		InstalledAppInfo.DeleteTemp();
		
		super.onDestroy();
	}

	private void setProgressWheelPercentageAfterSpin(progwheelType pwt) {
		// The flag is set before the thread starts so a check made in between already sees the
		// wheel as busy; each call starts a new thread.
		switch (pwt) {
		case enum_storage:
			isProgStorageRunning = true;
			pw_storage.resetCount();
			Thread s = new Thread(run_storage);
			s.start();
			break;

		case enum_ram:
			isProgRamRunning = true;
			pw_ram.resetCount();
			Thread r = new Thread(run_ram);
			r.start();
			break;

		default:
			break;

		}
	}

	// damp out the progress wheels with deflection-spring motion
	private void swingProgress(int deflection, ProgressWheel pw) {
		// Damped swing of d steps: up d, down 2d, up 5d/3, down 4d/3, up d, down d/2, up d/6,
		// using integer division, with each phase sleeping one more multiple of
		// time_delay_damping. For d = 16 that is 16, 32, 26, 21, 16, 8 and 2 steps, a net of -1
		// and about 384 ms at a 1 ms base. The caller's setProgress then removes the offset. With
		// d = 0 every loop is skipped.
		int temp_def = deflection;
		while (temp_def > 0) {
			pw.incrementProgress();
			--temp_def;
			try {
				Thread.sleep(time_delay_damping);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// After peaking d above the target, this phase swings to d below it.
		temp_def = 2 * (deflection);
		while (temp_def > 0) {
			pw.decrementProgress();
			--temp_def;
			try {
				Thread.sleep(2 * time_delay_damping);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		temp_def = (deflection) * (5) / (3);
		while (temp_def > 0) {
			pw.incrementProgress();
			--temp_def;
			try {
				Thread.sleep(3 * time_delay_damping);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		temp_def = (deflection) * (4) / (3);
		while (temp_def > 0) {
			pw.decrementProgress();
			--temp_def;
			try {
				Thread.sleep(4 * time_delay_damping);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		temp_def = deflection;
		while (temp_def > 0) {
			pw.incrementProgress();
			--temp_def;
			try {
				Thread.sleep(5 * time_delay_damping);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		temp_def = deflection / 2;
		while (temp_def > 0) {
			pw.decrementProgress();
			--temp_def;
			try {
				Thread.sleep(6 * time_delay_damping);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Unlike the earlier phases, this last phase sleeps before each step.
		temp_def = deflection / 6;
		while (temp_def > 0) {
			try {
				Thread.sleep(7 * time_delay_damping);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			pw.incrementProgress();
			--temp_def;

		}

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isExternalMemoryAvailable(Context cont) {
		// The QF_SD preference forces true; otherwise external storage counts only when it is
		// mounted and reported as removable.
		boolean boo = cont.getSharedPreferences(prefName, MODE_PRIVATE)
				.getBoolean(QF_SD, false);
		if (boo)
			return boo;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED))
			return Environment.isExternalStorageRemovable();
		else {
			return false;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static String getAvailableInternalMemorySize() {
		// Free bytes on the data partition are available blocks times block size. The long getters
		// are used from API 18 and the int ones before. For example, 4096 * 1000000 = 4096000000
		// bytes, shown as "3.8GB".
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = 0;
		long availableBlocks = 0;

		// bytes
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		} else {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}

		return formatSize(availableBlocks * blockSize);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static String getTotalInternalMemorySize() {
		// Same as the available size, but with the total block count.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = 0;
		long totalBlocks = 0;
		// bytes
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			totalBlocks = stat.getBlockCount();
		} else {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		}

		return formatSize(totalBlocks * blockSize);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public String getAvailableExternalMemorySize(Context cont) {
		// Returns null when isExternalMemoryAvailable is false; otherwise free bytes on external
		// storage.
		if (isExternalMemoryAvailable(cont)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = 0;
			long availableBlocks = 0;
			// bytes
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();
			} else {
				blockSize = stat.getBlockSizeLong();
				availableBlocks = stat.getAvailableBlocksLong();
			}
			return formatSize(availableBlocks * blockSize);
		} else {
			return null;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public String getTotalExternalMemorySize(Context cont) {
		// Returns null when isExternalMemoryAvailable is false; otherwise total bytes on external
		// storage.
		if (isExternalMemoryAvailable(cont)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = 0;
			long totalBlocks = 0;
			// bytes
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSize = stat.getBlockSize();
				totalBlocks = stat.getBlockCount();
			} else {
				blockSize = stat.getBlockSizeLong();
				totalBlocks = stat.getBlockCountLong();
			}
			return formatSize(totalBlocks * blockSize);
		} else {
			return null;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(18)
	private String manipulateAndGetStorageString(Context cont) {

		// Adds internal and, when available, external sizes; external is ignored when its total
		// equals the internal total.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSizeInt = 0;
		long totalBlocksInt = 0;
		long availableBlocksInt = 0;
		long blockSizeExt = 0;
		long totalBlocksExt = 0;
		long availableBlocksExt = 0;
		long totalExt = 0;
		long totalAvlExt = 0;
		// bytes
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSizeInt = stat.getBlockSize();
			totalBlocksInt = stat.getBlockCount();
			availableBlocksInt = stat.getAvailableBlocks();
		} else {
			blockSizeInt = stat.getBlockSizeLong();
			totalBlocksInt = stat.getBlockCountLong();
			availableBlocksInt = stat.getAvailableBlocksLong();
		}

		long totalInt = blockSizeInt * totalBlocksInt;
		long totalAvlInt = blockSizeInt * availableBlocksInt;
		if (isExternalMemoryAvailable(cont)) {
			File pathext = Environment.getExternalStorageDirectory();
			StatFs statext = new StatFs(pathext.getPath());

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blockSizeExt = statext.getBlockSize();
				totalBlocksExt = statext.getBlockCount();
				availableBlocksExt = statext.getAvailableBlocks();
			} else {
				blockSizeExt = statext.getBlockSizeLong();
				totalBlocksExt = statext.getBlockCountLong();
				availableBlocksExt = statext.getAvailableBlocksLong();
			}

			totalExt = blockSizeExt * totalBlocksExt;
			totalAvlExt = blockSizeExt * availableBlocksExt;
			// same size as internal storage: treat as the same volume
			if (totalExt == totalInt) {
				totalExt = 0;
				totalAvlExt = 0;
			}
		}

		// With no known total, it returns an empty string and leaves progress_storage unchanged.
		if (totalInt + totalExt == 0)
			return "";
		// Used space as a 0..360 value, multiplied before dividing so the long math keeps
		// precision. Example: 16 GB total with 4 GB free gives 360*12/16 = 270, and the text
		// "12.0GB/16.0GB".
		progress_storage = (int) ((360 * (totalInt + totalExt - (totalAvlInt + totalAvlExt))) / (totalInt + totalExt));
		return formatSize(totalInt + totalExt - (totalAvlInt + totalAvlExt))
				+ "/" + formatSize(totalInt + totalExt);
	}

	// API dependent RAM status
	@SuppressLint("NewApi")
	private String manipulateAndGetRAMString() {
		ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);

		long totalRAM = 0;
		// API 16 and later report the total in MemoryInfo; older versions read it from
		// /proc/meminfo.
		if (Build.VERSION.SDK_INT >= 16)
			totalRAM = memInfo.totalMem;
		else
			totalRAM = readTotInBytes();
		long availableRAM = memInfo.availMem;
		// An unknown total (readTotInBytes returns 0 on a read or parse failure) shows an empty wheel.
		if (totalRAM == 0) {
			progress_ram = 0;
			return "";
		}
		// Used RAM as a 0..360 wheel value. Example: 2GB total with 512MB available gives
		// 360*1.5/2 = 270.
		progress_ram = (int) (((360 * (totalRAM - availableRAM)) / totalRAM));
		return formatSize(totalRAM - availableRAM) + "/"
				+ formatSize(totalRAM);

	}

	// Read total RAM : can throw null pointer exception
	public static long readTotInBytes() {
		// Parses only the first line of /proc/meminfo. It splits the line on whitespace, logs each
		// token with the line as the tag, and takes the second token as kB: "MemTotal: 2048000 kB"
		// gives 2048000*1024 bytes. IOException and NumberFormatException return 0.
		final String str1 = "/proc/meminfo";
		long initial_memory = 0;

		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader,
					8192);

			String str2 = localBufferedReader.readLine();
			String[] arrayOfString = str2.split("\\s+");
			for (String num : arrayOfString) {
				Log.i(str2, num + "\t");
			}
			// convert from kb to bytes
			initial_memory = Long.parseLong(arrayOfString[1]) * 1024;
			localBufferedReader.close();

			return initial_memory;
		} catch (IOException | NumberFormatException e) {
			return 0;
		}

	}

	/**
	 * Divides by 1024 while the value allows, up to GB, with one fraction digit in the default
	 * locale's format, grouping included. 500 gives "500.0B", 1536 gives "1.5KB", and 2 TB stays
	 * "2,048.0GB" in an English locale. A negative size gets no unit.
	 */
	public static String formatSize(long size) {
		String suffix = null;
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(1);
		df.setMaximumFractionDigits(1);

		double sizeD = (double) size;
		if (sizeD >= 0 && sizeD < 1024) {
			suffix = "B";
		} else if (sizeD >= 1024) {
			suffix = "KB";
			sizeD /= 1024;
			if (sizeD >= 1024) {
				suffix = "MB";
				sizeD /= 1024;
			}
			if (sizeD >= 1024) {
				suffix = "GB";
				sizeD /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(df.format(sizeD));
		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/**
	 * Same scheme for a value already in MB, up to PB: 512 gives "512.0MB" and 3072 gives "3.0GB".
	 */
	public static String formatSizeMB(long size) {
		String suffix = null;
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(1);
		df.setMaximumFractionDigits(1);
		double sizeD = (double) size;

		if (sizeD >= 0 && sizeD < 1024) {
			suffix = "MB";

		} else if (sizeD >= 1024) {
			suffix = "GB";
			sizeD /= 1024;
			if (sizeD >= 1024) {
				suffix = "TB";
				sizeD /= 1024;
			}
			if (sizeD >= 1024) {
				suffix = "PB";
				sizeD /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(df.format(sizeD));

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/**
	 * Chooses which wheel, runnable and running flag setProgressWheelPercentageAfterSpin uses.
	 */
	enum progwheelType {
		enum_storage, enum_ram

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home (up) button toggles the sliding menu with animation; other items go to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			menu.toggle(true);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Treats as invalid any system app, the "android" package, this app itself, or any package
	 * with no launch intent.
	 */
	public static boolean isInvalidPackage(PackageManager pManager,
			ApplicationInfo appInfo) {
		return (isSystemPackage(appInfo)
				|| appInfo.packageName.equals("android")
				|| appInfo.packageName.equals("com.jalverel.cleandroid") || (pManager
				.getLaunchIntentForPackage(appInfo.packageName) == null));

	}

	public static boolean isSystemPackage(ApplicationInfo pkgInfo) {
		// True when the FLAG_SYSTEM bit is set in the application flags.
		return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
				: false;
	}

}
