/*
 * Runs a started, bindable service whose background task calls doSomethingRepeatedly once.
 * onPostExecute does nothing, so the service keeps running afterwards, and START_STICKY asks the
 * system to recreate it if killed.
 */
package com.jalverel.cleandroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import java.net.URL;

public class ServiceGameBooster extends Service
{
	/**
	 * Set on create and on each start; isInstanceCreated reports whether it is non-null.
	 */
	static Context instance = null;  
	
	private final IBinder binder = new MyBinder();
	
	public static boolean isInstanceCreated(){
	     return instance != null;
	}  
	
	public IBinder onBind(Intent arg0) 
	{
		
		return binder;
	}
	
	public class MyBinder extends Binder 
	{
		ServiceGameBooster getService() 
	    {
			return ServiceGameBooster.this;
	    }
	}
	
	public void onCreate() 
	{
		instance = this;  
	}
		
	public int onStartCommand(Intent intent, int flags, int startId) 
	{		
		instance = this;  
	    	try
	    	{
				// Any exception from starting the task is swallowed.
				new DoBackgroundTask().execute();
	    	}catch(Exception e){}	      	    	  
	    
		return START_STICKY;
	}
	
	private void doSomethingRepeatedly() 
	{
		
	}
	
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> 
	{
		@Override
		protected Long doInBackground(URL... urls) 
		{			
			doSomethingRepeatedly();
			
			return (long) 0;
		}
		protected void onPostExecute(Long result) 
		{
		}
	}
}
