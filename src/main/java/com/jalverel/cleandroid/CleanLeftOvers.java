/*
 * Dialog-style screen for a removed package: it shows the app's label and the size of its leftover
 * folders, then lets the user delete them, open each one in the file manager, or cancel. The
 * intent carries the package name and a "@@"-separated list of paths relative to the external
 * storage root. Paths that resolve outside that root are dropped before sizing or deleting. Clean
 * deletes each folder recursively, then shows a confirmation that cannot be cancelled and whose OK
 * closes the screen.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@TargetApi(11)
public class CleanLeftOvers extends BaseActivity{
	
	Context cont;
	/**
	 * Intent extra keys read in onCreate: the package name and the "@@"-joined relative paths.
	 */
	public static final String PACKAGENAME = "packagename";
	String apnm;
	public static final String CLEANPATHS = "cleanpaths";
	String[] paths;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
		
		try {
			CleandroidMain.CheckChangeLanguage(CleanLeftOvers.this, CleanLeftOvers.this);
		} catch (Exception e)
		{}
		setContentView(R.layout.custom_popup_3buttons);
		cont = this;
		
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        String packageName = getIntent().getStringExtra(PACKAGENAME);
        
    	// The label lookup first tries GET_UNINSTALLED_PACKAGES, since the package may already be
    	// gone, then a plain lookup. Failing both, it uses a label stored in Cleandroid_pref under
    	// the package name, or "Uninstalled app".
    	try {
    		apnm = cont.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).loadLabel(cont.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			apnm = null;
		}
    	if (apnm == null)
    	{
    		try {
    			apnm = cont.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(cont.getPackageManager()).toString();
    		} catch (PackageManager.NameNotFoundException e) {
    			apnm = null;
    		}
    	}
    	if (apnm == null)
    	{
    		SharedPreferences prefShare = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
			apnm = prefShare.getString(packageName, "Uninstalled app");
    	}
        Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.pref_appman_appleft));        
		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Spannable WordtoSpanCl = new SpannableString(cont.getResources().getString(R.string.cd_clean));        
		WordtoSpanCl.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanCl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A missing CLEANPATHS extra makes split throw, so the screen closes before any view is
		// set up.
		try{
			paths = getIntent().getStringExtra(CLEANPATHS).split("@@");
		}catch(Exception e)
		{
			finish();
			return;
		}
		// Example: "/Android/data/x" is kept, while "/../x" and "" are dropped by
		// isInExternalStorage.
		ArrayList<String> storagePaths = new ArrayList<String>();
		for (String p : paths)
		{
			if (isInExternalStorage(p))
				storagePaths.add(p);
		}
		paths = storagePaths.toArray(new String[storagePaths.size()]);
		setTitle(WordtoSpanTi);
		Button dialogCancel = (Button) findViewById(R.id.id_custom_dialog_buttonleft);
		Button dialogView = (Button) findViewById(R.id.id_custom_dialog_buttonmiddle);
		Button dialogClean = (Button) findViewById(R.id.id_custom_dialog_buttonright);
		TextView summarytv = (TextView) findViewById(R.id.id_custom_dialog_summary_text);
		summarytv.setTextColor(cont.getResources().getColor(R.color.color_theme_green));
		summarytv.setTextSize(20);
		summarytv.setText(apnm + " " +  cont.getResources().getString(R.string.appleftovers));
		dialogClean.setText(WordtoSpanCl);
		dialogCancel.setText(R.string.cd_cancel);
		dialogView.setText(R.string.cd_view);
		final long sizeF;
		
		// The total is the recursive byte count of all kept paths; at zero bytes the button keeps
		// its plain Clean label with no size.
		long size=0;
		for (int i = 0; i<paths.length; i++)
		{
			size += dirSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + paths[i]));
		}
		if (size > 0)
		{
			dialogClean.setText(cont.getResources().getString(R.string.cd_clean) + " " + CleandroidMain.formatSize(size));
		}
		// sizeF holds the total measured before deletion, so the confirmation reports that figure
		// and does not count again.
		sizeF = size;
		dialogClean.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
					// Deletes only the filtered paths, each prefixed with the absolute external
					// storage root.
					for (int i=0; i<paths.length; i++)
					{
						CleanFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + paths[i]);
					}
					
			        Spannable WordtoSpanTi = new SpannableString(apnm);        
					WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					Spannable WordtoSpanCl = new SpannableString(cont.getResources().getString(R.string.cd_ok));        
					WordtoSpanCl.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_theme_green)), 0, WordtoSpanCl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					final Dialog dialogInner = new Dialog(cont);
					dialogInner.setContentView(R.layout.privacy_custom_dialog);
					dialogInner.setTitle(WordtoSpanTi);
					TextView tv = (TextView) dialogInner.findViewById(R.id.id_custom_dialog_summary);
					LinearLayout lin = (LinearLayout) dialogInner.findViewById(R.id.id_custom_dialog_checkbox_linear);
					Button dialogCancelButton = (Button) dialogInner.findViewById(R.id.id_custom_dialog_cancel);
					Button dialogTryButton = (Button) dialogInner.findViewById(R.id.id_custom_dialog_try);
					tv.setTextColor(cont.getResources().getColor(R.color.color_theme_green));
					tv.setText(cont.getResources().getString(R.string.clean_suc) + " " + CleandroidMain.formatSize(sizeF));
					lin.setVisibility(View.GONE);
					tv.setTextSize(20);
					dialogCancelButton.setVisibility(View.GONE);
					dialogTryButton.setText(WordtoSpanCl);
					dialogTryButton.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							dialogInner.dismiss();
							finish();
							overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
						}
					});
					// The confirmation can only be left through OK, which also finishes the
					// activity.
					dialogInner.setCanceledOnTouchOutside(false);
					dialogInner.setCancelable(false);
					dialogInner.show();
					
					
					
			}
			
		});
		dialogView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Starts one file manager activity per path, each in a new task, with the folder
				// passed as jalverel.homedirectory.
				for (int i=0; i<paths.length; i++)
				{
					Intent in = new Intent(cont,FileManagerMain.class);
					in.putExtra("jalverel.homedirectory", Environment.getExternalStorageDirectory().getAbsolutePath() + paths[i]);
			        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					cont.startActivity(in);
				}
			}
		});
		dialogCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			}
		});
		
		// On API 11 and above, a touch outside the window does not close the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setFinishOnTouchOutside(false);
		
	}
	
	/**
	 * Canonical paths resolve ".." and links; for example "/../x" resolves outside the root and is
	 * rejected. A path equal to the root itself is also rejected.
	 */
	private static boolean isInExternalStorage(String relativePath)
	{
		try {
			File root = Environment.getExternalStorageDirectory();
			String base = root.getCanonicalPath();
			String target = new File(root.getAbsolutePath() + relativePath).getCanonicalPath();
			// The separator is appended to base, so a root of /storage/emulated/0 does not accept
			// a target of /storage/emulated/01/x by prefix alone. An IOException counts as
			// outside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Sums file lengths under dir recursively, and a missing dir gives 0. Any exception during the
	 * walk returns 0 for that directory, dropping what it had summed so far.
	 */
	private static long dirSize(File dir) 
	{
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
		}
		return 0;
	}
	
	/**
	 * Back finishes with the slide-down animation; every other key returns false and is not passed
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean b = false;
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			} catch (Exception e1) {
			}
			b = true;
			break;
		}
		return b;
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
		super.onBackPressed();
	}
	
	/**
	 * Depth-first: children are deleted before their directory, because File.delete removes only
	 * empty directories. Exceptions are caught and ignored, so an entry that cannot be removed
	 * stays with no report.
	 */
	void DeleteRecursive(File fileOrDirectory) {
		try {
			if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()) {
					DeleteRecursive(child);
				}
			}

			fileOrDirectory.delete();

		} catch (Exception e) {
		}
	}
	
	/**
	 * Called by the Clean button with an absolute path under external storage; any failure is
	 * silent.
	 */
	public void CleanFolder(String path) {

		try {
				File file = new File(path);
				DeleteRecursive(file);
		} catch (Exception e) {
		}

	}
}
