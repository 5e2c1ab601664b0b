/*
 * Handles a package named in the "newpackage" extra. After a one-minute wait, it looks the package
 * up in two string-array resources of known leftover paths. If paths are found and the package is
 * no longer installed, it opens CleanLeftOvers with them. DoBackgroundTask runs this, gated by the
 * leftover preference, and stops the service when done.
 */
package com.jalverel.cleandroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import java.net.URL;

public class ServiceLeftOvers extends Service
{
	static Context instance = null;  

	Object iConnectivityManager = null;	
	
	private final IBinder binder = new MyBinder();
	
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
		ServiceLeftOvers getService() 
	    {
			return ServiceLeftOvers.this;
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
		
	    	try
	    	{
	    		// The minute's wait below would hold every serial AsyncTask of the app, so from
	    		// Honeycomb on (where execute() is serial) the task runs on the thread pool.
	    		if(Build.VERSION.SDK_INT >= 11)
	    			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    		else
	    			new DoBackgroundTask().execute();
	    	}catch(Exception e){}	
		
		return START_STICKY;
	}
	
	
	private void doSomethingRepeatedly(Intent taskIntent) 
	{
		try
		{
			Thread.sleep(60000);
		} catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		
		String packName = null;
		try
		{
			// A sticky restart can deliver a null intent; the exception is swallowed and packName
			// stays null, so both lookups return null and nothing opens.
			packName = taskIntent.getStringExtra(newPackageName);
		}
		catch (Exception e)
		{
		}
		
		String[] trashStd = instance.getResources().getStringArray(R.array.trash_standard_list);
		String[] trashAdv = instance.getResources().getStringArray(R.array.trash_advanced_list);
		
		String leftOvers = getLeftOvers(trashStd, packName);
		String ladv = getLeftOvers(trashAdv, packName);
		
		if(ladv != null)
		{
			// Standard and advanced paths are joined with "@@", so "s" and "a" give "s@@a"; with
			// only advanced paths the result is just "a".
			if(leftOvers != null)
				leftOvers += "@@";
			else
				leftOvers = "";
			
			leftOvers += ladv;
		}
		
		try
	    {
			if(leftOvers != null && !isInstalled(packName))
			{
				Intent intent = new Intent(instance, CleanLeftOvers.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("packagename", packName);
				intent.putExtra("cleanpaths", leftOvers);
				instance.startActivity(intent);
			}
	   }catch(Exception e){Crashlytics.logException(e);}
	}
	
	/**
	 * A RuntimeException from the lookup counts as installed, so a failed check shows no prompt.
	 */
	private static boolean isInstalled(String packageName)
	{
		PackageManager pm = instance.getPackageManager();
		boolean app_installed = false;
		try
		{
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		catch (RuntimeException e)
		{
			app_installed = true;
		}
		
		return app_installed;
	}
	
	String getLeftOvers(String stArr[], String pack)
	{
		if(pack != null)
		{
			for(int i=0; i<stArr.length; i++)
			{
				// Matches the whole package field; entries need at least four '#' fields.
				if(stArr[i].startsWith(pack + "#"))
				{
					// Returns the fourth '#' field, so for pack "com.x" the entry
					// "com.x#a#b#/data/x" gives "/data/x"; the first matching entry wins.
					return stArr[i].split("#")[3];
				}
			}
		}
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> 
	{
		/**
		 * Captured when the task is created, so a later start that replaces inten does not change
		 * which package this task handles.
		 */
		private final Intent taskIntent = inten;
		
		@Override
		protected Long doInBackground(URL... urls) 
		{	
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
			Boolean onoff = prefs.getBoolean("appman_appleft", true);
			if(onoff)
				doSomethingRepeatedly(taskIntent);
			
			return (long) 0;
		}
		protected void onPostExecute(Long result) 
		{
			stopSelf();
		}
	}
	
	public static final String newPackageName = "newpackage";
}
