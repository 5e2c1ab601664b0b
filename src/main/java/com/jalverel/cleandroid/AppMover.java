/*
 * Lists the installed user apps that can be moved between internal and external storage, and moves
 * the ones the user checks. A background AsyncTask runs the scan: it gathers sizes through
 * per-package stats callbacks, sorts the results and then hands them to a sticky-header list
 * adapter on the UI thread. A set of Handler runnables shows the scan's progress: a spinner, a
 * status text, and a banner that shrinks to 3/4, 1/2, 1/4 and then 0 of its height before it is
 * hidden. The move button sets the static needRefresh flag, and the one-second mUpdateUI poll
 * turns that flag into a rescan through refresh(). onCreateView must run before onActivityCreated,
 * because the second method uses the rootView, stickyList and pw_scanning that the first one
 * finds.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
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
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * TargetApi(11) covers the executeOnExecutor and THREAD_POOL_EXECUTOR calls, which are guarded by
 * an SDK_INT check.
 */
@TargetApi(11)
public class AppMover extends SherlockFragment implements AdapterView.OnItemClickListener,StickyListHeadersListView.OnHeaderClickListener,StickyListHeadersListView.OnStickyHeaderOffsetChangedListener
{
	/**
	 * Assigned in onActivityCreated; IsAppMoveable, IsAppInPhone and the lookup helpers all depend
	 * on it, so they must not run before that method.
	 */
	PackageManager pManager = null;
	static final String TF_PATH_XOLONIUM = "fonts/xolonium.otf";
	Typeface font_xolonium = null;
	
	/**
	 * Static, so it is shared by every instance. The stats callbacks in FillInstallationData add
	 * to it from binder threads, and mUpdateHideScan4 checks its size to choose the empty-list
	 * message.
	 */
	private static List<InstalledAppInfo> mInstalledAppInfo  = new ArrayList<InstalledAppInfo>();
	
	/**
	 * Starts true, so refresh() does nothing until the first scan's collapse animation ends in
	 * mUpdateHideScan4; doInBackground sets it true again for each scan.
	 */
	static boolean isRunning = true;
			
	//Static method to create a new instance of this fragment
	public static final AppMover newInstance(String sampleText) 
	{
	  AppMover f = new AppMover();
	  Bundle b = new Bundle();
	  b.putString("bString", sampleText);
	  f.setArguments(b);
	  return f;
	}
	
	/**
	 * Posted in onResume and removed in onPause, so the poll only runs while the fragment is
	 * resumed; each run posts itself again 1000 ms later.
	 */
	private Runnable mUpdateUI = new Runnable() 
	{
        public void run() 
        {       
	            try
	            {
	        	if(needRefresh)
		        	refresh();
	        	
	            mHandler.postDelayed(mUpdateUI, 1000);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }            
        }
    };
    
    private View rootView;
    private StickyListHeadersListView stickyList;
    private AppMoverAdapter mAdapter;
    
    /**
     * Localized idle prefix with a trailing space, built in onActivityCreated and placed in front
     * of every getDaysString result.
     */
    String idleStr = "";
    Context cont = null;
    
    Activity act;	
	
	/**
	 * The per-instance copy that the loader sorts and gives to the adapter; the move button also
	 * walks this list to find the checked entries.
	 */
	List<InstalledAppInfo> installedAppInfo  = new ArrayList<InstalledAppInfo>();
	
	ProgressWheel pw_scanning = null;
	/**
	 * All UI runnables are posted here, so the work inside doInBackground can reach views through
	 * mset_list on the thread that created this Handler.
	 */
	Handler mHandler = new Handler();
	/**
	 * Posted 2 s after the loader finishes. It shows the scanned text, stops the spinner and
	 * starts the collapse 500 ms later.
	 */
	private Runnable mStopTextScan = new Runnable() 
	{
        public void run() 
        {       
        	try
            {    	
        		TextView lbl_status = (TextView) rootView.findViewById(R.id.id_mover_scanning_text);
        		lbl_status.setText(R.string.text_scanned);
        		
        		mHandler.post(mscan_stop_spin);
        		mHandler.postDelayed(mUpdateHideScan1, 500);
        		            		
        		mHandler.removeCallbacks(mStopTextScan);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }            
        }
    };
    
    public static boolean needRefresh = false;
    /**
     * Posted by refresh(). It restores the banner to the height recorded at the first collapse and
     * resets the status text before the new scan.
     */
    private Runnable mUpdateUnhideScan = new Runnable() 
    {
        public void run() 
        {       
        	try
            {	        		
        		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_mover_scanning_lin_layout);
        		
    		    LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);            		
    		    relParam.height = initialScanHeight;
    		    linScan.setLayoutParams(relParam);    			    
    			linScan.setVisibility(View.VISIBLE);
    			
    			TextView lbl_status = (TextView) rootView.findViewById(R.id.id_mover_scanning_text);
        		lbl_status.setText(R.string.mover_empty);
        		
        		mHandler.removeCallbacks(mUpdateUnhideScan);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }            
        }
    };
    
    /**
     * Static, and recorded only once from the banner's measured height, so later collapses and the
     * restore in mUpdateUnhideScan all scale from that same value.
     */
    static int initialScanHeight = 0;
    private Runnable mUpdateHideScan1 = new Runnable() 
    {
        public void run() 
        {       
        	try
            {	        		
        		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_mover_scanning_lin_layout);
        		
        		LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        		
        		// Read before any shrinking, because after the first step the measured height
        		// would already be reduced; for example 200 px gives 150, 100, 50 and then 0 over
        		// the four steps.
        		if(initialScanHeight == 0)
        			initialScanHeight = linScan.getHeight();        			
        		
        		// Integer arithmetic: a height of 201 gives 603 / 4 = 150.
        		relParam.height = (int)((initialScanHeight * 3) / 4);        		
        		linScan.setLayoutParams(relParam);
    			
    			// Each step is queued 100 ms after the previous one, so the full collapse takes
    			// about 300 ms after the first step.
    			mHandler.postDelayed(mUpdateHideScan2, 100);
        		            		
        		mHandler.removeCallbacks(mUpdateHideScan1);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }            
        }
    };
    
    private Runnable mUpdateHideScan2 = new Runnable() 
    {
        public void run() 
        {       
        	try
            {	        		
        		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_mover_scanning_lin_layout);
        		
    		    LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        		
        		relParam.height = initialScanHeight / 2;        		
        		linScan.setLayoutParams(relParam);
    			
    			mHandler.postDelayed(mUpdateHideScan3, 100);
        		            		
        		mHandler.removeCallbacks(mUpdateHideScan2);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }            
        }
    };
    
    private Runnable mUpdateHideScan3 = new Runnable() 
    {
        public void run() 
        {       
        	try
            {	        		
        		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_mover_scanning_lin_layout);
        		
    		    LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        		
        		relParam.height = initialScanHeight / 4;        		
        		linScan.setLayoutParams(relParam);
    			
    			mHandler.postDelayed(mUpdateHideScan4, 100);
        		            		
        		mHandler.removeCallbacks(mUpdateHideScan3);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }            
        }
    };
    
    private Runnable mUpdateHideScan4 = new Runnable() 
    {
        public void run() 
        {       
        	try
            {
        		// refresh() clears needRefresh before it checks this flag, so a request that
        		// arrives while the flag is true is used up without a rescan.
        		isRunning = false;        		
        		    		
        		LinearLayout linScan = (LinearLayout) rootView.findViewById(R.id.id_mover_scanning_lin_layout);
    		
    		    LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        		
    		    relParam.height = 0;        		
    		    linScan.setLayoutParams(relParam);
			
    			linScan.setVisibility(View.GONE);
    			
    			// The list's empty view is mov_empty; once scanning is over, an empty static list
    			// switches it to the no-movable-apps text.
    			if(mInstalledAppInfo.size() <= 0)
    			{
    				TextView lbl_status = (TextView) rootView.findViewById(R.id.mov_empty);
            		lbl_status.setText(R.string.mover_empty_null);
    			}
        		      		
        		mHandler.removeCallbacks(mUpdateHideScan4);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }            
        }
    };
    
    int scanTextIndex = 0;
    /**
     * Set in onPreExecute and cleared in onPostExecute; onActivityCreated checks it so a retained
     * instance does not start a second loader while one is still running.
     */
    boolean loaderActive = false;
    
    private Runnable mscan_start_spin = new Runnable() 
	{
	    public void run() 
	    {       
	    	try
	        {	        
	    		// Only restarts the wheel when it is not already spinning, so repeated posts do
	    		// not reset a running animation.
	    		if(!pw_scanning.isSpinning)
	    		{
		    		pw_scanning.resetCount();
		    		pw_scanning.spin();
	    		}
	        } 
	        catch (Exception e) 
	        {
	        	Crashlytics.logException(e);
	        }
	    	
	    	mHandler.removeCallbacks(mscan_start_spin);
	    }
	};
	
	private Runnable mscan_stop_spin = new Runnable() 
	{
	    public void run() 
	    {       
	    	try
	        {	        	
	    		pw_scanning.stopSpinning();
	    		pw_scanning.resetCount();
	        } 
	        catch (Exception e) 
	        {
	        	Crashlytics.logException(e);
	        }
	    	
	    	try
			{
	    		mHandler.removeCallbacks(mscan_stop_spin);
			}
			catch(Exception ex){Crashlytics.logException(ex);}
	    }
	};
	
	/**
	 * The adapter is built on the loader's background thread; attaching it and notifying it happen
	 * here, on the Handler's thread.
	 */
	private Runnable mset_list = new Runnable() 
	{
	    public void run() 
	    {       
	    	try
	        {	        	
	    		stickyList.setAdapter(mAdapter);
	    		mAdapter.notifyDataSetChanged();
	        } 
	        catch (Exception e) 
	        {
	        	Crashlytics.logException(e);
	        }
	    	
	    	try
			{
	    		mHandler.removeCallbacks(mset_list);
			}
			catch(Exception ex){Crashlytics.logException(ex);}
	    }
	};
    
    @Override
    public void onPause() 
    {
    	super.onPause();
    	mHandler.removeCallbacks(mUpdateUI);
    }
    
    @Override
    public void onResume()
    {
    	// Starts the refresh poll; onPause removes it.
    	mHandler.post(mUpdateUI);
    	super.onResume();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		act = getActivity();
		
		// Keeps this instance across configuration changes, so the lists and loaderActive survive
		// while the views are rebuilt.
		this.setRetainInstance(true);
		
		// The application context is used for the PackageManager, assets, resources and toasts, so
		// the fragment does not hold on to one activity's context for them.
		cont = getActivity().getApplicationContext();
		pManager = cont.getPackageManager();
		
		idleStr = cont.getResources().getString(R.string.ac_text_app_idle) + " "; 
		
		stickyList.setOnItemClickListener(this);
	    stickyList.setOnHeaderClickListener(this);
	    stickyList.setOnStickyHeaderOffsetChangedListener(this);
	    // mov_empty is shown while the adapter is empty; mUpdateHideScan4 later changes its text.
	    stickyList.setEmptyView(rootView.findViewById(R.id.mov_empty));
	    stickyList.setDrawingListUnderStickyHeader(false);
	    stickyList.setAreHeadersSticky(true);
	    
	    Button btn_mover = (Button) rootView.findViewById(R.id.id_button_mover);	    
	    font_xolonium = Typeface.createFromAsset(cont.getAssets(),TF_PATH_XOLONIUM);
        btn_mover.setTypeface(font_xolonium);
        
        TextView tv = (TextView) rootView.findViewById(R.id.id_mover_scanning_text);
        tv.setTypeface(font_xolonium);
        
        btn_mover.setOnClickListener(new View.OnClickListener()
        {	
			@Override
			public void onClick(View v) 
			{				
				// Calls Movepackage on every checked entry. If at least one was checked,
				// needRefresh makes mUpdateUI rescan within about a second; otherwise a toast is
				// shown.
				boolean selctd = false;
				for(int i=0;i<installedAppInfo.size();i++)
				{
					if(installedAppInfo.get(i).isCheckboxSelected)
					{
						selctd = true;					
						installedAppInfo.get(i).Movepackage(mHandler);
					}
				}
				
				if(selctd)
				{
					needRefresh = true;
				}
				else
					Toast.makeText(cont, R.string.move_toast_not_suc, Toast.LENGTH_LONG).show();
			}
		});
        
		try
		{
			// Skips starting a loader when one started by an earlier onActivityCreated on this
			// retained instance is still running.
			if(loaderActive)
				return;
			// From API 11, AsyncTasks run one at a time by default; the thread pool lets this
			// loader start without waiting for other tasks.
			if(Build.VERSION.SDK_INT >= 11)
		    new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,true);
			else
			new AsyncTaskUILoader().execute(true);			
		}
		catch(Exception ex){}
	}
	
	/**
	 * Called by mUpdateUI when needRefresh is set. It clears the adapter, shows the banner again
	 * and starts a new loader.
	 */
	public void refresh()
	{
		try
		{
			needRefresh = false;
			
			// No rescan while an earlier scan or its hide animation is still running.
			if(isRunning)
				return;
			
			if(mAdapter != null)
				mAdapter.clear();			
			
			mHandler.post(mUpdateUnhideScan);
		
			try
			{
				if(Build.VERSION.SDK_INT >= 11)
			    new AsyncTaskUILoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,true);
				else
				new AsyncTaskUILoader().execute(true);			
			}
			catch(Exception ex){}
		}
		catch(Exception ex)
		{
			Crashlytics.logException(ex);
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
		try 
    	{
    		CleandroidMain.CheckChangeLanguage(getActivity(),getActivity().getApplicationContext());
		} 
    	catch (Exception ex) 
    	{
    		Crashlytics.logException(ex);
    	}
    	
        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(
                R.layout.app_mov_activity, container, false);
             
        stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.mov_list);
        pw_scanning = (ProgressWheel) rootView.findViewById(R.id.id_mover_progresswheel_scanning);        
        
        return rootView;
    }
    
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
            View header, int offset) {}

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
            int itemPosition, long headerId, boolean currentlySticky) {}

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {}
    
    /**
     * An app already on external storage is always movable back. Otherwise the forward-locked or
     * system flag rules it out, and any other app is movable only if its manifest installLocation
     * is preferExternal or auto. An unknown package name returns false.
     */
    private boolean IsAppMoveable(String pkgName)
	{
	    PackageInfo pkgInfo;
	    ApplicationInfo info1;
	    try
	    {
	        info1 = pManager.getApplicationInfo(pkgName, 0);
	        pkgInfo = pManager.getPackageInfo(pkgName, 0);
	    }
	    catch(PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	    boolean moveDisable = true;
	    if((info1.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
	    {
	        moveDisable = false;
	    }
	    else if((info1.flags & 0x100000) != 0 // forward-locked
	            || (info1.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
	    {
	        moveDisable = true;
	    }
	    else if (pkgInfo != null && (pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL
	            || pkgInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO))
	        moveDisable = false;
	    if (moveDisable)
	        return false;
	    return true;
	}
    
    private boolean IsAppInPhone(String pkgName)
	{
	    ApplicationInfo info1;
	    try
	    {
	        info1 = pManager.getApplicationInfo(pkgName, 0);
	    }
	    catch(PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }    
	    
	    // True when the package is not flagged as installed on external storage; an unknown
	    // package returns false as well.
	    return !((info1.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);	    
	}
    
    private boolean isSystemPackage(ApplicationInfo pkgInfo) 
	{
        return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }
    
	/**
	 * Clears the static list and walks the installed applications, skipping those rejected by
	 * isInvalidPackage or IsAppMoveable. For each one it asks for stats, and each stats callback
	 * adds one entry. It returns false only when listing the applications throws; a failure for
	 * one package is logged and that package is skipped.
	 */
	public boolean FillInstallationData()
	{
		boolean res = true;
		if(!mInstalledAppInfo.isEmpty()) 
			mInstalledAppInfo.clear();
		
		try
		{
		    List<ApplicationInfo> packagess = pManager.getInstalledApplications(0);
		    for (int i = 0; i < packagess.size(); i++) 
			{
		    	final ApplicationInfo pack = packagess.get(i);				
				boolean isSysApp = CleandroidMain.isInvalidPackage(pManager,pack);				
				if (!isSysApp) 
				{					
					boolean canbemoved = IsAppMoveable(pack.packageName);
					if(canbemoved)
					{
						try 
			    		{		    			
			            	String packageName = pack.packageName;
			                
			            	try
			            	{
			                PackageManager pm = cont.getPackageManager();
			                // getPackageSizeInfo is not part of the public SDK, so it is looked up
			                // and invoked by reflection with a stub observer.
			                Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				                	
				                IPackageStatsObserver.Stub mStatsObserver = new IPackageStatsObserver.Stub() 
				                {						
				                	@Override
									public void onGetStatsCompleted(PackageStats pStats,boolean succeeded) throws RemoteException
									{
				                		// Callbacks arrive on binder threads; the lock on the
				                		// fragment makes the adds to the shared ArrayList happen
				                		// one at a time.
				                		synchronized (AppMover.this)
				                		{
										
		                					String appName = pack.loadLabel(cont.getPackageManager()).toString();
				            						
			                				Drawable appIcon;
			                				
			                				// Any failure while loading the icon, including an
			                				// Error, falls back to def_app_icon.
			                				try
			            					{
			            						appIcon = pack.loadIcon(cont.getPackageManager());
			            					}
			            					catch(Exception e)
			            					{
			            						appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
			                					
			                					e.printStackTrace();
			            					}
			            					catch(Error e)
			            					{
			            						appIcon = cont.getResources().getDrawable(R.drawable.def_app_icon);
			                					
			                					e.printStackTrace();
			            					}
				            					
				            				String versionName = "";
				            				
				            				try
				            				{
				            					// versionName stays empty if the package disappears
				            					// between the stats callback and this lookup.
				            					versionName = cont.getPackageManager().getPackageInfo(pStats.packageName, 0).versionName;
				            				}
				            				catch (PackageManager.NameNotFoundException nme) {}				            				
				            				
				            				// The size is built from the callback's cache, data
				            				// and code sizes; isInPhone comes from the live
				            				// storage flag.
				            				InstalledAppInfo pi = new InstalledAppInfo(act,cont,appName, pStats.packageName, versionName, 0, appIcon, new AppSize(pStats.cacheSize,pStats.dataSize,pStats.codeSize), true,true,IsAppInPhone(pStats.packageName),null,"");
		    				        		mInstalledAppInfo.add(pi);
				                		}
									}
				                };
				                	
				                getPackageSizeInfo.invoke(pm, packageName,mStatsObserver);
			            	}
			            	catch(Exception ex)
			            	{
			            		Crashlytics.logException(ex);
			            	}
				    	}
				    	catch(Exception e)
				    	{
				    		Crashlytics.logException(e);
				    	}
					}
				}
			}
		    
		    // Size callbacks arrive asynchronously; give them time to fill the list
		    try
			{
				// The sleep runs on the loader's thread; doInBackground then copies whatever
				// entries have arrived by that point.
				Thread.sleep(2000);
			}
			catch(Exception e)
			{
				Crashlytics.logException(e);
			}
		}
		catch(Exception e)
		{
			res = false;
			Crashlytics.logException(e);
		}
		
		return res;
	}
	
	/**
	 * Clears the time fields to midnight in the default time zone, so that two times on the same
	 * calendar day compare as equal.
	 */
	public static Calendar getDatePart(Date date)
	{
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);                           // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millis in second

        return cal;                                  // return the date part
    }
	
	 // It calculates days between dates
	public long daysBetween(Date startDate, Date endDate)
    {

        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        while (sDate.before(eDate))
        {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }

        return daysBetween;
    }
	 
	/**
	 * Weeks and months are whole-number quotients. For example, 20 days gives 20/7 = 2 weeks, 45
	 * days gives 1 month, 90 days gives 90/30 = 3 months, and 0 to 6 days are shown as days.
	 */
	public String getDaysString(long days)
	{
		if(days >= 7 && days < 14)       		
    	    return idleStr + "1" + " " + cont.getResources().getString(R.string.week);
    	else if(days >= 14 && days < 31)       		
	        return idleStr + Long.toString(days/7) + " " + cont.getResources().getString(R.string.weeks);
    	else if(days >= 31 && days < 62)       		
	        return idleStr + "1" + " " + cont.getResources().getString(R.string.month);
    	else if(days >= 62)       		
	        return idleStr + Long.toString(days/30) + " " + cont.getResources().getString(R.string.months);
    	else
    		return idleStr + Long.toString(days) + " " + cont.getResources().getString(R.string.days);
	}
	
	/**
	 * The result is the last-modified time of the package's public APK file; it is null when the
	 * package is not found.
	 */
	public Date getLastAppLaunchTimeForPackage(String packageName)
    {
		Date date = null;
		try 
		{
			ApplicationInfo appInfo = pManager.getApplicationInfo(packageName, 0);
			File sAppFileSrc = new File(appInfo.publicSourceDir);			
			date = new Date(sAppFileSrc.lastModified());
		} 
		catch (PackageManager.NameNotFoundException e) {}
		return date;
    }
	
	public PermissionInfo[] getAllPermissionsForPackage(String packageName)
    {
		PermissionInfo[] infos = null;
		try 
		{
			// PackageInfo.permissions holds the permissions the package declares, not the ones it
			// requests; the method returns null when the package is not found.
			infos = pManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).permissions;
		} 
		catch (PackageManager.NameNotFoundException e) {}		
		return infos;
    }
	
	/**
	 * Only non-square icons are rescaled, to 56x56 without filtering. If the drawable is not a
	 * BitmapDrawable, the cast throws, the error is logged and the original drawable is returned.
	 */
	private Drawable resize(Drawable image)
	{
		Bitmap icon = drawableToBitmap(image);
		if(icon.getWidth() != icon.getHeight())
		{
			try
			{
				Bitmap bitmapResized = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), 56, 56, false);
				image = new BitmapDrawable(getResources(), bitmapResized);
			}
			catch(Exception e)
			{
				Crashlytics.logException(e);
			}
		}
		return image;
	}
	
	/**
	 * A BitmapDrawable returns its own bitmap; any other drawable is drawn into a new ARGB_8888
	 * bitmap of its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap;
		if(drawable instanceof BitmapDrawable)
		{
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		else
		{
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	private class AsyncTaskUILoader extends AsyncTask<Boolean, String, Boolean> 
	{	
		@Override
        protected void onPreExecute() 
		{
			// Runs on the UI thread before the scan. It resets the status text, marks the loader
			// as active and starts the spinner.
			TextView lbl_status = (TextView) rootView.findViewById(R.id.id_mover_scanning_text);
    		lbl_status.setText(R.string.mover_empty);
    		
        	loaderActive = true;
        	mHandler.post(mscan_start_spin);
        	
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) 
        {        	
            isRunning = true;

            // The instance list is refilled from the static list after FillInstallationData's 2 s
            // wait.
            installedAppInfo.clear();
            FillInstallationData();
            
            installedAppInfo.addAll(mInstalledAppInfo);
            
            try 
            {
        		// Collections.sort is stable, so sorting by name and then by location leaves the
        		// phone-installed apps first and the external ones after them, each group in
        		// alphabetical order.
        		Collections.sort(installedAppInfo,sAppNameComparator);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            }
        	
            try 
            {
        		Collections.sort(installedAppInfo, sInstallComparator);
            } 
            catch (Exception e) 
            {
            	Crashlytics.logException(e);
            } 
        	    
		    // Built on the background thread but attached only by mset_list, which runs through
		    // mHandler.
		    mAdapter = new AppMoverAdapter(cont, installedAppInfo,mHandler,act);
		    mHandler.post(mset_list);
        	
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
        	loaderActive = false;
        	// The scanned text and the collapse begin 2 s after the loader finishes.
        	mHandler.postDelayed(mStopTextScan, 2000);            
            try
            {
                cancel(result);
            }
            catch(Exception ex){Crashlytics.logException(ex);}
        	
            super.onPostExecute(result);
        }
	}
	
	// Final variables so we don't keep recreating them
    private static final Comparator<Object> sAppNameComparator = new Comparator<Object>()
    {
        // The Collator uses the default locale, so names sort by locale rules rather than by raw
        // character codes.
        private final Collator collator = Collator.getInstance();
        public int compare(Object ob1, Object ob2)
        {
        	InstalledAppInfo insApp1 = (InstalledAppInfo)ob1;
        	InstalledAppInfo insApp2 = (InstalledAppInfo)ob2;
            return collator.compare(insApp1.appName, insApp2.appName);
        }
    };
    
    private static final Comparator<Object> sInstallComparator = new Comparator<Object>()
    {
    	public int compare(Object ob1, Object ob2)
        {
    		InstalledAppInfo insApp1 = (InstalledAppInfo)ob1;
        	InstalledAppInfo insApp2 = (InstalledAppInfo)ob2;
        	
        	// Apps on the phone come before apps on external storage; two apps in the same place
        	// compare as equal, so the earlier name order is kept.
        	if(insApp1.isInPhone || insApp2.isInPhone)
        	{
        		if(!insApp1.isInPhone && insApp2.isInPhone)
        			return 1;
        		
        		else if(insApp1.isInPhone && !insApp2.isInPhone)
        			return -1;
        	}
        	               
            return 0;
        }
    };
}
