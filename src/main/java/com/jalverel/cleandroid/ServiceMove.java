/*
 * Offers to move a newly reported app to external storage. DoBackgroundTask checks the mover
 * preference, then doSomethingRepeatedly reads the package name from the "newpackage" extra of the
 * latest start intent. If IsAppMoveable accepts it, MovableApp opens with that name. The service
 * stops itself when the task ends.
 */
package com.jalverel.cleandroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import java.net.URL;

public class ServiceMove extends Service
{
	static Context instance = null;  
	PackageManager pManager;
	Object iConnectivityManager = null;	
	private final IBinder binder = new MyBinder();
	Intent inten = null;
	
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
		ServiceMove getService() 
	    {
			return ServiceMove.this;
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
		
		pManager = instance.getPackageManager();
		
	    	try
	    	{
	         new DoBackgroundTask().execute();
	    	}catch(Exception e){}	
		
		return START_STICKY;
	}
	
	
	private void doSomethingRepeatedly() 
	{
		// A sticky restart can deliver a null intent, and then no check is made.
		if(inten != null)
		{
			String packName = inten.getStringExtra(newPackageName);
			if(IsAppMoveable(packName))
			{
				try
		   	    {
		   			Intent intent = new Intent(instance, MovableApp.class);
		   			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   			// The package name is sent under the "cleanpaths" key.
		   			intent.putExtra("cleanpaths", packName);
		   			instance.startActivity(intent);
		   	   }catch(Exception e){Crashlytics.logException(e);}
			}
		}
	}
	
	/**
	 * Returns false when the package is not found. An app already on external storage counts as
	 * movable. An internal app is movable only if it is neither forward-locked nor a system app
	 * and declares the external or auto install location. So an internal user app declaring auto
	 * qualifies, and one declaring internalOnly does not.
	 */
	private boolean IsAppMoveable(String pkgName)
    {
    	ApplicationInfo info1 = null;
    	PackageInfo pkgInfo = null;
		try
		{
			info1 = pManager.getApplicationInfo( pkgName, 0 );
			pkgInfo = pManager.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
		
        //determine whether this package is movable; apps already on external storage always are
        boolean isMoveDisable = 
              ((info1.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0)
            && (((info1.flags & 0x100000) != 0) // forward-locked
            || ((info1.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            || pkgInfo == null //whether this package is available among all installed packages
            || (pkgInfo.installLocation != PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL 
                && pkgInfo.installLocation != PackageInfo.INSTALL_LOCATION_AUTO));
        
        return !isMoveDisable;
    }
		
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> 
	{
		@Override
		protected Long doInBackground(URL... urls) 
		{	
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
			Boolean onoff = prefs.getBoolean("appman_mover", true);
			if(onoff)
				doSomethingRepeatedly();
			
			return (long) 0;
		}
		protected void onPostExecute(Long result) 
		{
			stopSelf();
		}
	}
	
	public static final String newPackageName = "newpackage";
}
