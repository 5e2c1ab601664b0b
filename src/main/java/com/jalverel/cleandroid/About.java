package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class About extends BaseActivity{

	/**
	 * Asset path of the font applied to every button on this screen.
	 */
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	Context cont;
	private SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition (R.anim.slide_in_left, R.anim.slide_out_left);
		CleandroidMain.CheckChangeLanguage(this, this);
		try
		{
			// If inflating the layout with the Google Plus widgets throws, the exception is logged
			// and a layout without them is used instead.
			setContentView(R.layout.about);
		}catch (Exception e){
			Crashlytics.logException(e);
			setContentView(R.layout.about_without_gplus);
		}		
		if(Build.VERSION.SDK_INT < 14)
		{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color_green));
		}
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.about_logo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		cont = this;
		try
		{
			// With the fallback layout this lookup can yield null; onResume then catches the
			// failure from initialize.
			mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		}catch (Exception e){
			Crashlytics.logException(e);
		}
		prefs = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
		
		font_xolonium = Typeface.createFromAsset(getAssets(), TF_PATH_XOLONIUM);
		
		Button btn_fb = (Button)findViewById(R.id.id_button_fb);
		btn_fb.setTypeface(font_xolonium);
		btn_fb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Records in the shared preferences that the user tapped this button, before any
				// intent is started.
				prefs.edit().putBoolean("Cleandroid_liked", true).commit();
				try{

					// The app URI is tried first; if no activity can take it, startActivity throws
					// and the catch opens the web page instead.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
					startActivity(intent);

				} catch (Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example")));
				}
			}
		});
		Button btn_contact = (Button)findViewById(R.id.id_button_contact);
		btn_contact.setTypeface(font_xolonium);
		btn_contact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
				// The chooser lets the user pick an app for the message; any failure, such as no
				// handler, is only logged.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { cont.getResources().getString(R.string.email) });
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, cont.getResources().getString(R.string.about_contact));
				i.putExtra(android.content.Intent.EXTRA_TEXT, cont.getResources().getString(R.string.about_contact));
				startActivity(Intent.createChooser(i, cont.getResources().getString(R.string.choose_method)));
				}
				catch (Exception e){
					Crashlytics.logException(e);
				}
			}
		});
		Button btn_business = (Button)findViewById(R.id.id_button_business);
		btn_business.setTypeface(font_xolonium);
		btn_business.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {	
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example"));
					startActivity(browserIntent);
				}
				catch(Exception e){} 
			}
		});
		Button btn_gplus = (Button)findViewById(R.id.id_button_google_plus);
		btn_gplus.setTypeface(font_xolonium);
		btn_gplus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try{
				Intent shareIntent = new PlusShare.Builder(cont)
			    .setType("text/plain")
			    .setText(cont.getResources().getString(R.string.app_name))
			    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.jalverel.cleandroid"))
			    .getIntent();
				// Sent for a result under PLUS_ONE_REQUEST_CODE, the same code given to the +1
				// button in onResume.
				startActivityForResult(shareIntent, PLUS_ONE_REQUEST_CODE);
				
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
				
			}
		});
		String versionName = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		TextView copyright = (TextView) findViewById(R.id.copyright);
		copyright.setText(getString(R.string.about_copyright, versionName));

	}
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private PlusOneButton mPlusOneButton;
	Typeface font_xolonium = null;
	@Override
	public void onResume() {
	    super.onResume();
	    // Runs on every resume; if the button was not found it is null, and the exception is
	    // logged.
	    try
		{
		mPlusOneButton.initialize("https://market.android.com/details?id=com.jalverel.cleandroid", PLUS_ONE_REQUEST_CODE);
	    
		} catch(Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)  
	{    
	    switch (item.getItemId())
	    {   
	    case android.R.id.home:
	    {
	    	finish();
	    	overridePendingTransition (R.anim.slide_in_left, R.anim.slide_out_left);
	        return true;
	    }
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	/**
	 * Back closes the screen with the slide animation; every other key returns false without
	 * calling super.
	 */
	@Override 
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK){
			finish();					
			overridePendingTransition (R.anim.slide_in_left, R.anim.slide_out_left);
			return true;
		}else{
			return false;	
		}
	}
}
