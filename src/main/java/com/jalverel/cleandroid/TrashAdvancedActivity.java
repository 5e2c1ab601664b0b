/*
 * Shows, per installed app, leftover folders on external storage and lets the user delete the
 * selected ones. onCreate builds the views and starts a ListLoader, whose background step turns
 * each entry of the trash_advanced_list string array into a TrashGroup and sorts the groups by
 * size. onPostExecute then swaps them into the groups list that the adapter shows, and posts
 * mStopTextScan, which stops the spinner and collapses the scanning panel in four timed steps.
 * While the screen is resumed, mUpdateButton runs once a second: it relabels the clean button with
 * the selected size and calls refresh() when the static needRefresh flag is set. Cleaning goes
 * through an optional confirmation dialog that a stored preference controls, then rescans.
 */
package com.jalverel.cleandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrashAdvancedActivity extends BaseActivity {
	
    private SharedPreferences prefs;
    /**
     * Preference key whose default of true makes the clean button open the confirmation dialog;
     * the dialog's checkbox row stores false to skip it on later presses.
     */
    private static final String ADVTRASH_SHOW_DIALOG = "advtrash_show_dialog";
	
    /**
     * Polled by mUpdateButton once a second; when true, refresh() clears it and starts a new scan,
     * so setting it from anywhere triggers exactly one rescan per set.
     */
    public static boolean needRefresh = false;
	TextView tvSize;
	Activity act;
    static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
    Typeface font_xolonium = null;    
    private ProgressWheel pw_scanning;
    private Button btn_trash_clean;
    /**
     * This same list instance is handed to TrashAdapter in onCreate, so onPostExecute changes its
     * contents in place with clear/addAll instead of assigning a new list to the field.
     */
    List<TrashGroup> groups = new ArrayList<TrashGroup>();
    private TrashAdapter mAdapter;
    private ExpandableListView listView;
    /**
     * Sorts by totalSize in descending order, mapping the sign of the long difference to -1/0/1
     * instead of casting it to int; e.g. sizes 500 and 200 give diff 300 > 0, so -1, and the
     * 500-byte group comes first.
     */
    private static final Comparator<Object> sGroupSizeComparator = new Comparator<Object>() {
        @Override
        public int compare(Object ob1, Object ob2) {
        	TrashGroup insApp1 = (TrashGroup) ob1;
        	TrashGroup insApp2 = (TrashGroup) ob2;
            long diff = insApp1.totalSize - insApp2.totalSize;
            return diff == 0 ? 0 : diff > 0 ? -1 : 1;
        }
    };
    public PackageManager pManager;
	Context cont;
	private Typeface font_digital = null;
	static final String TF_PATH_DIGITAL = "fonts/digital.ttf";
	long totalcache = 0;
	// Animation's handler
	static Handler mHandler = new Handler();
	/**
	 * Full height of the scanning panel, measured on the first collapse and reused by
	 * mUpdateUnhideScan to restore it; 0 means not measured yet.
	 */
	static int initialScanHeight = 0;
	int stubCallNo = 0;
	boolean finishDoInBack = false;
	/**
	 * Shared buffer that getAllFilesOfDir fills and getGeneralPrivacyLink returns; every call
	 * clears it, so callers copy it right away, and ListLoader locks it so that two scans never
	 * fill it at once.
	 */
	List<String> fileNames = new ArrayList<String>();
	
	/**
	 * Reposts itself every 1000 ms; onResume starts the loop and onPause removes it, so the button
	 * label and needRefresh are only checked while the screen is visible.
	 */
	private Runnable mUpdateButton = new Runnable() {
		public void run() {
			try {
				String s = getTotalCleanSize();
				if (s != null)
					btn_trash_clean.setText(s);
				if (needRefresh)
					refresh();
				// Delay 1 second
				mHandler.postDelayed(mUpdateButton, 1000);
			} catch (Exception e) {
			}
		}
	
	};
	
	// The Runnable for stop text in scanning panel
	private Runnable mStopTextScan = new Runnable() {
		// Posted by onPostExecute once a scan ends: it shows the group count, stops the spinner,
		// and after 400 ms starts the four-step collapse chain.
		public void run() {
			try {
				TextView scanningtext = (TextView) findViewById(R.id.id_trash_scanning_text);
				scanningtext.setText(R.string.trash_std_empty);
				TextView tx = (TextView)findViewById(R.id.id_trash_header_text_num_children);
				tx.setText(Integer.toString(groups.size()));
				mHandler.post(mscan_stop_spin);
	    		mHandler.postDelayed(mUpdateHideScan1, 400);
				mHandler.removeCallbacks(mStopTextScan);
			} catch (Exception e) {
			}
		}
	};
	
	// Make scanning panel re-appear
    private Runnable mUpdateUnhideScan = new Runnable() {
		// Undoes the collapse done by mUpdateHideScan4 by giving the panel back its measured
		// height and making it visible before a rescan.
		public void run() {
			try {
				LinearLayout linscan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);
				LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	relativeParams.height = initialScanHeight;
		    	linscan.setLayoutParams(relativeParams);
		    	linscan.setVisibility(View.VISIBLE);
		    	TextView scanningtext = (TextView) findViewById(R.id.id_trash_scanning_text);
		    	scanningtext.setText(R.string.trash_std_empty);
				mHandler.removeCallbacks(mUpdateUnhideScan);
			} catch (Exception e) {
			}
		}
	};
	
	// Make the scanning animation panel hide (part 1/4)
    private Runnable mUpdateHideScan1 = new Runnable() {
		// First of four steps, each 100 ms apart, that shrink the panel; e.g. a 200 px panel goes
		// 150, 100, 50, then 0 and GONE.
		public void run() {
			try {
				LinearLayout linscan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);
			    LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    // The height is measured only while still 0, so a later collapse does not record
			    // an already-shrunk height as the full one.
			    if (initialScanHeight == 0)
			    	initialScanHeight = linscan.getHeight();
			    relativeParams.height = initialScanHeight * 3 / 4;
			    linscan.setLayoutParams(relativeParams);
			    mHandler.postDelayed(mUpdateHideScan2, 100);
				mHandler.removeCallbacks(mUpdateHideScan1);
			} catch (Exception e) {
			}
		}
	};
	
	// hide scan panel (2/4)
    private Runnable mUpdateHideScan2 = new Runnable() {
		public void run() {
			try {
				LinearLayout linscan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);
			    LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    relativeParams.height = initialScanHeight/2;
			    linscan.setLayoutParams(relativeParams);
			    mHandler.postDelayed(mUpdateHideScan3, 100);
				mHandler.removeCallbacks(mUpdateHideScan2);
			} catch (Exception e) {
			}
		}
	};
	
	// hide scan panel (3/4)
    private Runnable mUpdateHideScan3 = new Runnable() {
		public void run() {
			try {
				LinearLayout linscan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);
			    LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    relativeParams.height = initialScanHeight/4;
			    linscan.setLayoutParams(relativeParams);
			    mHandler.postDelayed(mUpdateHideScan4, 100);
				mHandler.removeCallbacks(mUpdateHideScan3);
			} catch (Exception e) {
			}
		}
	};
	
	// hide scan panel (4/4)
    private Runnable mUpdateHideScan4 = new Runnable() {
		public void run() {
			try {
				LinearLayout linscan = (LinearLayout) findViewById(R.id.id_trash_scanning_lin_layout);
			    LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    relativeParams.height = 0;
			    linscan.setLayoutParams(relativeParams);
			    linscan.setVisibility(View.GONE);
			    // After the last step, an empty result switches the list's empty view text from
			    // the scanning text to the nothing-found string.
			    if (groups.size() <= 0) {
			    	TextView empty = (TextView) findViewById(R.id.trash_empty);
			    	empty.setText(R.string.trash_std_empty_null);
			    }
				mHandler.removeCallbacks(mUpdateHideScan4);
			} catch (Exception e) {
			}
		}
	};

	int scanTextIndex = 0;
	
	// This start the spinning progress wheel for scanning
    private Runnable mscan_start_spin = new Runnable() {
		public void run() {
			try {
				// Resets and starts the wheel only when it is idle, so posting this again during a
				// running scan does not restart the animation.
				if (pw_scanning.isSpinning == false) {
				    pw_scanning.resetCount();
					pw_scanning.spin();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.removeCallbacks(mscan_start_spin);
		}
	};
	
	// This stop the spinning progress wheel for scanning
    private Runnable mscan_stop_spin = new Runnable() {
		public void run() {
			try {
				pw_scanning.stopSpinning();
                pw_scanning.resetCount();
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Exception e2) {
					return;
				}
			}
			try {
				mHandler.removeCallbacks(mscan_stop_spin);
			} catch (Exception e) {
			}
		}
	};
	
	// This is for menu short cut 
	final int MENU_ID_STD = 0xB3;
	@Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mUpdateButton);
    }
    
	@Override
	public void onResume() {
		mHandler.post(mUpdateButton);
		super.onResume();
	}
	
	/**
	 * Rescans after a clean or a needRefresh request; needRefresh is cleared first so the
	 * one-second poller does not start a second scan while this one runs.
	 */
	private void refresh() {
		try {
	    	needRefresh = false;
			mHandler.post(mUpdateUnhideScan);
			// Setting the adapter again re-binds the list before the new scan result arrives.
			listView.setAdapter(mAdapter);
			mHandler.post(mscan_start_spin);
		} catch (Exception e) {
			e.printStackTrace();

			return;
		}
		try {
			// From API 11, execute() runs AsyncTasks one after another, so executeOnExecutor with
			// the thread pool lets the scan run in parallel with other tasks; the lock on
			// fileNames keeps parallel scans apart.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				new ListLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
			} else {
				new ListLoader().execute(true);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slide-in animation
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		// Set global language
		try {
			CleandroidMain.CheckChangeLanguage(this, TrashAdvancedActivity.this);
		} catch (Exception e1) {
		}
	
		// Set layout and keep context
		setContentView(R.layout.trash_layout);
		cont = this;
		act = this;
		pManager = cont.getPackageManager();
		
		// Set action bar color of app (below ICE_CREAM_SANDWICH only)
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color_green));
		}
        // generate action bar
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.advtrash_logo));
		// enable caret in action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
        
        // Give the button "clean" the correct Typeface
        btn_trash_clean = (Button) findViewById(R.id.id_button_trash_clean);
		font_xolonium = Typeface.createFromAsset(getAssets(), TF_PATH_XOLONIUM);
        font_digital = Typeface.createFromAsset(cont.getAssets(), TF_PATH_DIGITAL);
        btn_trash_clean.setTypeface(font_xolonium);
        // Modify the typeface and the text for scan text
        TextView t = (TextView) findViewById(R.id.id_trash_scanning_text);
        t.setTypeface(font_xolonium);
        // Title font type
        TextView tit = (TextView) findViewById(R.id.id_trash_header_title);
        tit.setTypeface(font_xolonium);
        tit.setText(R.string.trash_adv_header);
        // Middle number font type
        TextView tx = (TextView)findViewById(R.id.id_trash_header_text_num_children);
        tx.setTypeface(font_digital);
        // Middle size text
        tvSize = (TextView)findViewById(R.id.id_trash_header_size);
        tvSize.setTypeface(font_xolonium);

		// Load preferences
		prefs = cont.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
		// get the progress wheel for scanning
        pw_scanning = (ProgressWheel) findViewById(R.id.id_trash_progresswheel_scanning);
        
        // Configure button "clean"
        btn_trash_clean.setOnClickListener(new View.OnClickListener() {
            
        	public void onClick(View v) {
                // Read on each press, so a checkbox change inside the dialog takes effect on the
                // next press.
                boolean showDialog = prefs.getBoolean(ADVTRASH_SHOW_DIALOG, true);
                if (showDialog) {
                    Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.trash_adv_header));       
                    WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_orange)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                	final Dialog dialog = new Dialog(cont);
                    dialog.setContentView(R.layout.privacy_custom_dialog);
                    dialog.setTitle(WordtoSpanTi);
                    //set up image view
                    final ImageView checkboxImage = (ImageView) dialog.findViewById(R.id.id_custom_dialog_checkbox_image);
                    TextView tv = (TextView) dialog.findViewById(R.id.id_custom_dialog_summary);
                    LinearLayout lin = (LinearLayout) dialog.findViewById(R.id.id_custom_dialog_checkbox_linear);
                    Button dialogCancelButton = (Button) dialog.findViewById(R.id.id_custom_dialog_cancel);         
                    Button dialogTryButton = (Button) dialog.findViewById(R.id.id_custom_dialog_try); 
                    tv.setTextColor(cont.getResources().getColor(R.color.color_text_orange));
                    tv.setText(R.string.trash_adv_custom_summary);
                    // Cancel writes true back, so ticking the checkbox and then cancelling still
                    // shows the dialog next time.
                    dialogCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
                         public void onClick(android.view.View v) {
                        	 prefs.edit().putBoolean(ADVTRASH_SHOW_DIALOG, true).commit();
                        	 dialog.dismiss();
                         }
                     });
                    // set the button's features
                    String s = getTotalCleanSize();
                    if (s != null) {
                    	Spannable WordtoSpanBut = new SpannableString(s);       
                        WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_orange)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                        dialogTryButton.setText(WordtoSpanBut);
                    } else {
                    	Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_clean));       
                        WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_orange)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                        dialogTryButton.setText(WordtoSpanBut);
                    }
                    // Calls Clean() on each selected group, and sele records whether any group was
                    // selected at all; the saved total is read from isSelected and totalSize after
                    // the Clean() calls and before refresh() replaces the list.
                    dialogTryButton.setOnClickListener(new android.view.View.OnClickListener() {
                         public void onClick(android.view.View v) {
                    		 boolean sele = false;
            				 for (int i = 0; i < groups.size(); i++) {
            					 if (groups.get(i).isSelected == true) {
            						 groups.get(i).Clean();
            						 sele = true;
            						 }
            				}
            				 if (sele) {
            					CleandroidMain.addnSaveTotalCleaned(cont, getTotalCleanSizeLong());
            					refresh();
            					Toast.makeText(cont, R.string.trash_toast_cleaned, Toast.LENGTH_LONG).show();
            				 } else
            					 Toast.makeText(cont, R.string.privacy_toast_select_something, Toast.LENGTH_LONG).show();                      	 
                        	 dialog.dismiss();
                         }
                     });                    
                    // The checkbox row flips the stored flag: a stored true becomes false and
                    // shows the ticked image, meaning later presses skip the dialog, and the other
                    // way round.
                    lin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (prefs.getBoolean(ADVTRASH_SHOW_DIALOG, true) == true) {
								prefs.edit().putBoolean(ADVTRASH_SHOW_DIALOG, false).commit();
								checkboxImage.setBackgroundResource(R.drawable.checkbox_selector_on);
							} else {
								prefs.edit().putBoolean(ADVTRASH_SHOW_DIALOG, true).commit();
								checkboxImage.setBackgroundResource(R.drawable.checkbox_selector_off_dark);
							}
						}
                    	
                    });
                    dialog.show();
                } else {
                	// do the tasks with no dialog
                	boolean sele = false;
    				 for (int i = 0; i < groups.size(); i++) {
    					 if (groups.get(i).isSelected == true) {
    						 groups.get(i).Clean();
    						 sele = true;
    						 }
    				}
    				 if (sele) {
    					CleandroidMain.addnSaveTotalCleaned(cont, getTotalCleanSizeLong());
    					refresh();
    					Toast.makeText(cont, R.string.trash_toast_cleaned, Toast.LENGTH_LONG).show();
    				 } else
    					 Toast.makeText(cont, R.string.privacy_toast_select_something, Toast.LENGTH_LONG).show();                      	 
                }
            }
        });	
        
        // The adapter gets the shared handler and the groups list that ListLoader refills.
        mAdapter = new TrashAdapter(cont, act, mHandler, groups);
        listView = (ExpandableListView) findViewById(R.id.trash_list);
        // The trash_empty view replaces the list while groups is empty; mUpdateHideScan4 changes
        // its text once a scan finds nothing.
        listView.setEmptyView(findViewById(R.id.trash_empty));
		listView.setAdapter(mAdapter);
		listView.setGroupIndicator(null);
		try {
			t.setText(R.string.trash_std_empty);
			mHandler.post(mscan_start_spin);
		} catch (Exception e1) {
			return;
		}
		// First scan, started the same way as in refresh() but without clearing needRefresh or
		// restoring the panel.
		try {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				new ListLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
			} else {
				new ListLoader().execute(true);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens the standard trash screen and closes this one, then returns whatever the
		// superclass returns rather than true.
		case MENU_ID_STD:
	    	startActivity(new Intent(cont, TrashStandardActivity.class));
	    	finish();
	        return super.onOptionsItemSelected(item);
		// The up caret does the same switch as the menu item, with the slide animation added.
		case android.R.id.home:
	    	startActivity(new Intent(cont, TrashStandardActivity.class));
	    	finish();
	    	// add slide here
	    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	        return true;	        
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
    /**
     * Sums totalSize over every group, selected or not, for the header; returns "" if formatting
     * throws.
     */
    private String getTotalSize() {
    	String s = "";
        try {
            long size = 0;
            for (int i = 0; i < groups.size(); i++) {
            	size += groups.get(i).totalSize;
            }
            s = CleandroidMain.formatSize(size);
		} catch (Exception e) {
		}
    	return s;
    }

	// Get size of anything that is selected (used in button "clean")
    private long getTotalCleanSizeLong() {
        try {
            long size = 0;
            for (int i = 0; i < groups.size(); i++) {
            	if (groups.get(i).isSelected)
            		size += groups.get(i).totalSize;
            }
            if (size > 0)
            return size;
            else
            	return 0;
		} catch (Exception e) {
		}
    	return 0;
    }	
    
	/**
	 * Parses one '#'-separated entry. For app folders: items[0] package, items[1] advice level,
	 * items[2] child names and items[3] paths, both joined by "@@", with paths relative to
	 * external storage. The i-th name pairs with the i-th path, so fewer names than paths throws
	 * and is caught, giving null. It returns null for packages that isPackageExisted rejects, and
	 * leaves out paths that hold no files.
	 */
	TrashGroup getTrashGroupFromString(String str, boolean isAdFolder) {
    	TrashGroup tg = null;
    	List<TrashChild> childdata = new ArrayList<TrashChild>();
		int col = R.color.color_theme_green;
		if (isAdFolder == false) {
	    	try {
	    		String[] items = str.split("#");
	    		if (CleandroidMain.isPackageExisted(cont, items[0])) {
		    		// Separate path to smaller things
		    		String[] paths = items[3].split("@@");
		    		String[] chilNames = items[2].split("@@");
		    		String advice;
		    		
		    		// Level 2 maps to careful and orange, 3 to important and red, and any other
		    		// number to clean and green; a level that is not a number throws and the entry
		    		// yields null.
		    		switch (Integer.parseInt(items[1])) {
		    		case 2:
		    			advice = cont.getResources().getString(R.string.trash_advice_careful);
		    			col = R.color.color_text_orange;
		    			break;
		    		case 3:		
		    			advice = cont.getResources().getString(R.string.trash_advice_important);
		    			col = R.color.color_text_red;			
		    			break;
		    		default:
		    			advice = cont.getResources().getString(R.string.trash_advice_clean);
		    			col = R.color.color_theme_green;
		    			break;
		    		}
		    		
		    		Drawable ic;
		    		String appName;
		    		try {
		    			ic = pManager.getApplicationIcon(items[0]);
		    			appName = pManager.getApplicationInfo(items[0], 0).loadLabel(pManager).toString();
		    		} catch (PackageManager.NameNotFoundException e) {
		    			ic = cont.getResources().getDrawable(R.drawable.def_app_icon);
		    			appName = items[0];
		    		}
		    		
		    		long totalSize = 0;
		    		// Take separated paths to the children
		    		for (int i = 0; i < paths.length; i++) {
		    			// get all files in this path
		    			List<String> filesInPath = new ArrayList<String>();
		    			// Copied because getGeneralPrivacyLink returns the shared fileNames
		    			// buffer, which the next call clears.
		    			filesInPath.addAll(getGeneralPrivacyLink(paths[i]));
		    			
		    			if (filesInPath.size() > 0) {
			    			// Every file of a child starts toggled on.
			    			boolean[] itemToggled = new boolean[filesInPath.size()];

			    			// fill boolean array with true values
			    			Arrays.fill(itemToggled, true);
			    			
		    				// get the total size for this child and add to total
		    				long size = dirSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+paths[i]));
		    				totalSize += size;
		    				
			    			TrashChild tc = new TrashChild(cont, act, chilNames[i], ic, items[0], appName, false, Environment.getExternalStorageDirectory().getAbsolutePath()+paths[i],
			    					filesInPath, size, false, itemToggled, col);
			    			// Add trash children
			    			childdata.add(tc);
		    			}
		    		}
		    		
		    		tg = new TrashGroup(cont, ic, appName, items[0], advice, col, totalSize, false, false, false, null, childdata);
	    		}
			} catch (Exception e) {
				Crashlytics.logException(e);
				tg = null;
			}
		} else {
	    	// Folder entries use items[0] as the title and items[2] as the path; the group takes
	    	// the directory's total size and its children argument is null.
	    	try {
	    		String[] items = str.split("#");
	    		
	    		// get all files in this path
	    		List<String> filesInPath = new ArrayList<String>();
    			filesInPath.addAll(getGeneralPrivacyLink(items[2]));

    			if (filesInPath.size() > 0) {
	    			Drawable ic = cont.getResources().getDrawable(R.drawable.def_app_icon);
		    		TrashGroup trashGroupNew = new TrashGroup(cont, ic, items[0] , "", cont.getResources().getString(R.string.trash_advice_clean), col, 
		    				dirSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+items[2])),
		    				false, true, true, Environment.getExternalStorageDirectory().getAbsolutePath()+items[2], null);
		    		tg = trashGroupNew;
	    		}
			} catch (Exception e) {
				Crashlytics.logException(e);
				tg = null;
			}			
		}
		
    	return tg; 
	}	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
		    	startActivity(new Intent(cont, TrashStandardActivity.class));
		    	finish();
		    	// add slide here
		    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                handled = true;
                break;
        }
        // Only the back key is taken over: it goes to the standard screen like the up caret does;
        // all other keys go to the superclass.
        return handled ? true : super.onKeyDown(keyCode, event);
    }	
    
    // Get size of a folder
    private static long dirSize(File dir) {

        try {
            // Adds up file lengths recursively; a missing directory gives 0. If listFiles returns
            // null, the NullPointerException is caught and that directory alone counts as 0, while
            // its parent keeps summing the others.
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
     * Walks the directory only when external storage is mounted, read-only or not; otherwise it
     * returns the just-cleared, empty buffer. The returned list is the fileNames field itself.
     */
    private List<String> getGeneralPrivacyLink(String path) {
 	   String state = Environment.getExternalStorageState();
		fileNames.clear();
 	   if (Environment.MEDIA_MOUNTED.equals(state) ||Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
 	        File chatfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+path);        
 	        getAllFilesOfDir(chatfile);
 	   }
 	   return fileNames;
    }

    /**
     * Depth-first walk that adds the absolute path of each non-directory file to fileNames; a null
     * listing, for a path that is not a readable directory, adds nothing.
     */
    private void getAllFilesOfDir(File directory) {
  	  File[] fileList = directory.listFiles();
  	  if (fileList != null)
  	  for (File file : fileList) {
  	    if (file != null) {
  	    	if (file.isDirectory()) {
  	    		getAllFilesOfDir(file);
  	    	} else {
  	    		fileNames.add(file.getAbsolutePath());
  	    	}
  	    }
  	  }
  	}  
    
    // Get label with size of anything that is selected (used in button "clean")
    private String getTotalCleanSize() {
    	String s = null;
        try {
            long size = 0;
            for (int i = 0; i < groups.size(); i++) {
            	if (groups.get(i).isSelected)
            		size += groups.get(i).totalSize;
            }
            if (size > 0)
            	s = cont.getResources().getString(R.string.cd_clean)+" "+CleandroidMain.formatSize(size);
            else
            	s = cont.getResources().getString(R.string.cd_clean);
		} catch (Exception e) {
		}
    	return s;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The standard-mode item is always shown in the action bar and handled under MENU_ID_STD.
        menu.add(0, MENU_ID_STD, 0, R.string.trash_std_menu).setIcon(R.drawable.ic_std).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

	public class ListLoader extends AsyncTask<Boolean, Void, List<TrashGroup>> {
		@Override
		protected List<TrashGroup> doInBackground(Boolean... args) {
			// Builds a separate list off the UI thread, so the groups list that the adapter and
			// the button poller read is only changed in onPostExecute.
			List<TrashGroup> groupdataList = new ArrayList<TrashGroup>();
			String[] advArray = cont.getResources().getStringArray(R.array.trash_advanced_list);
			// Scans share the fileNames field, so they run one at a time.
			synchronized (fileNames) {
			for (int i = 0; i < advArray.length; i++) {
				TrashGroup tg = getTrashGroupFromString(advArray[i], false);
				// Entries that parsed to null or found no files under any of their paths are
				// dropped.
				if (tg != null && tg.children.size() > 0)
					groupdataList.add(tg);
			}
			}
			// Sorted here in the background, so the UI thread only copies the finished order.
			Collections.sort(groupdataList, sGroupSizeComparator);		
			
			return groupdataList;
		}

		@Override
		protected void onPostExecute(List<TrashGroup> result) {
			// Runs on the UI thread, replacing the shared list's contents and then notifying the
			// adapter so that the list and the adapter stay in step.
			groups.clear();
			groups.addAll(result);
			mAdapter.notifyDataSetChanged();
			// stop the text scan
			mHandler.post(mStopTextScan);
			// The header shows the size of all groups found, not only the selected ones.
			tvSize.setText(getTotalSize());
		}
	}    
}
