/*
 * Kills background apps and reports in a notification how much memory they held. onStartCommand
 * records whether the start came from a widget and runs DoBackgroundTask. A non-widget start runs
 * doSomethingRepeatedly only when "booster_autoboost" is on, and that method can still return
 * early on the RAM threshold setting; a widget start runs doSomethingRepeatedlyWidget without
 * these checks. Both walk the running processes (API levels up to LOLLIPOP) or up to 30 running
 * services (later levels), skip ignored, system, "android." and own packages, add each process's
 * PSS through getMem and then call TaskInfoItem.Kill.
 */
package com.jalverel.cleandroid;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ServiceBoost extends Service {
	private final IBinder binder = new MyBinder();
	static Context instance = null;
	Object iConnectivityManager = null;
	Intent inten;
	public static final String ISFROMWIDGET = "isfromwidget";
	boolean isFromWidget = false;
	/**
	 * The default preferences, assigned in onStartCommand before the task starts; doInBackground
	 * and doSomethingRepeatedly read this field.
	 */
	SharedPreferences prefs;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
	
	public class MyBinder extends Binder {
        ServiceBoost getService() { 
            return ServiceBoost.this;
        }
    }
	
	public static boolean isInstanceCreated() {
        return instance != null;  
	}
	
	@Override
	public void onCreate() {
	    instance = this;
	    isFromWidget = false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    instance = this;
	    inten = intent;
	    isFromWidget = false;
	    prefs = PreferenceManager.getDefaultSharedPreferences(instance);
	    try{
	    	// On a sticky restart the intent can be null; the catch then leaves isFromWidget
	    	// false.
	    	isFromWidget = intent.getBooleanExtra(ISFROMWIDGET, false);
	    }catch (Exception e){
	    	isFromWidget = false;
	    }
		try{
		//jank hack to support many api versions without hassle	    
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    // From HONEYCOMB on, execute runs tasks one at a time, so the thread-pool executor lets
	    // this task run alongside other tasks.
	    new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,true);
	    }else{					   
	    	new DoBackgroundTask().execute(true);
	    }
		}catch(Throwable t){
			
		}
		return Service.START_STICKY;
	}
	
	/**
	 * Total memory used by the processes with the given pids, in bytes.
	 * @param pids
	 */
	
	private long getMem(int[] pids) {
		// Exceptions are swallowed, which returns whatever was summed so far, or 0 if nothing was;
		// for example, a process with 20480 kB of PSS yields 20,971,520 bytes.
		long memo = 0;
		try{
			ActivityManager am = ((ActivityManager) instance.getSystemService(ACTIVITY_SERVICE));
			Debug.MemoryInfo [] mem = am.getProcessMemoryInfo(pids);
			for (int j = 0; j < mem.length; j++)
				 memo+= mem[j].getTotalPss();
		}catch(Exception e) {
		}
		//getTotalPss() gives the size in kb, convert to bytes
		return memo *1024;
	}
	
  /**
   * Percentage of RAM in use, rounded down. totalMem exists only from JELLY_BEAN, so older levels
   * read /proc/meminfo instead. For example, a total of 2,000,000,000 with 500,000,000 available
   * gives 1,500,000,000 * 100 / 2,000,000,000 = 75.
   */
  @SuppressLint("NewApi")
private int manipulateAndGetRAMPerc(){
      final ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
      actManager.getMemoryInfo(memInfo);
      long total;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			total = memInfo.totalMem;
      else
    	  total = readTotInBytes();


      long available = memInfo.availMem;
      // A total that reads 0 counts as 0 percent used instead of dividing by zero.
      if(total <= 0)
    	  return 0;
      return (int) ((total - available) * 100 / total);
     }
  
  /**
   * Reads only the first line of /proc/meminfo; for example, "MemTotal: 2048000 kB" splits into
   * three parts and gives 2048000 * 1024 = 2,097,152,000 bytes. A read error, or a number outside
   * the int range, returns 0.
   */
  public static long readTotInBytes() {
      String path = "/proc/meminfo";
      String firstLine = null;
      long totalRam = 0;
      try {
          FileReader fileReader = new FileReader(path);
          BufferedReader br = new BufferedReader(fileReader, 8192);
          firstLine = br.readLine();
          String[] parts = firstLine.split("\\s+"); // split on one or more spaces
          for (String item : parts) {
              // Logs each part, using the whole line as the tag.
              Log.i(firstLine, item+"\t");
          }
          // Total Memory is the second "part" of the first line, in kb
          totalRam = Integer.valueOf(parts[1]) * 1024L;
          br.close();

      } catch (IOException |NumberFormatException e) {
          totalRam = 0;
      }
      return totalRam;

  }
	

	private void doSomethingRepeatedly() {
	    ActivityManager am = (ActivityManager) instance.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		long memoFreed = 0;
		
		SharedPreferences pre = instance.getSharedPreferences("Cleandroid_pref", Context.MODE_PRIVATE);
		// pos indexes valArr, the string array whose entry, parsed as a long, is the boost
		// setting.
		int pos = SettPreference.LoadSharedOpts(2,instance, pre);
		String[] valArr = instance.getResources().getStringArray(SettPreference.getArrayResId(4,instance));
		long val = Long.parseLong(valArr[pos]);
		// negative values are a RAM usage threshold in percent
		if(val < 0 && val > -900){
			val = val * -1;
			int fin = manipulateAndGetRAMPerc();

			if(fin < val)
				return;
				
			
		}
		
		// Up to LOLLIPOP the running-process list is walked; later levels walk the running
		// services instead and also call TaskInfoItem.boost.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
			List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
			for(int i = 0; i < procInfo.size(); i++) {
		      ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
		      // A process "pkg:name" belongs to package "pkg", which is what the checks and Kill take.
		      String pkgName = process.processName.split(":")[0];
		      
		      if(isInIgnoreList(pkgName))
		    		continue;
		      if(isSystemPackage(pkgName))
		    	  continue;
		      if(pkgName.startsWith("android."))
		    	  continue;
		      if(pkgName.equals(instance.getPackageName()))
		    	  continue;
			  

			  int[] mPid = new int[1];
			  mPid[0] = process.pid;
			  
			  // Measured before the kill, while the pid still exists.
			  memoFreed += getMem(mPid);
			  				  
			  TaskInfoItem.Kill(instance, am, pkgName);
			}
		}else{
			// At most 30 services are returned, and a package with several running services is
			// measured and killed once per service.
			List<ActivityManager.RunningServiceInfo> servInfo = am.getRunningServices(30);
			for(int i = 0; i < servInfo.size(); i++) {
				ActivityManager.RunningServiceInfo rserv = servInfo.get(i);
				ComponentName serviceCMP = rserv.service;
				String pkgName = serviceCMP.getPackageName();
				
				 if(isInIgnoreList(pkgName))
					 continue;
				 if(isSystemPackage(pkgName))
			    	  continue;
			      if(pkgName.startsWith("android."))
			    	  continue;
			      if(pkgName.equals(instance.getPackageName()))
			    	  continue;
				  
				 int[] mPid = new int[1];
				 mPid[0] = rserv.pid;
				  
				 memoFreed += getMem(mPid);
				  				  
				 TaskInfoItem.Kill(instance, am, pkgName);
				
			}
			TaskInfoItem.boost(instance, instance.getPackageManager(), am);
		}
		// The notification is posted unless "booster_boostnotify" is set to false; it reports
		// memoFreed formatted by CleandroidMain.formatSize.
		if(prefs.getBoolean("booster_boostnotify", true))
			UtilService.MakeNotificationBoost((Context) instance, instance.getResources().getString(R.string.ramboost_toast_boosted) + " " + CleandroidMain.formatSize(memoFreed));
		return;
	}

    public class DoBackgroundTask extends AsyncTask<Boolean, Long, Long> {

        

        @Override
        protected Long doInBackground(Boolean... arg0) {
        	// The autoboost path and the widget path exclude each other: a widget start skips the
        	// preference check and the UtilService.startBoost call.
        	if(prefs.getBoolean("booster_autoboost", true)==true && isFromWidget == false){
        		UtilService.startBoost(instance);
	        	doSomethingRepeatedly();
	        }
        	if(isFromWidget == true)
        		doSomethingRepeatedlyWidget();
			return 0L;
        }


        
        protected void onPostExecute(Long result) {
        	// stopSelf runs after each task ends, whichever path ran.
        	ServiceBoost.this.stopSelf();
        }
	}
    
    boolean isInIgnoreList(String processName){
    	SharedPreferences prefs = instance.getSharedPreferences("Cleandroid_pref", 0);
    	String ignoreList = prefs.getString("Cleandroid_iglisttask", null);    	
    	try{
	    	if(ignoreList != null){
	    		String[] items = ignoreList.split("@@");
	    		for(String s : items){
	    			if(s.equals(processName))
	    				return true;
	    		}
	    	}
    	}catch(Exception e) {
    		return false;
    	}
    	return false;
    }
    
	
	/**
	 * Does the same walk and kills as doSomethingRepeatedly, but with no RAM threshold and no
	 * TaskInfoItem.boost call, and it always posts the notification.
	 */
	private void doSomethingRepeatedlyWidget() {
	    ActivityManager am = (ActivityManager) instance.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		long memoFreed = 0;
		
		if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP){
			List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
			for(int i = 0; i < procInfo.size(); i++) {
		      ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
		      // Everything from the first colon on is dropped, so "com.x:remote" becomes "com.x".
		      String pkgName = process.processName.split(":")[0];
		      
		      if(isInIgnoreList(pkgName))
		    		continue;
		      if(isSystemPackage(pkgName))
		    	  continue;
		      if(pkgName.startsWith("android."))
		    	  continue;
		      if(pkgName.equals(instance.getPackageName()))
		    	  continue;
			  

			  int[] mPid = new int[1];
			  mPid[0] = process.pid;
			  
			  memoFreed += getMem(mPid);
			  				  
			  TaskInfoItem.Kill(instance, am, pkgName);
			}
		}else{
			List<ActivityManager.RunningServiceInfo> servInfo = am.getRunningServices(30);
			for(int i = 0; i < servInfo.size(); i++) {
				ActivityManager.RunningServiceInfo rserv = servInfo.get(i);
				ComponentName serviceCMP = rserv.service;
				String pkgName = serviceCMP.getPackageName();
				
				 if(isInIgnoreList(pkgName))
					 continue;
				 if(isSystemPackage(pkgName))
			    	  continue;
			      if(pkgName.startsWith("android."))
			    	  continue;
			      if(pkgName.equals(instance.getPackageName()))
			    	  continue;
				  
				 int[] mPid = new int[1];
				 mPid[0] = rserv.pid;
				  
				 memoFreed += getMem(mPid);
				  				  
				 TaskInfoItem.Kill(instance, am, pkgName);
				
			}
		}
		UtilService.MakeNotificationBoost((Context) instance, instance.getResources().getString(R.string.ramboost_toast_boosted) + " " + CleandroidMain.formatSize(memoFreed));
	}
	
	/**
	 * Tests the FLAG_SYSTEM bit of ApplicationInfo.flags with a bitwise AND.
	 */
	private boolean isSystemPackage(String pkg){
		try {
	        ApplicationInfo appInfo = instance.getPackageManager().getApplicationInfo(pkg,0);
	        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	    } catch (PackageManager.NameNotFoundException e) {
	    }

	    // unknown packages are treated as system ones and left alone
	    return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		
}
