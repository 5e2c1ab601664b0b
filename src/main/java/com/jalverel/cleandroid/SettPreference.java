/*
 * Settings screen for the cleaner, booster and app-manager features. onCreate inflates the
 * preference XML, finds each preference by key and sets its summary and enabled state from the
 * private "Cleandroid_pref" file. It then wires listeners that start or stop UtilService jobs or
 * open dialogs. Frequency and language choices go through showSIngleSelection, which reads the
 * current index with LoadSharedOpts and writes the chosen value with SaveShared; clean options use
 * showCLeanOptions with LoadShared and SaveShared on a boolean array. While the screen is resumed,
 * a Handler runnable refreshes the summaries every second and reapplies the custom font through
 * CustomTypefaceSpan.
 */
package com.jalverel.cleandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity whose listeners share the fields below; every preference field is filled in onCreate,
 * and the listeners, dialogs and mUpdateUI all depend on those lookups having succeeded.
 */
public class SettPreference extends SherlockPreferenceActivity {

	/**
	 * Keys passed to findPreference on the inflated XML; the clean frequency, boost frequency and
	 * language keys are also the keys SaveShared writes into "Cleandroid_pref".
	 */
	public static final String PREF_KEY_CLEANOPT = "cleaner_cleanopts";
	/**
	 * The five clean-option flags kept in "Cleandroid_pref"; LoadShared and SaveShared map them to
	 * array indexes 0 to 4, which must follow the order of R.array.cleanopt_opts.
	 */
	public static final String PREF_SYSTEMCACHE = "pref_systemcache";
	public static final String PREF_CLIPBOARD = "pref_clipboard";
	public static final String PREF_BROWSERHISTORY = "pref_browserhist";
	public static final String PREF_BROWSERSEARCH = "pref_browsersearch";
	public static final String PREF_GPSEARCH = "pref_gpsearch";
	public static final String PREF_KEY_CLEANFREQ = "cleaner_cleanfreq";
	public static final String PREF_KEY_BOOSTFREQ = "booster_freq";
	public static final String PREF_KEY_TASKIGNORE = "task_ignore";
	public static final String PREF_KEY_BUGREPORT = "bug_report";
	public static final String PREF_KEY_QUICK_FIX = "quick_fix";
	public static final String PREF_KEY_GAMEREMOVE = "game_list";
	public static final String PREF_KEY_LANGUAGE = "language";
	public static final String PREF_KEY_CLEANNOTIFY = "cleaner_cleannotify";
	public static final String PREF_KEY_BOOSTNOTIFY = "booster_boostnotify";
	public static final String PREF_KEY_AUTOCLEAN = "cleaner_autocleancb";
	public static final String PREF_KEY_AUTOBOOST = "booster_autoboost";
	public static final String PREF_KEY_APPIDLE = "appman_idlerem";
	public static final String PREF_KEY_APPBACKUP = "appman_autobackup";
	public static final String PREF_KEY_APPLEFT = "appman_appleft";
	public static final String PREF_KEY_APPMOVER = "appman_mover";

	/**
	 * Static label-to-interval maps that fillMaps fills on each onCreate; put replaces existing
	 * keys, so reopening the screen does not add duplicates.
	 */
	public static Map<String, Long> CLEANFREQ_MAP = new HashMap<String, Long>();
	public static Map<String, Long> BOOSTFREQ_MAP = new HashMap<String, Long>();
	public static Map<String, Long> LANGUAGE_MAP = new HashMap<String, Long>();
	/**
	 * Asset path read by Typeface.createFromAsset in onCreate.
	 */
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	
	/**
	 * Created with the activity, so mUpdateUI runs on that activity's thread and can touch
	 * preferences directly.
	 */
	private Handler mHandler = new Handler();
	CheckBoxPreference autoboost, boostnotify, autoclean,
			autocleannotify, appidle, backupapps, appleftovers,
			movableapps;
	Preference quickfix,
			cleanopts, cleanfreq, boostfreq, taskignore, gameremove,
			language, bugreport;

	Context cont;
	private SharedPreferences prefs;

	/**
	 * Selects the branch in LoadShared, LoadSharedOpts, SaveShared and showSIngleSelection.
	 */
	public static final int LOADTYPE_CLEANOPTS = 0;
	public static final int LOADTYPE_CLEANFREQ = 1;
	public static final int LOADTYPE_BOOSTFREQ = 2;
	public static final int LOADTYPE_LANGUAGE = 3;
	
	/**
	 * Codes for getArrayResId: an OPT array holds the labels shown to the user and the VAL array
	 * with the same index holds the stored strings, so each pair must have equal length.
	 */
	public static final int TYPE_CLEANFREQ_OPT = 1;
	public static final int TYPE_CLEANFREQ_VAL = 2;
	public static final int TYPE_BOOSTFREQ_OPT = 3;
	public static final int TYPE_BOOSTFREQ_VAL = 4;
	
	/**
	 * Index picked in the open single-choice dialog, held between a radio click and the Save
	 * button.
	 */
	int posi = 0;
	
	// defining the typface
			Typeface 	font_xolonium = null;

	/**
	 * Most recent single-choice dialog, kept so the language branch can dismiss it after showing
	 * the restart prompt.
	 */
	private AlertDialog alert;

	/**
	 * Builds the screen in a fixed order: locale, inflation, lookups, summaries, listeners,
	 * initial dependent states, then fonts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		//should check language first
		try {
			// Applied before inflation so the resource strings load in the chosen language; any
			// exception is ignored so the screen still opens.
			CleandroidMain.CheckChangeLanguage(this, this);
		}catch(Exception e){
			
		}
		
		// Must run before the findPreference calls below, which would otherwise return null and
		// cause NullPointerExceptions later.
		addPreferencesFromResource(R.xml.preferences);

		// Only versions below Ice Cream Sandwich get the green action bar background set here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.actionbar_background_color_green));
		
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.settings_logo));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setHomeButtonEnabled(true);

		cont = this;

		// Private file for frequencies, clean options and notify flags; the checkboxes keep their
		// own checked state through the preference manager.
		prefs = this.getSharedPreferences("Cleandroid_pref",
				Context.MODE_PRIVATE);
		
		// fillMaps reads resources through cont, so cont must be assigned first.
		fillMaps();

		// Loaded before updateFont runs at the end of onCreate and from mUpdateUI.
		font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);
		
		autoclean = (CheckBoxPreference) getPreferenceManager().findPreference(
				PREF_KEY_AUTOCLEAN);
		autocleannotify = (CheckBoxPreference) getPreferenceManager()
				.findPreference(PREF_KEY_CLEANNOTIFY);
		autoboost = (CheckBoxPreference) getPreferenceManager().findPreference(
				PREF_KEY_AUTOBOOST);
		boostnotify = (CheckBoxPreference) getPreferenceManager()
				.findPreference(PREF_KEY_BOOSTNOTIFY);
		appidle = (CheckBoxPreference) getPreferenceManager().findPreference(
				PREF_KEY_APPIDLE);
		backupapps = (CheckBoxPreference) getPreferenceManager()
				.findPreference(PREF_KEY_APPBACKUP);
		appleftovers = (CheckBoxPreference) getPreferenceManager()
				.findPreference(PREF_KEY_APPLEFT);
		movableapps = (CheckBoxPreference) getPreferenceManager()
				.findPreference(PREF_KEY_APPMOVER);
		cleanopts = (Preference) getPreferenceManager().findPreference(
				PREF_KEY_CLEANOPT);
		cleanfreq = (Preference) getPreferenceManager().findPreference(
				PREF_KEY_CLEANFREQ);
		boostfreq = (Preference) getPreferenceManager().findPreference(
				PREF_KEY_BOOSTFREQ);
		taskignore = (Preference) getPreferenceManager().findPreference(
				PREF_KEY_TASKIGNORE);
		language = (Preference) getPreferenceManager().findPreference(
				PREF_KEY_LANGUAGE);
		bugreport = (Preference) getPreferenceManager().findPreference(PREF_KEY_BUGREPORT);
		quickfix = (Preference) getPreferenceManager().findPreference(
				PREF_KEY_QUICK_FIX);
		gameremove = (Preference) getPreferenceManager().findPreference(
				PREF_KEY_GAMEREMOVE);
		
		appidle.setSummary(R.string.pref_appman_idleappssum);
		
		boolean isPro = true;
		
		// With isPro set to true, the first branch runs whatever "auto_backup_apps" holds.
		if ( prefs.getBoolean("auto_backup_apps", false)  ||  isPro)
		{
			backupapps.setEnabled(true);
			backupapps.setSummary(R.string.pref_appman_backupappssum);
		}
		else {
			backupapps.setChecked(false);
			backupapps.setSummary(cont.getResources().getString(R.string.pref_appman_backupappssum)+" ("+cont.getResources().getString(R.string.menu_pro)+")");
			backupapps.setEnabled(false);
		}
		
		appleftovers.setSummary(R.string.pref_appman_appleftsum);
		movableapps.setSummary(R.string.pref_appman_movablesum);

		// The ignore list is one string joined with "@@", so "a@@b@@c" counts 3; a missing key
		// returns null, split throws, and the catch leaves 0.
		int numIg = 0;
		try{			
			numIg = prefs.getString("Cleandroid_iglisttask", null).split("@@").length;
		}catch(Exception e){}
		int numIgGame = 0;
		try{			
			numIgGame = prefs.getString("Cleandroid_gamelist", null).split("@@").length;
		}catch(Exception e){}
		
		// These counts are set only here; mUpdateUI does not refresh them after AddActivity
		// returns.
		taskignore.setSummary(Integer.toString(numIg));
		gameremove.setSummary(Integer.toString(numIgGame));

		// Without external memory the mover is turned off and quick fix offered; with it, the
		// mover takes the stored "appman_mover" flag (default true) and quick fix is disabled.
		if (!CleandroidMain.isExternalMemoryAvailable(cont)) {
			movableapps.setEnabled(false);
			movableapps.setChecked(false);
			movableapps.setSummary(R.string.pref_noexternal);
			quickfix.setEnabled(true);
			quickfix.setSummary(R.string.pref_qf_sum);

		} else {
			movableapps.setEnabled(true);
			movableapps.setChecked(PreferenceManager.getDefaultSharedPreferences(cont).getBoolean("appman_mover", 
					true));
			movableapps.setSummary(R.string.pref_appman_movablesum);
			quickfix.setEnabled(false);
			quickfix.setSummary(R.string.pref_qf_sum_no);
		}

		// Each click listener returns true to mark the click handled, so no default preference
		// action follows.
		cleanopts
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						showCLeanOptions();
						return true;
					}
				});

		cleanfreq
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						showSIngleSelection(LOADTYPE_CLEANFREQ);
						return true;
					}
				});

		boostfreq
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						showSIngleSelection(LOADTYPE_BOOSTFREQ);
						return true;
					}
				});

		language
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// show dialog
						showSIngleSelection(LOADTYPE_LANGUAGE);

						return true;
					}
				});

		// newValue is the checkbox's new Boolean, compared as text. Enabling starts the clean job
		// and restores the dependent rows from stored values; disabling stops the job and blanks
		// them. Returning true lets the new state persist.
		autoclean
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (newValue.toString().equals("true")) {
							UtilService.startClean(cont);
							
							autoclean.setSummary(R.string.pref_on);
							// The notify flag comes from the private file, defaulting to true,
							// because the notify listener mirrors it there.
							autocleannotify.setChecked(prefs.getBoolean(
									"cleaner_cleannotify", true));
							autocleannotify.setEnabled(true);
							cleanfreq.setEnabled(true);
							String[] choiceListf = cont.getResources()
									.getStringArray(
											getArrayResId(TYPE_CLEANFREQ_OPT, cont)
											);
							// posf indexes the label array, so the label and value arrays from
							// getArrayResId must be aligned.
							int posf = LoadSharedOpts(LOADTYPE_CLEANFREQ, cont,
									prefs);
							cleanfreq.setSummary(choiceListf[posf]);
							cleanopts.setEnabled(true);
							String[] choiceListo = cont
									.getResources()
									.getStringArray(R.array.cleanopt_opts);
							String sum = "";
							// b holds one flag per option in cleanopt_opts, in the same order as
							// choiceListo.
							boolean[] b = LoadShared(LOADTYPE_CLEANOPTS, cont,
									prefs);
							for (int i = 0; i < b.length; i++) {
								if (b[i]) {
									sum += choiceListo[i];
									sum += ", ";
								}
							}
							// Builds a comma list of the enabled clean options, then cuts the
							// trailing ", ". SaveShared always keeps at least one option on; with
							// none, lastIndexOf returns -1 and substring throws.
							cleanopts.setSummary(sum.substring(0,
									sum.lastIndexOf(",")));
						} else {
							// Stops the job before dependents are unchecked and disabled, so no
							// row shows a stale schedule.
							UtilService.stopClean(cont);
							autoclean.setSummary(R.string.pref_off);
							autocleannotify.setChecked(false);
							autocleannotify.setEnabled(false);
							cleanfreq.setEnabled(false);
							cleanfreq.setSummary(R.string.pref_never);
							cleanopts.setEnabled(false);
							cleanopts.setSummary(R.string.pref_nothing);
						}
						return true;
					}
				});

		// Copies the notify checkbox into "Cleandroid_pref" under the same key, where the
		// autoclean listener and the initial setup read it back.
		autocleannotify
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (newValue.toString().equals("true")) {
							prefs.edit().putBoolean("cleaner_cleannotify", true)
									.commit();
						} else {
							prefs.edit()
									.putBoolean("cleaner_cleannotify", false)
									.commit();
						}
						return true;
					}
				});

		autoboost
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Same pattern as autoclean: start the boost job, then restore boost
						// frequency and notify state from stored values.
						if (newValue.toString().equals("true")) {
							UtilService.startBoost(cont);
							autoboost.setSummary(R.string.pref_on);
							boostfreq.setEnabled(true);
							String[] choiceListf = cont.getResources()
									.getStringArray(
											getArrayResId(TYPE_BOOSTFREQ_OPT, cont));
							int posf = LoadSharedOpts(LOADTYPE_BOOSTFREQ, cont,
									prefs);
							boostfreq.setSummary(choiceListf[posf]);
							boostnotify.setChecked(prefs.getBoolean(
									"booster_boostnotify", true));
							boostnotify.setEnabled(true);
						} else {
							UtilService.stopBoost(cont);
							autoboost.setSummary(R.string.pref_off);
							boostnotify.setChecked(false);
							boostnotify.setEnabled(false);
							boostfreq.setEnabled(false);
							boostfreq.setSummary(R.string.pref_never);
						}
						return true;
					}
				});

		// Mirrors the boost notify checkbox into "Cleandroid_pref" for the autoboost listener and
		// initial setup.
		boostnotify
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						if (newValue.toString().equals("true")) {
							prefs.edit()
									.putBoolean("booster_boostnotify", true)
									.commit();
						} else {
							prefs.edit()
									.putBoolean("booster_boostnotify", false)
									.commit();
						}
						return true;
					}
				});

		// Starts or stops the idle job to follow the checkbox.
		appidle.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if (newValue.toString().equals("true")) {
					UtilService.startIdle(cont);
				} else {
					UtilService.stopIdle(cont);
				}
				return true;
			}
		});

		// These listeners only accept the change; storing the checked state is left to the
		// preference itself.
		backupapps
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						return true;
					}
				});

		appleftovers
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						return true;
					}
				});

		movableapps
		.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				return true;
				}
				});

		// Opens AddActivity with addtypekey 4 to edit the task ignore list whose count is shown
		// above.
		taskignore
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						Intent in = new Intent(cont, AddActivity.class);
						in.putExtra("addtypekey", 4);
						cont.startActivity(in);
						return true;
					}
				});

		// Same screen with addtypekey 5, for the list counted from "Cleandroid_gamelist".
		gameremove
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						Intent in = new Intent(cont, AddActivity.class);
						in.putExtra("addtypekey", 5);
						cont.startActivity(in);
						
						return true;
					}
				});
		// Sends a bug report through a chooser of ACTION_SEND apps; any exception while starting
		// it is swallowed and the click still counts as handled.
		bugreport
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						try {

							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("plain/text");
							i.putExtra(
									android.content.Intent.EXTRA_EMAIL,
									new String[] { "bugreport@devteam.example" });
							i.putExtra(android.content.Intent.EXTRA_SUBJECT,
									"CleanDroid: Bug Report");
							i.putExtra(android.content.Intent.EXTRA_TEXT,
									getResources().getString(R.string.pref_bug_sub));
							startActivity(Intent.createChooser(i, getResources()
									.getString(R.string.pref_bug)));
						} catch (Exception e) {

						}
						return true;
					}
				});

		// After confirmation, sets "Cleandroid_sd" to true and re-enables the mover with its
		// stored flag, undoing the no-external-memory state from onCreate.
		quickfix.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				new AlertDialog.Builder(cont)
						.setTitle(R.string.pref_qf)
						.setMessage(R.string.pref_sd)
						.setPositiveButton(R.string.cd_qf,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										prefs.edit().putBoolean("Cleandroid_sd", true).commit();
										movableapps.setEnabled(true);
										movableapps.setChecked(PreferenceManager.getDefaultSharedPreferences(cont).getBoolean("appman_mover", 
												true));
										movableapps.setSummary(R.string.pref_appman_movablesum);
									}
								}).setNegativeButton(R.string.cd_back, null)
						.show();
				return true;
			}
		});

		// The change listeners run only when the user toggles, so the dependent rows are set here
		// from the current checked state, repeating the listener logic.
		if (autoclean.isChecked()) {
			autoclean.setSummary(R.string.pref_on);
			autocleannotify.setChecked(prefs.getBoolean("cleaner_cleannotify",
					true));
			autocleannotify.setEnabled(true);
			cleanfreq.setEnabled(true);
			String[] choiceListf = cont.getResources().getStringArray(
					getArrayResId(TYPE_CLEANFREQ_OPT, cont));
			int posf = LoadSharedOpts(LOADTYPE_CLEANFREQ, cont, prefs);
			cleanfreq.setSummary(choiceListf[posf]);
			cleanopts.setEnabled(true);
			String[] choiceListo = cont.getResources().getStringArray(
					R.array.cleanopt_opts);
			String sum = "";
			boolean[] b = LoadShared(LOADTYPE_CLEANOPTS, cont, prefs);
			for (int i = 0; i < b.length; i++) {
				if (b[i]) {
					sum += choiceListo[i];
					sum += ", ";
				}
			}
			cleanopts
					.setSummary(sum.substring(0, sum.lastIndexOf(",")));
		} else {
			autoclean.setSummary(R.string.pref_off);
			autocleannotify.setChecked(false);
			autocleannotify.setEnabled(false);
			cleanfreq.setEnabled(false);
			cleanfreq.setSummary(R.string.pref_never);
			cleanopts.setEnabled(false);
			cleanopts.setSummary(R.string.pref_nothing);
		}

		// Same initial setup for the booster rows.
		if (autoboost.isChecked()) {
			autoboost.setSummary(R.string.pref_on);
			boostfreq.setEnabled(true);
			String[] choiceListf = cont.getResources().getStringArray(
					getArrayResId(TYPE_BOOSTFREQ_OPT, cont));
			int posf = LoadSharedOpts(LOADTYPE_BOOSTFREQ, cont, prefs);
			boostfreq.setSummary(choiceListf[posf]);
			boostnotify
					.setChecked(prefs.getBoolean("booster_boostnotify", true));
			boostnotify.setEnabled(true);
		} else {
			autoboost.setSummary(R.string.pref_off);
			boostnotify.setChecked(false);
			boostnotify.setEnabled(false);
			boostfreq.setEnabled(false);
			boostfreq.setSummary(R.string.pref_never);
		}
			
		// LoadSharedOpts returns 0 when the stored code is not found, so the first label shows;
		// pref_language and pref_language_val must be aligned.
		String[] choiceList = cont.getResources().getStringArray(
				R.array.pref_language);
		int pos = LoadSharedOpts(LOADTYPE_LANGUAGE, cont, prefs);
		language.setSummary(choiceList[pos]);
		// Runs last because it wraps the text present now; any summary set later loses the font
		// until mUpdateUI reapplies it.
		updateFont();
	}
	
	/**
	 * Pairs the label at index i with Long.parseLong of the value at index i; a non-numeric value
	 * or a shorter value array throws and aborts onCreate.
	 */
	void fillMaps() {
		String[] clFreqOpts = cont.getResources().getStringArray(
				getArrayResId(TYPE_CLEANFREQ_OPT, cont));
		
		String[] clFreqVals = cont.getResources().getStringArray(
				getArrayResId(TYPE_CLEANFREQ_VAL, cont));
		
		String[] bstFreqOpts = cont.getResources().getStringArray(
				getArrayResId(TYPE_BOOSTFREQ_OPT, cont));
		
		String[] bstFreqVals = cont.getResources().getStringArray(
				getArrayResId(TYPE_BOOSTFREQ_VAL, cont));

		for(int i=0;i<clFreqOpts.length;i++)
			CLEANFREQ_MAP.put(clFreqOpts[i], Long.parseLong(clFreqVals[i]));		

		for(int i=0;i<bstFreqOpts.length;i++)
			BOOSTFREQ_MAP.put(bstFreqOpts[i], Long.parseLong(bstFreqVals[i]));		
		
	}
	
	/**
	 * Rewraps every preference's current title and summary; it must be called again after any
	 * setSummary.
	 */
	void updateFont()
	{
		convertPreferenceToUseCustomFont(autoclean);
		convertPreferenceToUseCustomFont(autocleannotify);
		convertPreferenceToUseCustomFont(autoboost);
		convertPreferenceToUseCustomFont(boostnotify);
		convertPreferenceToUseCustomFont(appidle);
		convertPreferenceToUseCustomFont(backupapps);
		convertPreferenceToUseCustomFont(appleftovers);
		convertPreferenceToUseCustomFont(taskignore);
		convertPreferenceToUseCustomFont(gameremove);
		convertPreferenceToUseCustomFont(movableapps);
		convertPreferenceToUseCustomFont(cleanopts);
		convertPreferenceToUseCustomFont(cleanfreq);
		convertPreferenceToUseCustomFont(boostfreq);
		convertPreferenceToUseCustomFont(language);
		convertPreferenceToUseCustomFont(bugreport);
		convertPreferenceToUseCustomFont(quickfix);
	}

	/**
	 * The Up button closes the screen with the same slide animation used on entry.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Back is handled like Up; all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}

	/**
	 * Multi-choice dialog over cleanopt_opts. The clicks edit the shared array b in place, Save
	 * writes it through SaveShared, and Cancel discards it. The summary is not updated here;
	 * mUpdateUI picks up the change within a second.
	 */
	private void showCLeanOptions() {

		Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.pref_cleanopt));
		// The title and button text are colored with a ForegroundColorSpan over their full length.
		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.pref_save));
		WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		
		builder.setTitle(WordtoSpanTi);
		CharSequence[] choiceList = cont.getResources().getStringArray(
				R.array.cleanopt_opts);
		// The same array is passed as the initial checked state and then edited by the click
		// listener, so it must stay final.
		final boolean[] b = LoadShared(LOADTYPE_CLEANOPTS, cont, prefs);
		builder.setMultiChoiceItems(choiceList, b,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						if (isChecked) {
							b[which] = true;
						} else {
							b[which] = false;
						}
					}
				}).setPositiveButton(WordtoSpanBut, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						SaveShared(LOADTYPE_CLEANOPTS, b, 0);
					}
				}).setNegativeButton(R.string.cd_cancel, null);

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reports a screen view named after this class to the application's analytics tracker.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Get tracker.
		Tracker t = ((CDApplication) this.getApplication())
				.getGlobalTracker();
		// Set screen name.
		t.setScreenName(getClass().getName());
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Removing the callback stops the one-second refresh loop while the screen is not in the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mUpdateUI);
	}

	@Override
	public void onResume() {
		// Posted rather than run directly, so the first refresh runs after onResume returns.
		mHandler.post(mUpdateUI);
		super.onResume();
	}

	/**
	 * Refreshes frequency, clean-option and language summaries so dialog saves show up, then
	 * reapplies the font. It reschedules itself only at the end of the try block, so an exception
	 * logs to Crashlytics and ends the loop until the next onResume.
	 */
	private Runnable mUpdateUI = new Runnable() {
		public void run() {
			try {
				if (autoclean.isChecked()) {
					cleanfreq.setEnabled(true);
					String[] choiceListf = cont.getResources().getStringArray(
							getArrayResId(TYPE_CLEANFREQ_OPT, cont));
					int posf = LoadSharedOpts(LOADTYPE_CLEANFREQ, cont, prefs);
					cleanfreq.setSummary(choiceListf[posf]);
					cleanopts.setEnabled(true);
					String[] choiceListo = cont.getResources().getStringArray(
							R.array.cleanopt_opts);
					String sum = "";
					boolean[] b = LoadShared(LOADTYPE_CLEANOPTS, cont, prefs);
					for (int i = 0; i < b.length; i++) {
						if (b[i]) {
							sum += choiceListo[i];
							sum += ", ";
						}
					}
					cleanopts.setSummary(sum.substring(0,
							sum.lastIndexOf(",")));
				} else {
					cleanfreq.setEnabled(false);
					cleanfreq.setSummary(R.string.pref_never);
					cleanopts.setEnabled(false);
					cleanopts.setSummary(R.string.pref_nothing);
				}

				if (autoboost.isChecked()) {
					boostfreq.setEnabled(true);
					String[] choiceListf = cont.getResources().getStringArray(
							getArrayResId(TYPE_BOOSTFREQ_OPT, cont));
					int posf = LoadSharedOpts(LOADTYPE_BOOSTFREQ, cont, prefs);
					boostfreq.setSummary(choiceListf[posf]);
				} else {
					boostfreq.setEnabled(false);
					boostfreq.setSummary(R.string.pref_never);
				}

				String[] choiceList = cont.getResources().getStringArray(
						R.array.pref_language);
				int pos = LoadSharedOpts(LOADTYPE_LANGUAGE, cont, prefs);
				language.setSummary(choiceList[pos]);
				updateFont();

				// Queues the next refresh one second later.
				mHandler.postDelayed(mUpdateUI, 1000);
			}
			catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	};

	/**
	 * Single-choice dialog for clean frequency, boost frequency or language. posi starts at the
	 * stored index, radio clicks update it, and Save passes it to SaveShared. For an unknown
	 * loadType the list stays null and the title stays "Select".
	 */
	private void showSIngleSelection(int loadType) {
		int pos = 0;
		CharSequence[] choiceListd = null;
		String title = "Select";
		alert = null;
		
		switch (loadType) {
		case LOADTYPE_CLEANFREQ:
			title = cont.getResources().getString(R.string.pref_cleanfreq);
			choiceListd = cont.getResources().getStringArray(
					getArrayResId(TYPE_CLEANFREQ_OPT, cont));
			pos = LoadSharedOpts(LOADTYPE_CLEANFREQ, cont, prefs);
			break;
		case LOADTYPE_BOOSTFREQ:
			title = cont.getResources().getString(R.string.pref_boostfreq);
			choiceListd = cont.getResources().getStringArray(
					getArrayResId(TYPE_BOOSTFREQ_OPT, cont));
			pos = LoadSharedOpts(LOADTYPE_BOOSTFREQ, cont, prefs);
			break;

		case LOADTYPE_LANGUAGE:
			title = "Language";
			choiceListd = cont.getResources().getStringArray(
					R.array.pref_language);
			pos = LoadSharedOpts(LOADTYPE_LANGUAGE, cont, prefs);

			break;
		}
		// Resets posi so pressing Save without touching a radio keeps the current choice.
		posi = pos;
		
		Spannable WordtoSpanTi = new SpannableString(title);
		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.pref_save));
		WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		// The stored index is preselected so the dialog opens on the current setting.
		builder.setTitle(WordtoSpanTi).setSingleChoiceItems(choiceListd, pos,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						posi = arg1;
					}
				}).setPositiveButton(WordtoSpanBut,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Saved before the language check, so the value is stored even if the
						// restart prompt is ignored.
						SaveShared(loadType, null, posi);
						if (loadType == SettPreference.LOADTYPE_LANGUAGE) {
							
							Spannable WordtoSpanTi = new SpannableString("Language");
							WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							Spannable WordtoSpanSum = new SpannableString("Please restart "+cont.getResources().getString(R.string.app_name));
							WordtoSpanSum.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanSum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_ok));
							WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							// Language changes take effect on restart; OK sets
							// CleandroidMain.finishThis and closes this screen.
							new AlertDialog.Builder(cont)
							.setTitle(WordtoSpanTi)
							.setMessage(WordtoSpanSum)
							.setPositiveButton(WordtoSpanBut,
								new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface d,
														int arg1) {
													CleandroidMain.finishThis =true;
													finish();

												}
											}).show();	
							// Dismisses the selection dialog held in alert once the restart prompt
							// is showing.
							alert.dismiss();
						}
					}
				}).setNegativeButton(R.string.cd_cancel, null);
		
		alert = builder.create();
		alert.show();
	}

	/**
	 * Writes one setting into "Cleandroid_pref". For frequencies, pos indexes the VAL array and
	 * the matching service is restarted to pick up the new interval; for example pos 2 stores the
	 * third value string. Option b is used only for clean options, and pos only for the others.
	 */
	private void SaveShared(int saveType, boolean[] b, int pos) {
		SharedPreferences.Editor editor = prefs.edit();
		switch (saveType) {
		case LOADTYPE_CLEANOPTS:
			// System cache is kept on only when no other option is chosen, so at least one stays
			// on; b must have at least five entries or this throws.
			editor.putBoolean(PREF_SYSTEMCACHE, b[0] || !(b[1] || b[2] || b[3] || b[4]));
			editor.putBoolean(PREF_CLIPBOARD, b[1]);
			editor.putBoolean(PREF_BROWSERHISTORY, b[2]);
			editor.putBoolean(PREF_BROWSERSEARCH, b[3]);
			editor.putBoolean(PREF_GPSEARCH, b[4]);
			editor.commit();
			break;
		case LOADTYPE_CLEANFREQ:
			// The stored value is the string itself, which LoadSharedOpts later matches back to an
			// index.
			editor.putString(PREF_KEY_CLEANFREQ, cont.getResources()
					.getStringArray(getArrayResId(TYPE_CLEANFREQ_VAL, cont))[pos]);
			editor.commit();
			UtilService.startClean(cont);
			break;
		case LOADTYPE_BOOSTFREQ:
			editor.putString(PREF_KEY_BOOSTFREQ, cont.getResources()
					.getStringArray(getArrayResId(TYPE_BOOSTFREQ_VAL, cont))[pos]);
			editor.commit();
			UtilService.startBoost(cont);
			break;
		// Stores the language code at pos in pref_language_val; nothing restarts here, and the
		// restart prompt follows in the dialog.
		case LOADTYPE_LANGUAGE:
			editor.putString(PREF_KEY_LANGUAGE, cont.getResources()
					.getStringArray(R.array.pref_language_val)[pos]);
			editor.commit();
			break;
		}
	}

	/**
	 * Reads the clean-option flags into an array sized by cleanopt_opts. Indexes 0 to 4 are
	 * filled, so the resource needs at least five entries. System cache defaults to on and the
	 * rest to off. Any other loadType returns null.
	 */
	public static boolean[] LoadShared(int loadType, Context c,
			android.content.SharedPreferences pre) {
		boolean[] values = null;
		switch (loadType) {
		case LOADTYPE_CLEANOPTS:
			values = new boolean[c.getResources().getStringArray(
					R.array.cleanopt_opts).length];
			values[0] = pre.getBoolean(PREF_SYSTEMCACHE, true);
			values[1] = pre.getBoolean(PREF_CLIPBOARD, false);
			values[2] = pre.getBoolean(PREF_BROWSERHISTORY, false);
			values[3] = pre.getBoolean(PREF_BROWSERSEARCH, false);
			values[4] = pre.getBoolean(PREF_GPSEARCH, false);
			break;
		}
		return values;
	}

	/**
	 * Converts a stored value string back into its index in the matching VAL array. A missing
	 * value falls back to index 3 for clean frequency and 0 for boost frequency and language; an
	 * unknown loadType returns -1.
	 */
	public static int LoadSharedOpts(int loadType, Context c,
			android.content.SharedPreferences pre) {
		String[] freq;
		String[] freq_val;
		String f;
		int pos = -1;
		switch (loadType) {
		case LOADTYPE_CLEANFREQ:
			freq_val = c.getResources().getStringArray(
					getArrayResId(TYPE_CLEANFREQ_VAL, c));
			// Default "1" when unset; if neither the stored nor the default string is in the
			// values array, index 3 is returned.
			f = pre.getString(PREF_KEY_CLEANFREQ, "1");
			pos = 3;
			for (int i = 0; i < freq_val.length; i++) {
				if (freq_val[i].equals(f)) {
					pos = i;
					break;
				}
			}
			break;
		case LOADTYPE_BOOSTFREQ:
			freq_val = c.getResources().getStringArray(
					getArrayResId(TYPE_BOOSTFREQ_VAL, c));
			// Default "-95" when unset; a string not found in the values array yields index 0.
			f = pre.getString(PREF_KEY_BOOSTFREQ, "-95");
			pos = 0;
			for (int i = 0; i < freq_val.length; i++) {
				if (freq_val[i].equals(f)) {
					pos = i;
					break;
				}
			}
			break;
		case LOADTYPE_LANGUAGE:
			// Starts empty so a failed resource load still leaves the loop safe to run, returning
			// index 0.
			freq = new String[0];
			try {
				freq = c.getResources().getStringArray(
						R.array.pref_language_val);
			} catch (Exception e) {
			}
			f = pre.getString(PREF_KEY_LANGUAGE, "en_US");
			pos = 0;
			for (int i = 0; i < freq.length; i++) {
				if (freq[i].equals(f)) {
					pos = i;
					break;
				}
			}
			break;
		}

		return pos;
	}
	
	/**
	 * Picks the resource array for a type code. The basic arrays are used only when the
	 * extra-options flag is false and isPro is false; with isPro true the _pro arrays are always
	 * returned. An unknown type gives 0.
	 */
	public static int getArrayResId(int type, Context cont) {
		SharedPreferences pre = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
		int res = 0;
		boolean isPro =
				true;

		switch (type){
		case TYPE_BOOSTFREQ_OPT : 
			res = !pre.getBoolean("extra_boost_options", false) && !isPro?
					R.array.boostfreq_opt : R.array.boostfreq_opts_pro; 
			break;
		case TYPE_BOOSTFREQ_VAL : 
			res = !pre.getBoolean("extra_boost_options", false) && !isPro ? 
					R.array.boostfreq_value : R.array.boostfreq_values_pro; 
			break;
		case TYPE_CLEANFREQ_OPT : 
			res = !pre.getBoolean("extra_clean_options", false) && !isPro ? 
					R.array.cleanfreq_opt : R.array.cleanfreq_opts_pro; 
			break;
		case TYPE_CLEANFREQ_VAL : 
			res = !pre.getBoolean("extra_clean_options", false) && !isPro ? 
					R.array.cleanfreq_value : R.array.cleanfreq_values_pro; 
			break;
		}
		return res;
	}

	/**
	 * Applies the app-specific font to the title and summary of the
	 * preference.
	 *
	 * @param somePreference - The preference to modify
	 */
	private void convertPreferenceToUseCustomFont(Preference somePreference) {
		// One span serves both title and summary; the empty family name is ignored because the
		// draw and measure methods are overridden.
		CustomTypefaceSpan customTypefaceSpan =
			new CustomTypefaceSpan("" /*not used*/, font_xolonium);

		// The text is first turned into a plain String, which drops earlier spans, so repeated
		// calls from mUpdateUI do not stack spans.
		if (somePreference.getTitle() != null) {
			SpannableStringBuilder ss =
				new SpannableStringBuilder(somePreference.getTitle().toString());
			// EXCLUSIVE_INCLUSIVE means text inserted at the end would also take the font.
			ss.setSpan(customTypefaceSpan, 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			somePreference.setTitle(ss);
		}

		if (somePreference.getSummary() != null) {
			SpannableStringBuilder ss =
				new SpannableStringBuilder(somePreference.getSummary().toString());
			ss.setSpan(customTypefaceSpan, 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			somePreference.setSummary(ss);
		}
	}

	/**
	 * TypefaceSpan that applies a loaded Typeface object rather than a family name. It overrides
	 * both draw and measure so text widths are computed with the same font that is drawn.
	 */
	private static class CustomTypefaceSpan extends TypefaceSpan {

		private final Typeface newType;

		public CustomTypefaceSpan(String family, Typeface type) {
			super(family);
			newType = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			applyCustomTypeFace(ds, newType);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			applyCustomTypeFace(paint, newType);
		}

		/**
		 * Makes up styles the paint had but the new typeface lacks, using fake bold and a -0.25
		 * skew for italic, then sets the typeface.
		 */
		private static void applyCustomTypeFace(Paint paint, Typeface tf) {
			int oldStyle;
			Typeface old = paint.getTypeface();
			if (old == null) {
				oldStyle = 0;
			} else {
				oldStyle = old.getStyle();
			}

			// Style bits wanted but not provided by tf: old BOLD_ITALIC (3) with a NORMAL tf (0)
			// gives 3, so both bold and skew are faked; with a BOLD tf (1) it gives 2, so only the
			// skew applies.
			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(tf);
		}
	}
}
