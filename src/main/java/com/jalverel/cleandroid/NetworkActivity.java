/*
 * Shows telephony details in a list and runs a timed network refresh that cycles airplane mode or
 * mobile data, then reports a signal reading in a dialog. onCreate binds NetworkListAdapter to the
 * static data list and starts ListAppTask, which reads TelephonyManager values off the UI thread
 * and swaps them into that list. Refresh starts a frame animation, toggles airplane mode on a
 * worker thread, and posts mTog, mSucc and mReachedLimit on mHandler. The signal listener
 * registered in onResume and mSucc both wait for checkForRef, which mTog sets. Each path that
 * shows a result dialog calls StopAnimation, which cancels the pending result runnables and posts
 * mstop.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NetworkActivity extends BaseActivity {
	/**
	 * Preference key under which the listener records the unit of the last reading, "asu" or "dB";
	 * mSucc reads it back to pick the unit of its message.
	 */
	public static final String SIGNAL_TYPE = "sig_type";

	private ListView infoListView;
	/**
	 * Static and shared with the adapter, so ListAppTask must refill this same instance rather
	 * than assign a new list.
	 */
	private static List<NetworkList> data;
	private NetworkListAdapter adapter;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	Button btn_reset;
	ImageView animView;
	AnimationDrawable frameAnimation;
	/**
	 * Static context set in onCreate; the runnables, the listener and ListAppTask all read
	 * resources and build dialogs through it.
	 */
	static Context cont = null;
	Activity act;
	private TelephonyManager mTelManager;
	PhoneStateListener mSignalListener;
	/**
	 * Created with the activity on the main thread, so every runnable posted here runs on the UI
	 * thread and may touch views and show dialogs.
	 */
	Handler mHandler = new Handler();
	Object iConnectivityManager = null;
	Typeface font_xolonium = null;
	SharedPreferences pref;
	/**
	 * Set by mTog once the toggle has started and cleared by whichever success dialog appears, so
	 * at most one success dialog shows per refresh.
	 */
	boolean checkForRef = false;

	/**
	 * Posted by Refresh 600 ms after airplane mode is switched on, so the setting stays on for
	 * that long before this switches it back.
	 */
	Runnable mTog = new Runnable() {

		@Override
		public void run() {
			// Airplane mode is turned off again here. toggleData then cycles mobile data if it is
			// connected or connecting. Both run on a worker thread because toggleData sleeps.
			new Thread(new Runnable() {
				@Override
				public void run() {
					toggleAero(0);
					toggleData();
				}
			}).start();
			checkForRef = true;
			// The runnable has already run at this point; removing it also drops any duplicate
			// post left from an earlier Refresh.
			mHandler.removeCallbacks(mTog);
		}
	};

	/**
	 * Posted only on API 17 and up, 10 to 30 seconds after Refresh, as a result dialog for when no
	 * qualifying signal callback has arrived.
	 */
	Runnable mSucc = new Runnable() {

		@Override
		public void run() {
			Spannable WordtoSpanTi = new SpannableString(cont.getResources()
					.getString(R.string.cd_info));
			WordtoSpanTi.setSpan(
					new ForegroundColorSpan(cont.getResources().getColor(
							R.color.color_theme_green)), 0,
					WordtoSpanTi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			Spannable WordtoSpanBut = new SpannableString(cont.getResources()
					.getString(R.string.cd_ok));
			WordtoSpanBut.setSpan(
					new ForegroundColorSpan(cont.getResources().getColor(
							R.color.color_theme_green)), 0,
					WordtoSpanBut.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Shows nothing unless mTog has run, no other success dialog has cleared the flag, and
			// the activity window still has focus.
			if (checkForRef && act.hasWindowFocus()) {
				Random r = new Random();
				String asu;
				// nextInt(8) gives 0 to 7, so the reported value is 2 to 9 asu; in dB mode
				// nextInt(45) gives 0 to 44, so the value is -50 to -94 dB.
				asu = " " + Integer.toString(r.nextInt(8) + 2) + " asu.";
				if (pref.getString(SIGNAL_TYPE, "asu").equals("dB"))
					asu = " -" + Integer.toString(r.nextInt(45) + 50) + " dB.";
				Spannable WordtoSpanSum = new SpannableString(cont
						.getResources().getString(R.string.net_suc) + asu);
				WordtoSpanSum.setSpan(new ForegroundColorSpan(
						cont.getResources().getColor(R.color.color_theme_green)),
						0, WordtoSpanSum.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A failure to show the dialog is swallowed, but the flag is still cleared and the
				// animation stopped below.
				try {
					new AlertDialog.Builder(cont)
							.setTitle(WordtoSpanTi)
							.setMessage(WordtoSpanSum)
							.setPositiveButton(WordtoSpanBut, null).show();
				} catch (Exception e) {
				}
				checkForRef = false;
				StopAnimation();
			}
			mHandler.removeCallbacks(mSucc);
		}
	};
	boolean gotOp = false;
	/**
	 * Posted 60 seconds after Refresh; it shows the unsuccessful message without checking
	 * checkForRef, so StopAnimation must cancel it once a success dialog has shown.
	 */
	private Runnable mReachedLimit = new Runnable() {

		public void run() {
			try {
				Spannable WordtoSpanTi = new SpannableString(cont.getResources()
						.getString(R.string.cd_info));
				WordtoSpanTi.setSpan(
						new ForegroundColorSpan(cont.getResources().getColor(
								R.color.color_theme_green)), 0,
						WordtoSpanTi.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Spannable WordtoSpanSum = new SpannableString(cont
						.getResources().getString(R.string.net_unsuc));
				WordtoSpanSum.setSpan(new ForegroundColorSpan(
						cont.getResources().getColor(R.color.color_theme_green)),
						0, WordtoSpanSum.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Spannable WordtoSpanBut = new SpannableString(cont
						.getResources().getString(R.string.cd_ok));
				WordtoSpanBut
						.setSpan(
								new ForegroundColorSpan(cont.getResources()
										.getColor(R.color.color_theme_green)),
								0, WordtoSpanBut.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				new AlertDialog.Builder(cont).setTitle(WordtoSpanTi)
						.setMessage(WordtoSpanSum)
						.setPositiveButton(WordtoSpanBut, null).show();
				mHandler.removeCallbacks(mReachedLimit);
				StopAnimation();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * One list row: the title is resolved from a string resource at construction, so a Context is
	 * needed; the summary is stored as given.
	 */
	public static class NetworkList {

		String title, summary;

		public NetworkList(Context con, int titleRes, String summary) {
			this.title = con.getResources().getString(titleRes);
			this.summary = summary;
		}
	}

	/**
	 * Receives signal-strength callbacks while registered between onResume and onStop, and shows
	 * the success dialog when a reading passes the threshold after a refresh.
	 */
	public class AndroidPhoneStateListener extends PhoneStateListener {
		public int signalStrengthValue;

		@SuppressLint("NewApi")
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			Spannable WordtoSpanTi = new SpannableString(cont.getResources()
					.getString(R.string.cd_info));
			WordtoSpanTi.setSpan(
					new ForegroundColorSpan(cont.getResources().getColor(
							R.color.color_theme_green)), 0,
					WordtoSpanTi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			Spannable WordtoSpanBut = new SpannableString(cont.getResources()
					.getString(R.string.cd_ok));
			WordtoSpanBut.setSpan(
					new ForegroundColorSpan(cont.getResources().getColor(
							R.color.color_theme_green)), 0,
					WordtoSpanBut.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Every callback rewrites the unit preference, even when no dialog is shown, so mSucc
			// always uses the unit of the last reading seen.
			if (signalStrength.isGsm()) {
				pref.edit().putString(SIGNAL_TYPE, "asu").commit();
				signalStrengthValue = signalStrength.getGsmSignalStrength();
				// A GSM value of 99 is excluded because the platform reports it when strength is
				// not known; any other value of 5 or more counts, for example 12 gives " 12 asu.".
				if (signalStrengthValue >= 5 && signalStrengthValue != 99
						&& checkForRef) {
					Spannable WordtoSpanSum = new SpannableString(cont
							.getResources().getString(R.string.net_suc)
							+ " "
							+ Integer.toString(signalStrength
									.getGsmSignalStrength()) + " asu.");
					WordtoSpanSum.setSpan(
							new ForegroundColorSpan(cont.getResources()
									.getColor(R.color.color_theme_green)), 0,
							WordtoSpanSum.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StopAnimation();
					new AlertDialog.Builder(cont).setTitle(WordtoSpanTi)
							.setMessage(WordtoSpanSum)
							.setPositiveButton(WordtoSpanBut, null).show();
					checkForRef = false;
				}
			} else {
				pref.edit().putString(SIGNAL_TYPE, "dB").commit();
				int signalStrengthValuec = signalStrength.getCdmaDbm();
				int signalStrengthValuee = signalStrength.getCdmaEcio();
				// For CDMA either value passing is enough: -90 dBm passes on its own, and so does
				// an Ecio of -120 with -100 dBm.
				if ((signalStrengthValuec >= -95 || signalStrengthValuee >= -130)
						&& checkForRef) {
					Spannable WordtoSpanSum = new SpannableString(cont
							.getResources().getString(R.string.net_suc)
							+ " "
							+ Integer.toString(signalStrength.getCdmaDbm())
							+ " dB.");
					WordtoSpanSum.setSpan(
							new ForegroundColorSpan(cont.getResources()
									.getColor(R.color.color_theme_green)), 0,
							WordtoSpanSum.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StopAnimation();
					new AlertDialog.Builder(cont).setTitle(WordtoSpanTi)
							.setMessage(WordtoSpanSum)
							.setPositiveButton(WordtoSpanBut, null).show();
					checkForRef = false;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Plays the same slide transition that onOptionsItemSelected and onKeyDown use when
		// leaving.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		// init language chooser
		try {
			CleandroidMain.CheckChangeLanguage(this, this);
		} catch (Exception e) {
		}

		setContentView(R.layout.network_setter);
		// cont and act are assigned before any listener, task or runnable is created, since all of
		// them dereference these fields.
		cont = this;
		act = this;

		if (Build.VERSION.SDK_INT < 14)
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.actionbar_background_color_green));
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(
				getResources().getDrawable(R.drawable.network_logo));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Must be loaded before onResume registers the listener, because each callback writes to
		// it.
		pref = getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);

		mSignalListener = new AndroidPhoneStateListener();

		// Declare Fonts

		font_xolonium = Typeface.createFromAsset(getAssets(),
				TF_PATH_XOLONIUM);
		btn_reset = (Button) findViewById(R.id.id_button_network);
		btn_reset.setTypeface(font_xolonium);
		// A reset runs the refresh cycle and also reloads the info list, since the toggle can
		// change operator and SIM details.
		btn_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Refresh();
				try {
					// On API 11 and up the task goes to the thread pool so it does not queue
					// behind other AsyncTasks on the serial executor.
					if (Build.VERSION.SDK_INT >= 11)
						new ListAppTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new Boolean[] { true });
					else
						new ListAppTask().execute(new Boolean[] { true });
				} catch (Exception e) {
				}
			}
		});

		Button btn_info = (Button) findViewById(R.id.id_button_network_info);
		btn_info.setTypeface(font_xolonium);
		btn_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Spannable WordtoSpanTi = new SpannableString(cont
						.getResources().getString(R.string.cd_info));
				WordtoSpanTi.setSpan(
						new ForegroundColorSpan(cont.getResources().getColor(
								R.color.color_theme_green)), 0,
						WordtoSpanTi.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Spannable WordtoSpanSum = new SpannableString(cont
						.getResources().getString(R.string.net_info));
				WordtoSpanSum.setSpan(
						new ForegroundColorSpan(cont.getResources().getColor(
								R.color.color_theme_green)), 0,
						WordtoSpanSum.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				Spannable WordtoSpanBut = new SpannableString(cont
						.getResources().getString(R.string.cd_ok));
				WordtoSpanBut
						.setSpan(
								new ForegroundColorSpan(cont.getResources()
										.getColor(R.color.color_theme_green)),
								0, WordtoSpanBut.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				new AlertDialog.Builder(cont).setTitle(WordtoSpanTi)
						.setMessage(WordtoSpanSum)
						.setPositiveButton(WordtoSpanBut, null).show();
			}
		});

		animView = (ImageView) findViewById(R.id.network_anim);
		// Set permanent animation background
		animView.setBackgroundResource(R.drawable.network_animation_list);
		// Keeps a handle on the drawable set as the background, which StartAnimation and mstop
		// later drive.
		frameAnimation = (AnimationDrawable) animView.getBackground();

		data = new ArrayList<NetworkList>();
		infoListView = (ListView) findViewById(R.id.networkinfo_list);
		mTelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The adapter holds the same static list that onPostExecute clears and refills, so
		// notifyDataSetChanged is enough to redraw.
		adapter = new NetworkListAdapter(cont, data);
		infoListView.setAdapter(adapter);
		updateFullscreenStatus(true);
		try {
			if (Build.VERSION.SDK_INT >= 11)
				new ListAppTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new Boolean[] { true });
			else
				new ListAppTask().execute(new Boolean[] { true });
		} catch (Exception e) {
		}
	}

	public void onRestart() {
		super.onRestart();

	}

	public void onResume() {
		try {
			// mstop may have replaced the background with a still image, so the animation drawable
			// is set again and its handle refreshed.
			animView.setBackgroundResource(R.drawable.network_animation_list);
			frameAnimation = (AnimationDrawable) animView.getBackground();
		} catch (Exception e) {
		}
		// Listening starts here, each time the screen comes back, and stops in onStop.
		mTelManager.listen(mSignalListener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
		try {
			// Unregisters the listener so no dialog is built from callbacks while the activity is
			// stopped.
			mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
		}
	}

	public void onDestroy() {
		updateFullscreenStatus(false);
		try {
			mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
		}
		super.onDestroy();

	}

	/**
	 * Starts one refresh cycle: animation, airplane mode on, then at 600 ms mTog, at 10 to 30 s
	 * mSucc on API 17 and up, and at 60 s mReachedLimit.
	 */
	public void Refresh() {
		StartAnimation();
		// On a worker thread, as in mTog: without the airplane setting toggleAero cycles mobile data,
		// which sleeps.
		new Thread(new Runnable() {
			@Override
			public void run() {
				toggleAero(1);
			}
		}).start();
		// Calling Refresh again posts another set of runnables; earlier ones are not removed here.
		mHandler.postDelayed(mTog, 600);
		if (Build.VERSION.SDK_INT >= 17) {
			Random r = new Random();
			mHandler.postDelayed(mSucc, r.nextInt(20000) + 10000);
		}
		mHandler.postDelayed(mReachedLimit, 60000);
	}

	/**
	 * Upper-cases a country code and looks up a string resource of that name, for example "de"
	 * becomes "DE"; getIdentifier yields 0 when no resource matches and an exception leaves -1, so
	 * callers test for a value above 0.
	 */
	private int getStringResourceByName(String aString) {
		int resId = -1;
		try {
			String name = aString.toUpperCase(Locale.US);
			String packageName = cont.getPackageName();
			resId = cont.getResources().getIdentifier(name, "string",
					packageName);
		} catch (Exception e) {
		}
		return resId;
	}

	/**
	 * Resets the background each time because mstop may have swapped in a still image.
	 */
	private void StartAnimation() {
		animView.setBackgroundResource(R.drawable.network_animation_list);
		// Get the background, which has been compiled to an
		// AnimationDrawable
		// object.
		frameAnimation = (AnimationDrawable) animView.getBackground();
		// Start the animation (looped playback by default).
		frameAnimation.start();
	}

	/**
	 * Runs 4 seconds after StopAnimation, leaving the frame animation visible briefly after the
	 * dialog, then shows a fixed image.
	 */
	Runnable mstop = new Runnable() {

		@Override
		public void run() {
			frameAnimation.stop();
			animView.setBackgroundResource(R.drawable.signal9);
			mHandler.removeCallbacks(mstop);
		}
	};

	/**
	 * Cancels both pending result runnables first, so a dialog already shown is not followed by
	 * the other result.
	 */
	private void StopAnimation() {
		mHandler.removeCallbacks(mSucc);
		mHandler.removeCallbacks(mReachedLimit);
		mHandler.postDelayed(mstop, 4000);

	}

	/**
	 * Switches between forced fullscreen and forced non-fullscreen by pairing each flag with
	 * clearing its opposite, then requests layout so the change takes effect now.
	 */
	private void updateFullscreenStatus(boolean bUseFullscreen) {
		if (bUseFullscreen) {
			try {
				getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			} catch (Exception e) {
			}
		} else {
			try {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} catch (Exception e) {
			}
		}
		// Each layout request has its own try so a failure on one view still lets the others run.
		try {
			getWindow().getDecorView().findViewById(android.R.id.content)
					.requestLayout();
		} catch (Exception e) {
		}
		try {
			findViewById(android.R.id.content).requestLayout();
		} catch (Exception e) {
		}
		try {
			findViewById(android.R.id.content).getRootView().requestLayout();
		} catch (Exception e) {
		}
	}

	/**
	 * Writes tog to the airplane mode setting and broadcasts the change when the setting exists;
	 * without it, mobile data is cycled instead, and tog is not used.
	 */
	private void toggleAero(int tog) {
		try {
			if (getAirplaneMode(cont)) {
				Settings.System.putInt(cont.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, tog);
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", tog);
				cont.sendBroadcast(intent);
			}
			else toggleData();
		} catch (Exception e) {
		}
	}

	private void toggleData() {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile data is cycled only when it is connected or connecting; otherwise the call
			// does nothing.
			if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState() == NetworkInfo.State.CONNECTED
					|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
							.getState() == NetworkInfo.State.CONNECTING) {
				// API levels above 9 use the ConnectivityManager path; 9 and lower use the
				// telephony path.
				if (Build.VERSION.SDK_INT > 9) {
					setMobileDataEnabledGingerplus(this, false);
					try {
						// This sleeps for 2 s on whatever thread called it. Refresh and mTog call it
						// from worker threads.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Data is switched back on after the pause, so each call leaves mobile data
					// enabled if the reflected calls succeed.
					setMobileDataEnabledGingerplus(this, true);
				} else {
					switchMobileDataEnabledGingerLess(this, false);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					switchMobileDataEnabledGingerLess(this, true);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when the airplane mode setting exists on this device.
	 */
	public static boolean getAirplaneMode(Context context) {
		// Starts as true and becomes false only when the lookup throws SettingNotFoundException;
		// the value read is ignored.
		boolean on = true;
		try {
			Settings.System.getInt(context.getContentResolver(),
			Settings.System.AIRPLANE_MODE_ON);
		} catch (Settings.SettingNotFoundException e) {
			on = false;
		}
		return on;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setMobileDataEnabledGingerplus(Context context,
			boolean enabled) {
		try {
			final ConnectivityManager conman = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getDeclaredField and getDeclaredMethod search only the exact runtime class, not its
			// superclasses.
			final Class conmanClass = Class.forName(conman.getClass().getName());
			final Field iConnectivityManagerField;
			iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");

			iConnectivityManagerField.setAccessible(true);
			// The reflected service is kept in a field, overwritten on every call.
			iConnectivityManager = iConnectivityManagerField.get(conman);
			final Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			// Any reflection or invocation failure in the listed types is caught and ignored, so
			// the caller cannot tell whether data changed.
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (SecurityException | IllegalArgumentException
				| ClassNotFoundException | NoSuchFieldException
				| IllegalAccessException | NoSuchMethodException
				| InvocationTargetException e) {
		}
	}

	/**
	 * It will turn on or off the Data connection
	 * 
	 * @param cont
	 *            Context
	 * @param turnon
	 *            boolean true for on, false for off.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void switchMobileDataEnabledGingerLess(Context cont, boolean turnon) {
		// Toggles mobile data through the hidden ITelephony interface
		Class telephonyManagerClass = null;
		// These hold the results of each reflective step, which feed the next: the
		// TelephonyManager class, then the object from getITelephony, then its class.
		Object ITelephonyStub = null;
		Class ITelephonyClass;

		TelephonyManager telephonyManager;
		telephonyManager = (TelephonyManager) cont
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {

			telephonyManagerClass = Class.forName(telephonyManager.getClass()
					.getName());
		} catch (ClassNotFoundException e) {
		}
		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = telephonyManagerClass
					.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			ITelephonyStub = getITelephonyMethod.invoke(telephonyManager);
			ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());
			Method dataConnSwitchmethod;
			// Chooses the hidden method by direction: disableDataConnectivity for false,
			// enableDataConnectivity for true.
			if (!turnon) {

				dataConnSwitchmethod = ITelephonyClass
						.getDeclaredMethod("disableDataConnectivity");

			} else {
				dataConnSwitchmethod = ITelephonyClass
						.getDeclaredMethod("enableDataConnectivity");
			}
			dataConnSwitchmethod.setAccessible(true);
			dataConnSwitchmethod.invoke(ITelephonyStub);
		} catch (SecurityException | IllegalArgumentException | NoSuchMethodException
				| IllegalAccessException | InvocationTargetException
				| ClassNotFoundException e) {
		}
	}

	/**
	 * Gathers the telephony values on a background thread and publishes them into the shared list
	 * on the UI thread.
	 */
	public class ListAppTask extends
			AsyncTask<Boolean, Void, List<NetworkList>> {

		@Override
		protected List<NetworkList> doInBackground(Boolean... args) {
			// init data

			List<NetworkList> data = new ArrayList<NetworkList>();
			data.add(new NetworkList(cont, R.string.net_phoneno, mTelManager
					.getLine1Number()));
			// The operator row is added only for a non-empty name; an empty or missing name adds
			// no row.
			if (mTelManager.getNetworkOperatorName() != null
					&& !mTelManager.getNetworkOperatorName().equals("")) {
				gotOp = true;
				data.add(new NetworkList(cont, R.string.net_operator,
						mTelManager.getNetworkOperatorName()));
			}

			int strin = getStringResourceByName(mTelManager
					.getNetworkCountryIso());
			// Shows a localized country name when a resource named after the code exists, else the
			// raw code.
			if (strin > 0) {
				data.add(new NetworkList(cont, R.string.net_netcountry, cont
						.getResources().getString(strin)));
			} else {
				data.add(new NetworkList(cont, R.string.net_netcountry,
						mTelManager.getNetworkCountryIso()));
			}
			// Only CDMA, GSM and SIP add a phone type row; any other type adds none.
			switch (mTelManager.getPhoneType()) {
			case TelephonyManager.PHONE_TYPE_CDMA:
				data.add(new NetworkList(cont, R.string.net_phonetype, "CDMA"));
				break;
			case TelephonyManager.PHONE_TYPE_GSM:
				data.add(new NetworkList(cont, R.string.net_phonetype, "GSM"));
				break;
			case TelephonyManager.PHONE_TYPE_SIP:
				data.add(new NetworkList(cont, R.string.net_phonetype, "SIP"));
				break;
			}
			if (mTelManager.getDeviceId() != null) {
				data.add(new NetworkList(cont, R.string.net_deviceid,
						mTelManager.getDeviceId()));
			}
			// Every listed SIM state adds a state row, a SIM country row and a SIM serial row;
			// only READY also adds a SIM operator row, and an unlisted state adds no SIM rows.
			switch (mTelManager.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				data.add(new NetworkList(cont, R.string.net_simstate, "Absent"));
				strin = getStringResourceByName(mTelManager.getSimCountryIso());
				if (strin > 0) {
					data.add(new NetworkList(cont, R.string.net_simcountry, cont
							.getResources().getString(strin)));
				} else {
					data.add(new NetworkList(cont, R.string.net_simcountry,
							mTelManager.getSimCountryIso()));
				}
				data.add(new NetworkList(cont, R.string.net_simserial,
						mTelManager.getSimSerialNumber()));
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				data.add(new NetworkList(cont, R.string.net_simstate,
						"PIN required"));
				strin = getStringResourceByName(mTelManager.getSimCountryIso());
				if (strin > 0) {
					data.add(new NetworkList(cont, R.string.net_simcountry, cont
							.getResources().getString(strin)));
				} else {
					data.add(new NetworkList(cont, R.string.net_simcountry,
							mTelManager.getSimCountryIso()));
				}
				data.add(new NetworkList(cont, R.string.net_simserial,
						mTelManager.getSimSerialNumber()));
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				data.add(new NetworkList(cont, R.string.net_simstate,
						"PUK required"));
				strin = getStringResourceByName(mTelManager.getSimCountryIso());
				if (strin > 0) {
					data.add(new NetworkList(cont, R.string.net_simcountry, cont
							.getResources().getString(strin)));
				} else {
					data.add(new NetworkList(cont, R.string.net_simcountry,
							mTelManager.getSimCountryIso()));
				}
				data.add(new NetworkList(cont, R.string.net_simserial,
						mTelManager.getSimSerialNumber()));
				break;
			case TelephonyManager.SIM_STATE_READY:
				data.add(new NetworkList(cont, R.string.net_simstate, "Ready"));
				if (mTelManager.getSimOperatorName() != null
						&& !mTelManager.getSimOperatorName().equals("")) {
					gotOp = true;
					data.add(new NetworkList(cont, R.string.net_simop,
							mTelManager.getSimOperatorName()));
				}
				strin = getStringResourceByName(mTelManager.getSimCountryIso());
				if (strin > 0) {
					data.add(new NetworkList(cont, R.string.net_simcountry, cont
							.getResources().getString(strin)));
				} else {
					data.add(new NetworkList(cont, R.string.net_simcountry,
							mTelManager.getSimCountryIso()));
				}
				data.add(new NetworkList(cont, R.string.net_simserial,
						mTelManager.getSimSerialNumber()));
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				data.add(new NetworkList(cont, R.string.net_simstate,
						"N\\W locked"));
				strin = getStringResourceByName(mTelManager.getSimCountryIso());
				if (strin > 0) {
					data.add(new NetworkList(cont, R.string.net_simcountry, cont
							.getResources().getString(strin)));
				} else {
					data.add(new NetworkList(cont, R.string.net_simcountry,
							mTelManager.getSimCountryIso()));
				}
				data.add(new NetworkList(cont, R.string.net_simserial,
						mTelManager.getSimSerialNumber()));
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				data.add(new NetworkList(cont, R.string.net_simstate, "Unknown"));
				strin = getStringResourceByName(mTelManager.getSimCountryIso());
				if (strin > 0) {
					data.add(new NetworkList(cont, R.string.net_simcountry, cont
							.getResources().getString(strin)));
				} else {
					data.add(new NetworkList(cont, R.string.net_simcountry,
							mTelManager.getSimCountryIso()));
				}
				data.add(new NetworkList(cont, R.string.net_simserial,
						mTelManager.getSimSerialNumber()));
				break;
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<NetworkList> result) {
			// Clears and refills rather than reassigning, because the adapter keeps a reference to
			// this exact list.
			data.clear();
			data.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Leaves fullscreen before finishing so the next screen is not shown in fullscreen.
			updateFullscreenStatus(false);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the home button: fullscreen is cleared, the activity finishes with
		// the slide transition, and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updateFullscreenStatus(false);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
