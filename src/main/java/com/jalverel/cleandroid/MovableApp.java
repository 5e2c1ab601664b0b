/*
 * Shows a small confirmation popup for one installed app whose package name arrives in the
 * "cleanpaths" intent extra, and on confirmation opens the system's application details screen for
 * that package. onCreate resolves the app's label into apnm, fills the shared three-button layout
 * with the middle button hidden, and wires the right button to LaunchSettings and the left one to
 * closing. LaunchSettings reads the context and label stored by onCreate, so it only works after
 * onCreate has run. Every way out of the screen finishes it with the same slide animation pair.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("unused")
@TargetApi(11)
public class MovableApp extends BaseActivity {
	
	/**
	 * Set to this activity in onCreate; LaunchSettings starts the settings screen and builds the
	 * toast through it.
	 */
	Context cont;
	/**
	 * Display label of the target app, or "New app" when the package manager does not know the
	 * package; reused in the toast text.
	 */
	String apnm;
	/**
	 * Created on the thread that constructs the activity, so the toast runnables posted to it from
	 * LaunchSettings run on that thread.
	 */
	Handler h = new Handler();
	
	public static final String PACKAGENAME = "cleanpaths";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
		//Checks custom selected language and set it
		try{
			// Any failure while applying the chosen language is ignored so the popup still opens,
			// just in the default language.
			CleandroidMain.CheckChangeLanguage(this, MovableApp.this);
		}
		catch(Exception e){
			
		}
		this.setContentView(R.layout.custom_popup_3buttons);
		cont = this;
		
		// Removes the dimming of whatever is behind this window, so the popup floats over an
		// undimmed screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		final String packageName = getIntent().getStringExtra(PACKAGENAME);
		
		try {
			// The label comes from the application info, so a package that is not installed gets
			// the fallback label instead of aborting the screen.
			apnm = cont.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(cont.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			apnm = "New app";
		}
		
		// Both texts get a single green span over their whole length, one for the action button
		// and one for the window title.
		Spannable WordtoSpanCl = new SpannableString(cont.getResources().getString(R.string.cd_move));
		WordtoSpanCl.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanCl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.pref_appman_movable));
		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		String msg = apnm + " " + cont.getResources().getString(R.string.movableapps);
		setTitle(WordtoSpanTi);

		Button dialogCancel = (Button) findViewById(R.id.id_custom_dialog_buttonleft);
		Button dialogView = (Button) findViewById(R.id.id_custom_dialog_buttonmiddle);
		Button dialogClean = (Button) findViewById(R.id.id_custom_dialog_buttonright);
		TextView summarytv = (TextView) findViewById(R.id.id_custom_dialog_summary_text);
		
		summarytv.setTextColor(cont.getResources().getColor(R.color.color_theme_green));
		summarytv.setTextSize(20);
		
		//Set text
		summarytv.setText(msg);
		dialogClean.setText(WordtoSpanCl);
		dialogCancel.setText(R.string.cd_cancel);
		
		// Only two actions are offered, so the middle button of the three-button layout is removed
		// from the layout entirely.
		dialogView.setVisibility(View.GONE);
		
		dialogClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//Launch app settings
				LaunchSettings(packageName, h);
				//Close
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			}
		});
		
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// setFinishOnTouchOutside only exists from API 11, hence the version check; on those
			// versions a touch outside the popup does not dismiss it.
			setFinishOnTouchOutside(false);
		}
	}
	
	private void LaunchSettings(String packageName, Handler h){
		
		try{
			final Intent intent = new Intent();
			final int apiLevel = android.os.Build.VERSION.SDK_INT;
			// From API 9 the public details action with a "package:" URI is used; older versions
			// address the settings component directly, with API 8 expecting the extra key "pkg"
			// and earlier ones the longer key.
			if (apiLevel >= 9) { // 2.3 and above
			    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			    final Uri uri = Uri.fromParts("package", packageName, null);
			    intent.setData(uri);
			} else { // below 2.3
			    final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
			    intent.setAction(Intent.ACTION_VIEW);
			    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			    intent.putExtra(appPkgName, packageName);
			}
			
			// Opens settings in its own task, kept out of the recents list and dropped from the
			// back stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_HISTORY);
			cont.startActivity(intent);
			
			LayoutInflater inflater = getLayoutInflater();
			final View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
			
			//Set text
			TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
			// The toast message is the label placed between two string resources, separated by
			// spaces.
			text.setText(cont.getResources().getString(R.string.move_custom_toast_text) + " " + apnm + " " + cont.getResources().getString(R.string.move_custom_toast_text2));
			 
			final Toast toast = new Toast(cont);
			// Pinned to the right edge, vertically centred, then shifted 100 pixels upward by the
			// y offset.
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, -100);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			
			//Keep showing toast
			h.post(new Runnable(){
				public void run() {
					toast.show();
				}
			});
			
			// Showing the same long toast again after 3450 ms keeps the message on screen for
			// roughly twice a single showing.
			h.postDelayed(new Runnable(){
				public void run() {
					toast.show();
				}
			}, 3450);
		}
		catch(Exception e){
			
		}

	}
	
	/**
	 * Back is consumed here and closes the popup with the slide animation; any other key returns
	 * false, so nothing else handles it in this method.
	 */
	public boolean onKeyDown(int keycode, KeyEvent e) {
	    switch(keycode) {
	        case KeyEvent.KEYCODE_BACK:
	        	try{
	        		finish();
	        		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	        	}
	        	catch(Exception ex){
	        		
	        	}
	        	return true;
	    }

	    return false;
	}
	
	@Override
	public void onBackPressed(){ 
		// Finishes with the animation before the superclass handling, which would otherwise close
		// the activity without it.
		finish();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
		super.onBackPressed();	
	}

}
