/*
 * Copies an app's installed APK to external storage and then posts a notification naming the app;
 * the service is started with that app's package name under the "newpackage" extra. onStartCommand
 * stores the intent, and a DoBackgroundTask captures it and, off the main thread, checks the
 * "appman_autobackup" preference (on if unset) before calling doSomethingRepeatedly. That method
 * runs BackupPackage, which builds the target path and calls copyFile, and the task stops the
 * service when it finishes. Every step uses the static instance, set in onCreate and
 * onStartCommand, as its context.
 */
package com.jalverel.cleandroid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ServiceBackup extends Service{
	private final IBinder binder = new MyBinder();
	/**
	 * Static, so isInstanceCreated can tell other classes whether a service object has been
	 * created in this process.
	 */
	static Context instance = null;
	Object iConnectivityManager = null;
	Intent inten = null;
	Typeface font_xolonium = null;
	
	public static final String newPackageName = "newpackage";
	private static final String outputBackupPrefix = "/CleanDroid/App_Backup/";
	private static final String outputBackupSuffix = ".apk";
	
	public static boolean isInstanceCreated() {
	       return instance != null;  
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
	
	@Override
	public void onCreate() {
	    instance = this;
	}
	
	
	public class MyBinder extends Binder {
		ServiceBackup getService() { 
	            return ServiceBackup.this;
	        }
	    }
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		instance = this;
		// Read by the field initializer of the next DoBackgroundTask, so it must be set before
		// that task is built.
		inten = intent;
		try{
		new DoBackgroundTask().execute(new URL[0]);
		}catch(Exception e){
			Crashlytics.logException(e);
		}
		// With START_STICKY, a restart after the process is killed can deliver a null intent;
		// doSomethingRepeatedly then does nothing.
		return Service.START_STICKY;
	}
	
	
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {
	    /**
	     * Captured when the task is built, so a later onStartCommand that replaces inten does not
	     * change this task's intent.
	     */
	    private final Intent taskIntent = inten;

	    protected Long doInBackground(URL... urls) {
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
	        if(prefs.getBoolean("appman_autobackup", true)){
	        	doSomethingRepeatedly(taskIntent);
	        }
	        return 0L;
	    }

	    protected void onPostExecute(Long result) {
	    	// Stops the service after every run, whether or not a backup happened.
	    	ServiceBackup.this.stopSelf();
	    }
	}
	
    /**
     * Does nothing for a null intent, and posts no notification when the backup fails. The label
     * lookup falls back to "the new app." if the package can no longer be found.
     */
    private void doSomethingRepeatedly(Intent inten) {
        String opath = null;
    	if(inten != null){
            String packName = inten.getStringExtra(newPackageName);
            opath = (BackupPackage(packName));
            
            if(opath != null){
            	
            	String toastPrefix = instance.getResources().getString(R.string.uninstaller_backup_success_toast);
            	String appName = "the new app.";
            	try {
            		appName = instance.getPackageManager().getApplicationInfo(packName, 0).loadLabel(instance.getPackageManager()).toString();
            	} catch(PackageManager.NameNotFoundException e){};

            	String message = toastPrefix + " " + appName + "\n";
            	UtilService.MakeNotificationBackUp(instance, message);
            }
    	}
		return;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
   
	 /**
	  * Here inputPath is the source file, inputFile is the destination file and outputPath is its
	  * directory, which is created first. The copy runs in 1024-byte chunks until read returns -1,
	  * and true is returned only when both streams were closed without an exception.
	  */
	 private static boolean copyFile(String inputPath, String inputFile, String outputPath) {
           
	        boolean retval = false;
	        InputStream in = null;
	        OutputStream out = null;
	        try {
	           
	            //create output directory if it doesn't exist
	            File dir = new File (outputPath);
	            if (!dir.isDirectory()){ 
	            	dir.mkdirs(); 
	            }
	            
	            
	            in = new FileInputStream(inputPath);        
	            out = new FileOutputStream(inputFile);

	            byte[] buffer = new byte[1024];
	            int read;
	            while ((read = in.read(buffer)) != -1) {
	              out.write(buffer, 0, read);
	            }
	            in.close();
	            in = null;

	            // write the output file
	            out.flush();
	            out.close();
	            out = null;        
	           
	            //return success
	            retval = true;  

	        } 
	        catch (FileNotFoundException fnfe1) {
	            Log.e("tag", fnfe1.getMessage());
	        }
	        catch (Exception e) {; 
	            retval = false;
	        }
	    	return retval;
	    }

	    /**
	     * The APK that ApplicationInfo.sourceDir names; null for an unknown package.
	     */
	    private String validPath (String pkName) {
	    	try {
	    		return instance.getPackageManager().getApplicationInfo(pkName, 0).sourceDir;
	    	} catch (PackageManager.NameNotFoundException e) {
	    		return null;
	    	}
	    }	
	
	    /**
	     * Returns the backup file path, or null. For a package unknown to the package manager the
	     * label lookup returns null, so copyFile never receives the null source that validPath
	     * gives for such a package. For example, package "com.example.notes" with label "Notes"
	     * and version "1.2" is copied to <external
	     * storage>/CleanDroid/App_Backup/com.example.notes/Notes_1.2.apk.
	     */
	    String BackupPackage(String pkName){
	    	String inputFile = validPath(pkName);
	    	PackageManager pm = instance.getPackageManager();
	    	String ouputFile = null;	    	


	    	String appName;
	    	try{
	    		appName = pm.getApplicationInfo(pkName,0).loadLabel(pm).toString();
	    	}catch(PackageManager.NameNotFoundException e){
	    		return ouputFile;
	    	}
	    	    	
	    	// Stays empty if the package info lookup fails, which gives a name like "Notes_.apk";
	    	// a null versionName becomes the text "null" in the name.
	    	String versionName="";
	    			    	
	    	try{
	    		versionName = pm.getPackageInfo(pkName, 0).versionName;
	    	}catch(PackageManager.NameNotFoundException e){

	    	}

	    	
	    	String outputPathOg = Environment.getExternalStorageDirectory().getAbsolutePath() + outputBackupPrefix + pkName;
	    	String outputFileOg = (outputPathOg + "/" + appName + "_" + versionName + outputBackupSuffix);
	    	
	    	//copy the apk
	    	boolean success = (copyFile(inputFile, outputFileOg, outputPathOg));

	    	if(((!success))){
	    		ouputFile = null;
	    		return ouputFile;
	    	}else{
	    		ouputFile = outputFileOg;
	    		return ouputFile;
	    	}					    	    				
	    }
	    

}
