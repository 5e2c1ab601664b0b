/*
 * Scans external storage for APK files on a background task, parses each one with PackageManager,
 * and shows the results in a sticky-header list whose selected entries can be installed, cleaned
 * or shared. Nearly all state is static and is shared by the fragment, the loader task and a set
 * of Runnables posted to one Handler. A load runs from refresh or onActivityCreated into
 * AsyncTaskUILoader, then FillAllApkData (FindApks, then one InstalledAppInfo per parsable
 * archive), then two sorts, then a new adapter that mset_list attaches, then the collapse
 * animation of the scanning bar. While the fragment is resumed, mUpdateUI polls needRefresh every
 * second, and the buttons set that flag after acting on the selection.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppInstallActivity extends SherlockFragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

	static Activity act;
	/**
	 * Filled on the background thread by FillAllApkData and cleared at the start of each fill; the
	 * UI reads the sorted copy in allApkInfo instead.
	 */
	private static List<InstalledAppInfo> mAllApkInfo = new ArrayList<InstalledAppInfo>();
	/**
	 * Set by the install and clean buttons; the next mUpdateUI tick, at most about one second
	 * later, calls refresh, which clears it.
	 */
	public static boolean needRefresh = false;
	/**
	 * True from onPreExecute until onPostExecute of a loader, so refresh does not start a second
	 * scan while one is running.
	 */
	private static boolean sLoading = false;
     /**
      * Orders by a default-locale Collator on appName, so names are ranked as that locale ranks
      * them rather than by raw char codes.
      */
     private static Comparator<Object> sAppNameComparator = new Comparator<Object>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(Object ob1, Object ob2) {
    	   InstalledAppInfo insApp1 = (InstalledAppInfo)ob1; 
    	   InstalledAppInfo insApp2 = (InstalledAppInfo)ob2;
    	   return collator.compare( insApp1.appName, insApp2.appName);    	   
        }
    };
     
    // Not installed APKs are ordered before installed ones
    private static Comparator<Object> sInstallComparator = new Comparator<Object>() {
        @Override
        public int compare(Object ob1, Object ob2) {
    	   InstalledAppInfo insApp1 = (InstalledAppInfo)ob1; 
    	   InstalledAppInfo insApp2 = (InstalledAppInfo)ob2;
   		 // Returns 0 whenever both entries share an install state, so this comparator alone
   		 // imposes no order inside a group; the earlier name sort supplies it.
   		 if ( insApp1.isInstalled && insApp2.isInstalled ) {
			 return 0;
		 }
		 else if ( insApp1.isInstalled && !insApp2.isInstalled ) {
			 return 1;
		 }
		 else if ( !insApp1.isInstalled && insApp2.isInstalled ) {
			 return -1;
		 }
		 return 0;
        }
    };
	 
	/**
	 * Absolute paths of APK files from the latest FindApks; cleared and refilled on each scan and
	 * handed directly to FillAllApkData.
	 */
	static List<String> apkPathList = new ArrayList<String>();
	/**
	 * Every directory below the storage root collected by getAllFilesOfDir, in depth-first order;
	 * each one is then listed for APKs.
	 */
	static List<String> fileNames = new ArrayList<String>();
	static Context cont = null;
	/**
	 * The list the adapter and all three buttons read; it is replaced, not edited, on the UI
	 * thread in onPostExecute.
	 */
	static List<InstalledAppInfo> allApkInfo = new ArrayList<InstalledAppInfo>(); 
	static ProgressWheel pw_scanning = null;
	
	PackageManager pManager = null;
	private static AppInstallAdapter mAdapter;

	private static StickyListHeadersListView stickyList;
	
	Typeface font_xolonium = null;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	/**
	 * A no-argument Handler binds to the looper of the thread that initializes the class; every
	 * Runnable below touches views, so they all run there.
	 */
	static Handler mHandler = new Handler();

    /**
     * Builds a fragment whose arguments bundle holds sampleText under the key "bString".
     */
    public static final AppInstallActivity newInstance(String sampleText){
        AppInstallActivity f = new AppInstallActivity();
        Bundle b = new Bundle();
        b.putString("bString",sampleText);
        f.setArguments(b);
        return f;
    }

    @Override
	public void onPause() {
		super.onPause();
        // Stops the once-per-second poll so no reload is triggered while the fragment is paused.
        mHandler.removeCallbacks(mUpdateUI);
	}

	@Override
	public void onResume() {
		// Starts the poll; mUpdateUI reposts itself every 1000 ms until onPause removes it.
		mHandler.post(mUpdateUI);
		super.onResume();
	}

	public static void refresh() {
		// While a load runs, needRefresh stays set so the poll starts the reload after it ends.
		if (sLoading) return;
		try {
			// Cleared before loading so the next poll tick does not start the same reload again.
			needRefresh = false;
			// Emptying the adapter makes the list show its empty view during the scan;
			// onPostExecute replaces it with a fresh adapter.
			if ( mAdapter != null )
				mAdapter.clear();
			// Restores the scanning bar that mUpdateHideScan4 collapsed at the end of the previous
			// load.
			mHandler.post(mUpdateUnhideScan);
		} 
			catch (Exception e) { e.printStackTrace(); return; }
        try 
		{
        	// From API 11, AsyncTask.execute runs tasks one at a time on a serial executor; the
        	// thread pool lets the loader start without waiting behind other tasks.
        	if (Build.VERSION.SDK_INT >= 11) {
        		new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        		} else {
        			new AsyncTaskUILoader().execute(true);
        		}
        }
        catch (Exception e) {}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Keeps this fragment instance across configuration changes; onActivityCreated still runs
		// again for each new activity.
		setRetainInstance(true);

		// act and cont are static so the static loader, Runnables and FillAllApkData can reach
		// them; both must be set before the loader below starts.
		act = getActivity();
		cont = getActivity().getApplicationContext();
		pManager = cont.getPackageManager();

		// stickyList and rootView were set in onCreateView, which the framework calls before
		// onActivityCreated.
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);

		// The list shows in_empty whenever it has no rows; mUpdateHideScan4 changes that text when
		// a scan finds nothing.
		stickyList.setEmptyView(rootView.findViewById(R.id.in_empty));
		stickyList.setDrawingListUnderStickyHeader(false);
		stickyList.setAreHeadersSticky(true);

		Button btn_installer = (Button) rootView.findViewById(R.id.id_button_installer);
		Button btn_sharer = (Button) rootView.findViewById(R.id.id_button_sharer);
		Button btn_cleaner = (Button) rootView.findViewById(R.id.id_button_cleaner);
			
		// Font loaded from the app assets and applied to the three buttons and the scanning text.
		font_xolonium = Typeface.createFromAsset(cont.getAssets(), TF_PATH_XOLONIUM);

		btn_installer.setTypeface(font_xolonium);
		btn_sharer.setTypeface(font_xolonium);
		btn_cleaner.setTypeface(font_xolonium);
		
		TextView tv =((TextView) rootView.findViewById(R.id.id_installer_scanning_text));
		tv.setTypeface(font_xolonium);
		
		btn_installer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Installs every checked entry; if none is checked, only a toast is shown and no
				// reload is requested.
				boolean selctd = false;
				for ( int i = 0; i < allApkInfo.size(); i++ ) {
					if ( allApkInfo.get(i).isCheckboxSelected ) {
						selctd = true;
						allApkInfo.get(i).Installpackage();
					}
				}
				if ( selctd  ) {
					// Requests a reload so install state and ordering are rebuilt on the next poll
					// tick.
					needRefresh = true;					
				}
				else {
					Toast.makeText(cont, R.string.install_toast_not_suc,
						Toast.LENGTH_LONG).show();
					}
			}
		});
		btn_cleaner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calls cleanApk on each checked entry, then requests a reload so the list is
				// rebuilt from a fresh scan.
				boolean selctd = false;
				for ( int i = 0; i < allApkInfo.size(); i++ ) {
					if ( allApkInfo.get(i).isCheckboxSelected ) {
						selctd = true;
						allApkInfo.get(i).cleanApk();
					}
				}
				if ( selctd  ) {
					needRefresh = true;
					Toast.makeText(cont, R.string.install_toast_suc_clean,
							Toast.LENGTH_LONG).show();
				}
				else Toast.makeText(cont, R.string.install_toast_not_suc,
					Toast.LENGTH_LONG).show();
				}
		});

		btn_sharer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

		// Both the dialog title and the confirm button text are colored orange over their full
		// length.
		Spannable WordtoSpanTi = new SpannableString(cont.getResources().getString(R.string.warning));        
		WordtoSpanTi.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_orange)), 0, WordtoSpanTi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Spannable WordtoSpanBut = new SpannableString(cont.getResources().getString(R.string.cd_share));        
		WordtoSpanBut.setSpan(new ForegroundColorSpan(cont.getResources().getColor(R.color.color_text_orange)), 0, WordtoSpanBut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		// A new dialog is built on every tap of the share button, and the checkbox row of its
		// layout is hidden.
		final Dialog dialogInner = new Dialog(act);
		dialogInner.setContentView(R.layout.privacy_custom_dialog);
		dialogInner.setTitle(WordtoSpanTi);

		TextView tvIn = (TextView) dialogInner.findViewById(R.id.id_custom_dialog_summary);
		LinearLayout linIn = (LinearLayout) dialogInner.findViewById(R.id.id_custom_dialog_checkbox_linear);
		Button dialogCancelButton = (Button) dialogInner.findViewById(R.id.id_custom_dialog_cancel);
		Button dialogTryButton = (Button) dialogInner.findViewById(R.id.id_custom_dialog_try);

		tvIn.setTextColor(cont.getResources().getColor(R.color.color_text_orange));
		tvIn.setText(R.string.uninstaller_share_warning);

		linIn.setVisibility(View.GONE);

		dialogCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogInner.dismiss();
			}});
			dialogCancelButton.setText(R.string.cd_exit);
			dialogTryButton.setText(WordtoSpanBut);
			dialogTryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean selctd = false;
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for ( int i = 0; i < allApkInfo.size(); i++ ) {
						if ( allApkInfo.get(i).isCheckboxSelected ) {
							selctd = true;
							// Entries with a null share URI are skipped but still count as
							// selected, so shareAPKS can receive an empty list.
							Uri u = allApkInfo.get(i).getShareUri();
							if ( u != null ) uris.add(u);
						}
					}
					if ( selctd  ) {
						InstalledAppInfo.shareAPKS(cont, uris);
					}
					else {	
						Toast.makeText(cont, R.string.install_toast_not_suc,
							Toast.LENGTH_LONG).show();
					}
					// Dismissed in both branches, so the dialog closes after the confirm button
					// whatever was selected.
					dialogInner.dismiss();
					}});

					dialogInner.show();
					}
				});

        // First load once the fragment's activity exists; the executor choice matches refresh.
        try
		{
        	if (Build.VERSION.SDK_INT >= 11) {
        		new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        	} 
        	else {
        		new AsyncTaskUILoader().execute(true);
        	}
		}
		catch (Exception e) {}
	}

	/**
	 * Static so the static Runnables and loader can find views; replaced each time onCreateView
	 * inflates a new layout.
	 */
	private static View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// A failure while checking the language is logged to Crashlytics, and the view is
			// still inflated.
			CleandroidMain.CheckChangeLanguage(getActivity(), getActivity().getApplicationContext());
		} catch (Exception e) 
		{
			Crashlytics.logException(e);
		}
		rootView = inflater.inflate(R.layout.app_install_activity, container, false);
		
		stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.in_list);
		pw_scanning = (ProgressWheel) rootView.findViewById(R.id.id_installer_progresswheel_scanning);
		
		return rootView;
	}

	
	/**
	 * Returns false when no APK path is found or the outer loop throws; otherwise it returns true,
	 * even if no archive could be parsed.
	 */
	public static boolean FillAllApkData() {
		
		  List<InstalledAppInfo> srtdapkInfo = new ArrayList<InstalledAppInfo>();
		  
		  List<String> apkPaths = FindApks();
		  boolean retVal = true;
	        if ( !mAllApkInfo.isEmpty() )
	        	mAllApkInfo.clear();

	        if (apkPaths.isEmpty()) { 
	        	retVal = false;
	        }

 	        else {
	            try {
	                for(int i = 0; i< apkPaths.size(); i++) {
	                	// Any exception for one file skips only that file; the loop moves on to
	                	// the next path.
	                	try {
	                	    PackageManager pm = cont.getPackageManager();
	                	    // getPackageArchiveInfo reads the manifest of an archive file and
	                	    // returns null for one it cannot parse; such files are left out of the
	                	    // list.
	                	    PackageInfo pi = pm.getPackageArchiveInfo(apkPaths.get(i), 0);

	                	    if ( pi != null ) {
		                        // Pointing sourceDir and publicSourceDir at the archive lets
		                        // loadIcon and loadLabel read resources from the APK file rather
		                        // than from an installed package.
		                        pi.applicationInfo.sourceDir       = apkPaths.get(i);
		                        pi.applicationInfo.publicSourceDir = apkPaths.get(i);
		                        Drawable APKicon;
		                        try {
		                        	APKicon   = pi.applicationInfo.loadIcon(pm);
		                        }
		                        catch (Exception ex)
		                        {
		                        	APKicon = cont.getResources().getDrawable(R.drawable.def_app_icon);
		                            ex.printStackTrace();

		                        }
		                        catch (Error err) 
		                        {
		                        	APKicon = cont.getResources().getDrawable(R.drawable.def_app_icon);
		                            err.printStackTrace();	
		                        }	
		                        String AppName = (String) pi.applicationInfo.loadLabel(pm);
		                        // File length in bytes, passed on split into three equal integer
		                        // parts; a 10-byte file gives 3, 3, 3, and the remainder is
		                        // dropped.
		                        long size = new File(apkPaths.get(i)).length();
		                        InstalledAppInfo pai = new InstalledAppInfo(
		                        		act,
		                        		cont,
		                        		AppName, 
		                        		apkPaths.get(i), 
		                        		pi.versionName, 
		                        		0, 
		                        		APKicon, 
		                        		new AppSize(size/3, size/3, size/3), 
		                        		isInstalled(pi.packageName), 
		                        		false, false, null, getLastModifiedDate(apkPaths.get(i)));
		                        

		                        mAllApkInfo.add(pai);
	                	    	
	                	    }
	                	}
	                	catch (Exception e) {}
	            }


	                try {
	                	// Pauses the background thread for two seconds after parsing, so each load
	                	// lasts at least that much longer than the scan itself.
	                	Thread.sleep(2000);
	                }
	            	catch (Exception e) {Crashlytics.logException(e);}	                
	            }
	            catch (Exception e) {
	            	Crashlytics.logException(e);
	            	retVal = false;
	            }
	            
	        }	
	        return retVal;
	}

	/**
	 * Reports true when PackageManager knows the package; only NameNotFoundException is treated as
	 * not installed.
	 */
	private static boolean isInstalled(String packageName) {
		PackageManager pm = cont.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {app_installed = false; }
		
		return app_installed;
	}
	
	private static String getLastModifiedDate(String path) {
		String s = null;
		try {
		    File file = new File(path);
			// Pattern gives month-day-year with 24-hour time in the default locale; any failure
			// yields "-" instead.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
		    s = "Time: " + sdf.format(file.lastModified());
			
		}
		catch (Exception e) {Crashlytics.logException(e); s = "-";}
		return s;
	}

    /**
     * Both lists are cleared first, so results never build up across scans; the returned list is
     * the static apkPathList itself.
     */
    private static List<String> FindApks() {
    	apkPathList.clear();
    	fileNames.clear();
    	// Starts at the external storage root; the walk records directories only, not files.
    	getAllFilesOfDir(Environment.getExternalStorageDirectory());
        scanAllFilesForApk();
        return apkPathList;
    }

    private static void scanAllFilesForApk() {
    	
    	// One exception ends this loop, so directories after the failing one are not listed.
    	try {
	        for (int i = 0; i < fileNames.size(); i++) {            
	            getListOfApks(fileNames.get(i));
	        }
    	}
    	catch (Exception e) {}   	
    }

    private static void getListOfApks(String path) {
        File files = new File(path);
        FileFilter filter = new FileFilter() {
            private final List<String> exts = Arrays.asList(new String[]{"apk"});
            public boolean accept(File pathname) {
                String path = pathname.getPath();
                // The extension is the text after the last dot; with no dot, lastIndexOf gives -1
                // and the whole path is compared. The match is case-sensitive, so "app.APK" is not
                // accepted.
                String ext = path.substring(path.lastIndexOf(".") + 1);

                if (exts.contains(ext)) {
                    return true;
                }
                return false;
            }
        };
        // listFiles returns null when the path is not a readable directory; that case adds
        // nothing.
        File[] filesFound = files.listFiles(filter);
        if (filesFound != null && filesFound.length > 0) {

            for (File file : filesFound) {
                apkPathList.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Recurses depth-first into every subdirectory and records its path; the starting directory
     * itself is not recorded, so only files in its subdirectories are listed later. Any Throwable
     * ends that branch of the walk silently.
     */
    private static void getAllFilesOfDir(File directory) {
        try {
            File[] files = directory.listFiles();
            if (files != null) {
	            for (File file : files) {
	                if (file != null && file.isDirectory()) {
	                    fileNames.add(file.getAbsolutePath());
	                    getAllFilesOfDir(file);
	                }
	            }
            }
        }
        catch (Throwable T) {}
    }
	
    
    /**
     * Non-square icons are scaled to 56 by 56 pixels and square ones are returned unchanged; the
     * cast to BitmapDrawable throws for other drawable types, which is caught so the original is
     * kept.
     */
    private Drawable resize(Drawable image) {
    	Bitmap icon = drawableToBitmap(image);
    
    	if ( icon.getWidth() != icon.getHeight()) {
    		try {
		    	Bitmap bitmapResized = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(),
		            56,56, false);
		    	image = new BitmapDrawable(getResources(), bitmapResized);
    		} 
    		catch (Exception e) {Crashlytics.logException(e);}
    	}
    	return image; 
    }
    
    /**
     * A BitmapDrawable returns its own bitmap; any other drawable is drawn onto a new ARGB_8888
     * bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
    	 Bitmap bitmap;

    	    if (drawable instanceof BitmapDrawable) { 
    	        bitmap = ((BitmapDrawable)drawable).getBitmap();
    	    } else {
    	        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    	        Canvas canvas = new Canvas(bitmap); 
    	        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    	        drawable.draw(canvas);
    	    }

    	    return bitmap;
    }
    
	/**
	 * Registered in onActivityCreated; header offset changes need no action here.
	 */
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
		
	}

	/**
	 * Item taps are received but trigger nothing in this class.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}	


	/**
	 * Undoes the collapse: restores the height recorded by mUpdateHideScan1, shows the bar again
	 * and resets its text.
	 */
	private static Runnable mUpdateUnhideScan = new Runnable() {
		public void run() {
			try {
	    		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_installer_scanning_lin_layout);
	    		LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		relParam.height = initialScanHeight;
	    		linScan.setLayoutParams(relParam);
				linScan.setVisibility(View.VISIBLE);

				((TextView) rootView.findViewById(R.id.id_installer_scanning_text)).setText(R.string.installer_empty);
				
				// Each Runnable removes its own pending posts at the end, so a copy queued twice
				// does not run again.
				mHandler.removeCallbacks(mUpdateUnhideScan);
			}
			catch (Exception e) { Crashlytics.logException(e); }
		}
	};
	
	/**
	 * Stays 0 until the first collapse measures the bar; later collapses and restores reuse that
	 * first measured height.
	 */
	static int initialScanHeight = 0;

	// The scanning bar collapses in steps: 3/4, 1/2, 1/4, then hidden
	private static Runnable mUpdateHideScan1 = new Runnable() 
	{
				public void run() 
				{
					try {
			    		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_installer_scanning_lin_layout);
			    		LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    		// Worked example: a 200 px bar becomes 150 now, 100 after 100 ms, 50 after
			    		// 200 ms, and 0 and GONE after 300 ms.
			    		if ( initialScanHeight==0) initialScanHeight = linScan.getHeight();
			    		relParam.height = initialScanHeight*3/4;
			    		linScan.setLayoutParams(relParam);
						mHandler.postDelayed(mUpdateHideScan2, 100);
						mHandler.removeCallbacks(mUpdateHideScan1);
					}
					catch (Exception e) { Crashlytics.logException(e); }
				}
			};		
	private static Runnable mUpdateHideScan2 = new Runnable() {
		public void run() {
			try {
	    		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_installer_scanning_lin_layout);
	    		LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		relParam.height = initialScanHeight/2;
	    		linScan.setLayoutParams(relParam);
				mHandler.postDelayed(mUpdateHideScan3, 100);
				mHandler.removeCallbacks(mUpdateHideScan2);
			}
			catch (Exception e) { Crashlytics.logException(e); }
		}
	};
	private static Runnable mUpdateHideScan3 = new Runnable() {
		public void run() {
			try {
	    		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_installer_scanning_lin_layout);
	    		LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		relParam.height = initialScanHeight/4;
	    		linScan.setLayoutParams(relParam);
				mHandler.postDelayed(mUpdateHideScan4, 100);
				mHandler.removeCallbacks(mUpdateHideScan3);
			}
			catch (Exception e) { Crashlytics.logException(e); }
		}
	};
	private static Runnable mUpdateHideScan4 = new Runnable() {
		public void run() {
			try {
	    		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_installer_scanning_lin_layout);
	    		LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		relParam.height = 0;
	    		linScan.setLayoutParams(relParam);
				linScan.setVisibility(View.GONE);

				// When the scan found nothing, the empty view switches to the no-results message.
				if(mAllApkInfo.size()<=0){
					((TextView) rootView.findViewById(R.id.in_empty)).setText(R.string.installer_empty_null);
				}
				mHandler.removeCallbacks(mUpdateHideScan4);
			}
			catch (Exception e) { Crashlytics.logException(e); }
		}
	};
	
	private static Runnable mscan_start_spin = new Runnable() {
		  public void run() {
			  try {
				  // The isSpinning check keeps a wheel that is already running from restarting;
				  // its count is reset before each spin.
				  if(!pw_scanning.isSpinning) {
					  pw_scanning.resetCount();
					  pw_scanning.spin();
				  }
			  } catch (Exception e) {Crashlytics.logException(e);}
			  mHandler.removeCallbacks(mscan_start_spin);
		  }
		    };
		    private static Runnable mscan_stop_spin = new Runnable() {
		  public void run() {
			  try {
				  pw_scanning.stopSpinning();
				  pw_scanning.resetCount();
			  } catch (Exception e) {Crashlytics.logException(e);}
			  try {
				  mHandler.removeCallbacks(mscan_stop_spin);
			  } catch (Exception e) {Crashlytics.logException(e);}
		  }
		    };		    
		    
		    
		    private static Runnable mset_list = new Runnable() {
		    	// Attaches the adapter built in onPostExecute, then notifyDataSetChanged redraws
		    	// the rows.
		    	public void run() {
		    		try {
		    			stickyList.setAdapter(mAdapter);
					    mAdapter.notifyDataSetChanged();
					    
					} catch (Exception e) {Crashlytics.logException(e);}
		    		try {
					    mHandler.removeCallbacks(mset_list);
					} catch (Exception e) {Crashlytics.logException(e);}

		    	}
		    };

	// Polls every second and reloads the list when a refresh was requested
	private Runnable mUpdateUI=new Runnable() 
	{
		public void run() 
			{
				try { 
					if (needRefresh) {
						refresh();
						}
					// The repost sits inside the try, so an exception escaping refresh stops
					// polling until the next onResume.
					mHandler.postDelayed(mUpdateUI, 1000); }
				catch (Exception e) { Crashlytics.logException(e); }
			}
	};
	
	int scanTextIndex = 0;
	/**
	 * Runs 400 ms after a load ends: sets the done text, stops the wheel, then starts the collapse
	 * another 400 ms later.
	 */
	private static Runnable mStopTextScan = new Runnable() {
		public void run() {
			try {
				((TextView) rootView.findViewById(R.id.id_installer_scanning_text)).setText(R.string.text_scanned);
				mHandler.post(mscan_stop_spin);
				mHandler.postDelayed(mUpdateHideScan1, 400);
				mHandler.removeCallbacks(mStopTextScan);
				
	} catch (Exception e) {Crashlytics.logException(e);}
		}
	};
	
	private static class AsyncTaskUILoader extends AsyncTask<Boolean, String, Boolean> {

		/**
		 * Sorted result of doInBackground; stays null if loading throws before it is assigned, and
		 * then onPostExecute keeps the old list and adapter.
		 */
		private List<InstalledAppInfo> mSorted = null;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so sLoading is already true when the
			// next poll tick could call refresh.
			sLoading = true;
			((TextView) rootView.findViewById(R.id.id_installer_scanning_text)).setText(R.string.installer_empty);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				// The wheel is started through the handler because the background thread must not
				// touch views.
				mHandler.post(mscan_start_spin);
				FillAllApkData();
				// allApkInfo is replaced on each load by a sorted copy of mAllApkInfo. The adapter
				// and the buttons work on allApkInfo, the sorted copy.
				List<InstalledAppInfo> sorted = new ArrayList<InstalledAppInfo>(mAllApkInfo);
				try {
					// Two sorts in order: name first, then install state. Collections.sort is
					// stable, so names C (installed), B and A (not installed) end as A, B, C, with
					// not-installed apps A to Z ahead of installed apps A to Z.
					Collections.sort(sorted, sAppNameComparator);
					} 
				catch (Exception e) { Crashlytics.logException(e); }
				try {
					Collections.sort(sorted, sInstallComparator);
					} 
				catch (Exception e) { Crashlytics.logException(e); }
	    		
				// The sorted copy goes to onPostExecute, which makes a new adapter on every load;
				// mset_list then attaches it to the list.
				mSorted = sorted;
			
				  } catch (Exception e) {Crashlytics.logException(e);}
				
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mSorted != null) {
				// Swapped on the UI thread, so the button handlers, which also run there, see
				// either the old list or the new one.
				allApkInfo = mSorted;
				mAdapter = new AppInstallAdapter(cont, allApkInfo, mHandler);
				mHandler.post(mset_list);
			}
			sLoading = false;
			 // The collapse sequence starts even when loading failed, so the scanning bar is
			 // hidden after every load.
			 mHandler.postDelayed(mStopTextScan, 400);
			try { cancel(result); } catch (Exception e) { Crashlytics.logException(e); }
			super.onPostExecute(result);
		}
		
	}


}
