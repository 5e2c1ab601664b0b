/*
 * Runs the cache and privacy clean as a short-lived started service. onStartCommand records the
 * start intent and preferences, then DoBackgroundTask runs either the scheduled pass or the widget
 * pass off the main thread and stops the service when it returns. Both passes use reflection to
 * ask the package manager for every other app's sizes. Asynchronous callbacks sum the cache bytes
 * into shared fields while the pass polls until they are counted or time runs out. The pass then
 * requests a storage free and posts a notification summarising the work.
 */
package com.jalverel.cleandroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.SearchRecentSuggestions;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

public class ServiceClean extends Service
{
	/**
	 * Set on create and on each start, and used by the passes as their Context; isInstanceCreated
	 * reports whether it is non-null.
	 */
	static Context instance = null;  

	Object iConnectivityManager = null;	
	
	private final IBinder binder = new MyBinder();
	
	Intent inten;
	private PackageManager pManager;
	/**
	 * Counts size callbacks received in the current pass and is reset to zero when a pass begins.
	 */
	private int stubCallNo = 0;
	/**
	 * Cache bytes reported so far; callbacks add to it on whichever thread delivers them, and the
	 * pass reads it only after the wait.
	 */
	protected long totalcache = 0;
	/**
	 * Raised by the callback that reaches the completion count, ending the polling wait early.
	 */
	protected boolean finishDoInBack = false;
	private String summ = "";
	boolean isFromWidget = false;
	
	public static boolean isInstanceCreated(){
	     return instance != null;
	}  
	
	public IBinder onBind(Intent arg0) 
	{
		
		return binder;
	}
	
	public class MyBinder extends Binder 
	{
		ServiceClean getService() 
	    {
			return ServiceClean.this;
	    }
	}
	
	public void onCreate() 
	{
		instance = this;  
		isFromWidget = false;
	}
		
	SharedPreferences prefs;
	public int onStartCommand(Intent intent, int flags, int startId) 
	{		
		instance = this;
		inten = intent;
		
		pManager = this.getPackageManager();
		
		isFromWidget = false;
		// Loaded here, before the task starts, because doInBackground and doSomethingRepeatedly
		// read it.
		prefs = PreferenceManager.getDefaultSharedPreferences(instance);
		try
		{
			// A sticky restart can pass a null intent; the resulting exception lands in the catch,
			// so the run counts as not from the widget.
			isFromWidget = intent.getBooleanExtra(ISFROMWIDGET, false);
		}catch(Exception ex)
		{
			isFromWidget = false;
		}
		
	    	try
	    	{
	         new DoBackgroundTask().execute();
	    	}catch(Exception e)
	    	{Crashlytics.logException(e);}	
		
		return START_STICKY;
	}
	
	/**
	 * Scheduled pass. Flags 0 to 4 from SettPreference select, in order, the cache, clipboard,
	 * browser history, browser search and Play search cleanups. The cache step can end the whole
	 * pass early.
	 */
	private void doSomethingRepeatedly() 
	{		
		SharedPreferences pre = instance.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
		boolean[] b = SettPreference.LoadShared(0, instance, pre);

		stubCallNo = 0;
		totalcache = 0;
		finishDoInBack = false;
		
		summ = instance.getResources().getString(R.string.clean_suc) + ".";
		int pos = SettPreference.LoadSharedOpts(1, instance, pre);
		String[] valArr = instance.getResources().getStringArray(SettPreference.getArrayResId(2, instance));
		// The threshold entry is compared against whole megabytes. A negative entry becomes the
		// minimum, so "-50" gives 50. A zero or positive entry becomes -1, which no total can fall
		// below, so cleaning always proceeds.
		int val = Integer.parseInt(valArr[pos]);
		if(val < 0)
			val *= -1;
		else
			val = -1;
		
		if (b[0])
		{
		       try
		       {
		    	   
		    	   final List<ApplicationInfo> packagess;
				   
				   packagess = pManager.getInstalledApplications(0);
				   
				   for(int i=0;i<packagess.size();i++)
		           {
					    ApplicationInfo pack = packagess.get(i);
					    
					    if ((!pack.packageName.equals(instance.getPackageName())))
					    {
		                	try { 
		                	String packageName = pack.packageName;
			           	 	 try {
		                	 Method getPackageSizeInfo = pManager.getClass().getMethod(  "getPackageSizeInfo", String.class, IPackageStatsObserver.class );
			           	 	 // The hidden getPackageSizeInfo call returns at once and results
			           	 	 // arrive later through this stub, one per requested package, so the
			           	 	 // totals mean something only after the wait loop below.
			           	 	 getPackageSizeInfo.invoke   (pManager, packageName, new IPackageStatsObserver.Stub() {
			           		 public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
			       			 {
			           			 // A package reporting no cache adds nothing to the total but
			           			 // still counts toward completion.
			           			 if(pStats.cacheSize > 0)
			           			 {
			           				totalcache += pStats.cacheSize;
			       			 	 }

				       			stubCallNo++;
				       			// Done is signalled one callback short of the list size, since
				       			// this app's own package gets no request; if it is never set, the
				       			// wait below gives up after 10 seconds.
				       			if(stubCallNo >= (packagess.size() - 1))
				       			{
				       				finishDoInBack = true;
				       			}
			       			 
			       			 }
			       		});
			           	 }catch(Exception e){Crashlytics.logException(e);}
			           	 
		                	 } catch (Exception e) 
		                	 {
			           		  Crashlytics.logException(e);
			       		 	 }
		                }
				    }// end for all apps
				   
				    // wait until the last size callback has arrived, at most 10 seconds
				    for(int w = 0; !finishDoInBack && w < 100; w++) 
				    {
					    try
						{
							Thread.sleep(100);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
				    }
				    
				    finishDoInBack = false;
				    
				    // With a threshold of 50 and 30 MB of cache, 30 < 50 returns here. That skips
				    // the free and also the clipboard, browser and Play cleanups and the
				    // notification.
				    if((totalcache / (1024 * 1024)) < val)
				       return;

				    try
				    {
		                PackageManager pm = instance.getPackageManager();
		                Method m = pm.getClass().getMethod( "freeStorageAndNotify", long.class, IPackageDataObserver.class);
		                // Asks the system to free 10,000,000,000,000 bytes, far more than the
		                // device holds, so it trims app caches as far as it can. The observer
		                // ignores the outcome, and the amount recorded is the measured cache.
		                m.invoke(pm, 10000000000000L, new IPackageDataObserver.Stub() {
		                	@Override
		                	public void onRemoveCompleted(String st,boolean b)throws RemoteException{}
		                });
		                CleandroidMain.addnSaveTotalCleaned(instance, totalcache);
		                summ = instance.getResources().getString(R.string.clean_suc) + " " + CleandroidMain.formatSize(totalcache);
		            } catch (Exception e) {Crashlytics.logException(e);}
		       }catch(Exception e){}
		}
		 
	    if (b[1])// clean clipboard 
	    {
	    	UtilService.cleanClipboard(instance);
	    }
	    if (b[2])//clean browser history
	    	cleanBrowserHistory();
	    if (b[3])//clean browser search
	    	cleanBrowserSearch();
	    if (b[4])//clean googlePlay search
	    	cleanGooglePlaySearch();
	    
	    try
	    {
	    	String[] choiceListo = instance.getResources().getStringArray(R.array.cleanopt_opts);
			
			String sum = "";
			// Joins the labels of enabled options, each followed by ", ", walking the flags and
			// the label array by the same index.
			for(int i=0; i<b.length; i++)
			{
				if(b[i])
				{					
					sum += choiceListo[i];
					sum += ", ";
				}
			}
			
			// Trims the trailing comma, so "Cache, Clipboard, " becomes "Cache, Clipboard". With
			// no option enabled, sum is empty and lastIndexOf gives -1. The substring then throws,
			// and the catch falls back to the plain success text.
			summ += " (" + sum.substring(0, sum.lastIndexOf(",")) + ")";
	    }catch(Exception e)
	    {
	    	summ = instance.getResources().getString(R.string.clean_suc) + ".";
	    }	    	            
            
        Boolean cleanNotify = prefs.getBoolean("cleaner_cleannotify", true);
	   	                
        if(cleanNotify)
        	UtilService.MakeNotificationClean(instance, summ);
	}
	
	/**
	 * Widget pass: the same cache measurement and free as flag 0 of the scheduled pass, but with
	 * no threshold, no privacy cleanups and no notification preference, so it always requests the
	 * free and always notifies.
	 */
	private void doSomethingRepeatedlyWidget() 
	{		
			stubCallNo = 0;
			totalcache = 0;
			finishDoInBack = false;

			summ = instance.getResources().getString(R.string.clean_suc) + ".";
			
		    	   final List<ApplicationInfo> packagess;
				   
				   packagess = pManager.getInstalledApplications(0);
				   
				   for(int i=0;i<packagess.size();i++)
		           {
					    ApplicationInfo pack = packagess.get(i);
					    
					    if ((!pack.packageName.equals(instance.getPackageName())))
					    {
		                	try { 
		                	String packageName = pack.packageName;
			           	 	 try {
		                	 Method getPackageSizeInfo = pManager.getClass().getMethod(  "getPackageSizeInfo", String.class, IPackageStatsObserver.class );
			           	 	 getPackageSizeInfo.invoke   (pManager, packageName, new IPackageStatsObserver.Stub() {
			           		 public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
			       			 {
			           			 if(pStats.cacheSize > 0)
			           			 {
			           				totalcache += pStats.cacheSize;
			       			 	 }

				       			stubCallNo++;
				       			// Same one-short completion count and bounded wait as the auto-clean
				       			// pass.
				       			if(stubCallNo >= (packagess.size() - 1))
				       			{
				       				finishDoInBack = true;
				       			}
			       			 
			       			 }
			       		});
			           	 }catch(Exception e){e.printStackTrace();}
			           	 
		                	 } catch (Exception e) 
		                	 {
			           		  e.printStackTrace();
			       		 	 }
		                }
				    }// end for all apps
				   
				    // wait until the last size callback has arrived, at most 10 seconds
				    for(int w = 0; !finishDoInBack && w < 100; w++) 
				    {
					    try
						{
							Thread.sleep(100);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
				    }
				    
				    finishDoInBack = false;
				    
				    try
				    {
		                PackageManager pm = instance.getPackageManager();
		                Method m = pm.getClass().getMethod( "freeStorageAndNotify", long.class, IPackageDataObserver.class);
		                m.invoke(pm, 10000000000000L, new IPackageDataObserver.Stub() {
		                	@Override
		                	public void onRemoveCompleted(String st,boolean b)throws RemoteException{}
		                });
		                CleandroidMain.addnSaveTotalCleaned(instance, totalcache);
		                summ = instance.getResources().getString(R.string.clean_suc) + " " + CleandroidMain.formatSize(totalcache);
		            } catch (Exception e) 
		            {
		            	e.printStackTrace();
		            }
		       
	    try
	    {
	    	String[] choiceListo = instance.getResources().getStringArray(R.array.cleanopt_opts);
			// Labels the summary with the first option label, the one matching the cache flag in
			// the scheduled pass.
			summ += " (" + choiceListo[0] + ")";
	    }catch(Exception e)
	    {
	    	summ = instance.getResources().getString(R.string.clean_suc) + " " + CleandroidMain.formatSize(totalcache);
	    }	    	            
            
        UtilService.MakeNotificationClean(instance, summ);
	}
	
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	private void cleanBrowserHistory()
	{
		// Raised before the clear, so it is set even when the clear throws.
		PrivacyActivity.needRefresh = true;
		try
	    {
    		Browser.clearHistory(instance.getContentResolver());
	    }catch(Exception e){e.printStackTrace();}
	}
	private void cleanBrowserSearch()
	{
		PrivacyActivity.needRefresh = true;
		try
	    {
    		Browser.clearSearches(instance.getContentResolver());
	    }catch(Exception e){e.printStackTrace();}
	}
	private void cleanGooglePlaySearch()
	{
		PrivacyActivity.needRefresh = true;
	    try
        {
			// Clears two suggestion-provider authorities, each in its own try, so a failure on the
			// first does not stop the second.
			SearchRecentSuggestions localSearchRecentSuggestions = new SearchRecentSuggestions(instance, "com.android.vending.SuggestionsProvider", 1);
		    localSearchRecentSuggestions.clearHistory();
        }catch(Exception e){}
	    
	    try
        {
	    	SearchRecentSuggestions localSearchRecentSuggestions2 = new SearchRecentSuggestions(instance, "com.google.android.finsky.RecentSuggestionsProvider", 1);
	    	localSearchRecentSuggestions2.clearHistory();
        }catch(Exception e){}
	}
		
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> 
	{
		@Override
		protected Long doInBackground(URL... urls) 
		{
			// Auto-clean defaults to on; a widget start skips this check and runs the widget pass
			// instead.
			Boolean onoff = prefs.getBoolean("cleaner_autocleancb", true);
			if(onoff && !isFromWidget)
			{
				UtilService.startClean(instance);
				doSomethingRepeatedly();
			}
			
			if(isFromWidget)
			{
				doSomethingRepeatedlyWidget();
			}
			
			return (long) 0;
		}
		protected void onPostExecute(Long result) 
		{
			// Runs on the main thread after either pass, so each start performs one pass and then
			// ends the service.
			stopSelf();
		}
	}
	
	public static final String ISFROMWIDGET = "isfromwidget";
}
