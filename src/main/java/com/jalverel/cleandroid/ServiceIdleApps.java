/*
 * Ranks installed apps by how long ago each app's package file was last modified and posts a
 * notification naming the top few. DoBackgroundTask checks the idle-reminder preference, then
 * doSomethingRepeatedly fills the static list through FillInstallationData. getSummary turns the
 * list into text, and the service notifies only when that text is non-null. The service stops
 * itself when the task ends.
 */
package com.jalverel.cleandroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ServiceIdleApps extends Service
{
	static Context instance = null;  
	Object iConnectivityManager = null;	
	private final IBinder binder = new MyBinder();
	/**
	 * Static, so it is shared across instances and kept between runs; FillInstallationData clears
	 * and refills it on each call.
	 */
	private static List<InstalledAppInfo> mInstalledAppInfo = new ArrayList<InstalledAppInfo>();
	PackageManager pManager;
	Intent inten;
	
	public static boolean isInstanceCreated(){
	     return instance != null;
	}  
	
	@Override
	public IBinder onBind(Intent arg0) 
	{
		
		return binder;
	}
	
	public class MyBinder extends Binder
	{
		ServiceIdleApps getService() 
	    {
			return ServiceIdleApps.this;
	    }
	}
	
	@Override
	public void onCreate() 
	{
		instance = this;  
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		instance = this;  
		inten = intent;
		
		pManager = this.getPackageManager();
		
	    	try
	    	{
	         new DoBackgroundTask().execute();
	    	}catch(Exception e){}	
		
		return START_STICKY;
	}
	
	private void doSomethingRepeatedly() 
	{
		FillInstallationData();
		
		String summ = getSummary();
                
        if(summ != null)
        	UtilService.MakeNotificationIdle(instance, summ);
	}
	
	/**
	 * Returns null when the list is empty, which suppresses the notification. Otherwise it gives
	 * up to three names, each followed by ", ", then "...", so apps A and B give "A, B, ...".
	 */
	String getSummary()
	{
		String ret = null;
		
		if(!mInstalledAppInfo.isEmpty())
		{
			ret = "";
			
			for(int i=0;i<3;i++)
			{
				if(i < mInstalledAppInfo.size())
				{
					ret += mInstalledAppInfo.get(i).appName;
					ret += ", ";
				}
			}
			
			ret += "...";
		}
		
		return ret;
	}
	
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	private boolean isSystemPackage(ApplicationInfo pkgInfo) 
	{
	    return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
	}
	
	/**
	 * The date is the modification time of the app's public source file, not a launch time; it is
	 * null when the package is not found.
	 */
	public Date getLastAppLaunchTimeForPackage(String packageName) 
	{
	   
		Date date = null;
		
	    try
	    {
	        ApplicationInfo appInfo = pManager.getApplicationInfo(
	                packageName, 0);
	        final File sAppFileSrc = new File(appInfo.publicSourceDir);
	        date = new Date(sAppFileSrc.lastModified());
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	date = null;
	    }
	    
	    return date;
	}
	
	public boolean FillInstallationData()
	{
		if(!mInstalledAppInfo.isEmpty())
		{
			mInstalledAppInfo.clear();
		}
		
		try
		{
			List<ApplicationInfo> packagess;
			packagess = pManager.getInstalledApplications(0);
			
			for(int i=0;i<packagess.size();i++)
			{
				final ApplicationInfo pack = packagess.get(i);
				
				if(!CleandroidMain.isInvalidPackage(pManager, pack))
				{
					String packageName = pack.packageName;
						
					String appName = "";
					Drawable appIcon = null;
					long days = 0;
					Date appLastDate = new Date();
					String v = "";
					AppSize appSize = new AppSize(0,0,0);
					
					appName = pack.loadLabel(instance.getPackageManager()).toString();
					
					appLastDate = getLastAppLaunchTimeForPackage(packageName);
					// Whole days from that file date to now, passed to InstalledAppInfo as the
					// value the comparator sorts on.
					days = CleandroidMain.daysBetween(appLastDate, Calendar.getInstance().getTime());
						
					InstalledAppInfo pi = new InstalledAppInfo(null, instance, appName, packageName, v, days, appIcon, appSize, true, false, true, null, null);
					
					mInstalledAppInfo.add(pi);
				}
			}
		}catch(Exception e)
	    {
			// Any exception aborts the scan and returns false, leaving the list partly filled and
			// unsorted; doSomethingRepeatedly ignores the result and still summarises it.
			Crashlytics.logException(e);
	    	return false;
	    }
		
		Collections.sort(mInstalledAppInfo, sIdleComparator);
		
		return true;
	}
	
	/**
	 * Orders entries by lastLaunchDay, largest first. For 90 and 10 the difference is 80, which is
	 * positive, so compare returns -1 and the 90-day app sorts ahead.
	 */
	private static final Comparator<Object> sIdleComparator = new Comparator<Object>() 
			{ 
				public int compare(Object ob1, Object ob2) 
				{
					InstalledAppInfo insApp1 = (InstalledAppInfo) ob1;
					InstalledAppInfo insApp2 = (InstalledAppInfo) ob2;
					
					long ret = (insApp1.lastLaunchDay - insApp2.lastLaunchDay); 
					if(ret == 0)
					{
						return 0;
					}else if(ret > 0)
					{
						return -1;
					}
					else
						return 1; 
		        } 
			};
	
	
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> 
	{
		@Override
		protected Long doInBackground(URL... urls) 
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);	
			// The idle reminder defaults to on; when it is off, the task only stops the service.
			Boolean onoff = prefs.getBoolean("appman_idlerem", true);
			if(onoff)
			{
				UtilService.startIdle(instance);
				doSomethingRepeatedly();
			}
			
			return (long) 0;
		}
		protected void onPostExecute(Long result) 
		{
			stopSelf();
		}
	}
}
