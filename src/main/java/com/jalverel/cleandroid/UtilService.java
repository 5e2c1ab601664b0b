/*
 * Schedules and cancels the app's background jobs and posts their result notifications. A start
 * method reads the chosen interval from shared preferences and a string-array resource, then sets
 * a one-shot ELAPSED_REALTIME_WAKEUP alarm that fires the job's broadcast receiver. A stop method
 * cancels that PendingIntent and stops the job's service. Start and stop rebuild an identical
 * PendingIntent (request code 0, no flags, same component), which is what lets cancel find the
 * alarm. Each notification method tries NotificationCompat first, falls back to the older
 * Notification API if that throws, and posts under a fixed ID.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

/**
 * The class-level target only silences API-level lint; cleanClipboard still checks SDK_INT at run
 * time before using the Honeycomb clipboard classes.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UtilService {
	
	/**
	 * Each feature posts under its own ID, so a new notification replaces the previous one of the
	 * same feature without touching the others.
	 */
	public static int NOTIFICATION_ID_IDLE = 23;  
	public static int NOTIFICATION_ID_BOOST = 24; 
	public static int NOTIFICATION_ID_CLEAN = 25; 
	public static int NOTIFICATION_ID_BACKUP = 26; 
	
	//start cancels any previous schedule first; called from ServiceClean itself it must not stop that service
	public static void startClean(Context cont){
		if(!(cont instanceof ServiceClean))
			stopClean(cont);
		PendingIntent alarmIntent;
		AlarmManager alarams;
		Long timePeriod;
		try {
			Intent activate = new Intent(cont, AlarmClean.class);
			alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
			alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
	        //----Get user settings
			SharedPreferences pre = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
			//get index value from sched
			int pos= SettPreference.LoadSharedOpts(1, cont,pre);
			// Option 1 supplies the position the user chose and array 2 the matching interval
			// strings; an out-of-range position or non-numeric entry throws, and the catch returns
			// without setting any alarm.
			String[] valArr = cont.getResources().getStringArray(SettPreference.getArrayResId(2, cont));
			int val = Integer.parseInt(valArr[pos]);
			
			timePeriod = (long) 86400000;//one day
			// The entry is read three ways: negative means 15 minutes, above 50 it is
			// milliseconds, otherwise days. Example: 3 gives 3 × 86,400,000 = 259,200,000 ms,
			// while 0 gives 0, so the alarm is due at once.
			if(val<0){
				timePeriod = (long) 900000;
			}else{
				if(val>50){//value in milliseconds
					timePeriod = (long) (val*1);
				}else{//value in days
					// The cast applies to val before the multiplication, so the product is a long
					// and 30 days (2,592,000,000 ms) does not overflow int.
					timePeriod = (long) val*86400000;
				}
			}
		}catch(Exception e){
			return;
		}
		// set would also replace an alarm for the same PendingIntent; the explicit cancel clears
		// it even if set then fails.
		try{alarams.cancel(alarmIntent);}catch(Exception e){}
		try{
	    	// One-shot alarm counted from elapsed time since boot, including sleep, and it wakes
	    	// the device; the next run exists only if startClean is called again.
	    	alarams.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() +timePeriod,alarmIntent);
		}catch(Exception e){}
    }
    
    /**
     * Cancels the alarm and stops ServiceClean, repeating the pair three times; each attempt has
     * its own try, so one failure does not skip the rest.
     */
    public static void stopClean(Context cont){
    	Intent activate = new Intent(cont, AlarmClean.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
		AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
		Intent service = new Intent(cont, ServiceClean.class);
		for(int i = 0;i<3;i++){
			try{try{alarams.cancel(alarmIntent);}catch(Exception e){}
	    		cont.stopService(service);
	    	}catch(Exception e){}
		}
    }
	    
    /**
     * Same flow as startClean for the booster, with its own option and array; the instanceof check
     * keeps ServiceBoost from stopping itself when it reschedules.
     */
    public static void startBoost(Context cont){
		if(!(cont instanceof ServiceBoost))
			stopBoost(cont);
		PendingIntent alarmIntent;
		AlarmManager alarams;
		Long timePeriod;
		try {
			Intent activate = new Intent(cont, AlarmBoost.class);
			alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
			alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
	        //----Get user settings
			SharedPreferences pre = cont.getSharedPreferences("Cleandroid_pref",Context.MODE_PRIVATE);
			//get index value from sched
			int pos= SettPreference.LoadSharedOpts(2, cont,pre);
			String[] valArr = cont.getResources().getStringArray(SettPreference.getArrayResId(4, cont));
			long val = Long.parseLong(valArr[pos]);
			
			timePeriod = (long) 900000;//fifteen minutes
			// Entries from -899 to -1 encode minutes offset by 55: -85 gives (85 - 55) × 60,000 =
			// 1,800,000 ms, thirty minutes. -1000 switches to screen detection, and any other
			// value, including negatives at or below -900, is used unchanged as milliseconds.
			if(val<0 && val >-900){//encoded minutes
				timePeriod = (long) (((-1*val)-55)*60000);
			}else if(val==-1000){//trigger
				// Returns before the alarm code, so this mode relies on ScreenService alone; when
				// called from outside ServiceBoost, the stopBoost call above has already cancelled
				// any booster alarm.
				startScreenDetect(cont);
				return;
			}else{//default
				timePeriod = val;
			}
		}catch(Exception e){
			return;
		}
		try{alarams.cancel(alarmIntent);}catch(Exception e){}
		try{
	    	alarams.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() +timePeriod,alarmIntent);
		}catch(Exception e){}
    }
    
    /**
     * Stops ScreenService first so each start request begins from a stopped service.
     */
    static void startScreenDetect(Context cont){
    	stopScreenDetect(cont);
    	try{
    		Intent i = new Intent(cont,ScreenService.class);
    		cont.startService(i);
    	}catch(Exception e){}
    }//startdetect
    
    static void stopScreenDetect(Context cont){
    	try{
    		Intent i = new Intent(cont,ScreenService.class);
    		cont.stopService(i);
    	}catch(Exception e){}
    }//stopdetect
    
    /**
     * Also stops screen detection, since the trigger mode uses ScreenService in place of an alarm;
     * the cancel and stop loop mirrors stopClean.
     */
    public static void stopBoost(Context cont){
    	stopScreenDetect(cont);
    	Intent activate = new Intent(cont, AlarmBoost.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
		AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
		Intent service = new Intent(cont, ServiceBoost.class);

		for(int i = 0;i<3;i++){
			try{try{alarams.cancel(alarmIntent);}catch(Exception e){}
				cont.stopService(service);
			}catch(Exception e){}
		}
    }
    
    /**
     * Reads no preferences and cancels nothing first; AlarmManager.set replaces any alarm already
     * set for the same PendingIntent. 10 × 86,400,000 = 864,000,000 ms fits in int before the
     * cast.
     */
    public static void startIdle(Context cont){
		try{
			Intent activate = new Intent(cont, AlarmIdleApps.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
			AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
	    	//run again after 10 days
	    	alarams.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + (long)(10*86400000),alarmIntent);
		}catch(Exception e){}
    }
    
    /**
     * Mirrors stopClean for the idle-apps job, stopping ServiceIdleApps.
     */
    public static void stopIdle(Context cont){
    	Intent activate = new Intent(cont, AlarmIdleApps.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(cont, 0, activate, 0);
		AlarmManager alarams = (AlarmManager) cont.getSystemService(Context.ALARM_SERVICE);
		Intent service = new Intent(cont, ServiceIdleApps.class);

		for(int i = 0;i<3;i++){
			try{try{alarams.cancel(alarmIntent);}catch(Exception e){}
				cont.stopService(service);
			}catch(Exception e){}
		}
    }
    
    
    /**
     * The collapsed view shows the app name as title and the feature label plus summary as text;
     * expanding shows only the summary, and tapping opens AppController.
     */
    public static void MakeNotificationIdle(Context cont,String summ){
    	CharSequence NotificationTicket=cont.getResources().getString(R.string.app_name);
        CharSequence NotificationTitle = cont.getResources().getString(R.string.pref_appman_idleapps)+": "+summ;;
        CharSequence NotificationContent = summ;;
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
 	    notificationIntent.setClass(cont.getApplicationContext(), AppController.class);
 	    PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext() , 0, notificationIntent , 0);
 	   Notification notification = null;
       NotificationManager myNotificationManager = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
       try{
 		  // If the compat builder throws, the catch below builds the notification with the older
 		  // constructor and setLatestEventInfo, using the same texts and tap intent.
 		  NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(cont) 
 	       .setSmallIcon(R.drawable.ic_launcher) 
 	       .setContentText(NotificationTitle) 
 	       .setContentTitle(NotificationTicket);
 	       Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(), R.drawable.ic_launcher);
 	       mBuilder.setLargeIcon(largeIcon);
 	       //Make expandable
 	       NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
 	       bigTextStyle.bigText(NotificationContent);
 	       mBuilder.setStyle(bigTextStyle);
 	       //------------expandable end
 	       mBuilder.setContentIntent(contentIntent);
 	       notification = mBuilder.build();
 		}catch(Exception e){
 			try{
 				notification= new Notification(R.drawable.ic_launcher,NotificationTicket,0);
 				notification.setLatestEventInfo(cont.getApplicationContext(),NotificationTitle,NotificationContent,contentIntent);
 			}catch(Exception en){}
 		}
       myNotificationManager.notify(NOTIFICATION_ID_IDLE,notification);
	}
    
    /**
     * Same construction as MakeNotificationIdle, with the booster label and a tap intent that
     * opens BoosterActivity.
     */
    public static void MakeNotificationBoost(Context cont,String summ){
    	CharSequence NotificationTicket=cont.getResources().getString(R.string.app_name);
        CharSequence NotificationTitle = cont.getResources().getString(R.string.button_booster)+": "+summ;;
        CharSequence NotificationContent = summ;
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
 	    notificationIntent.setClass(cont.getApplicationContext(), BoosterActivity.class);
 	    PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext() , 0, notificationIntent , 0);
 	   Notification notification = null;
       NotificationManager myNotificationManager = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
       try{
 		  NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(cont) 
 	       .setSmallIcon(R.drawable.ic_launcher) 
 	       .setContentText(NotificationTitle) 
 	       .setContentTitle(NotificationTicket);
 	       Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(), R.drawable.ic_launcher);
 	       mBuilder.setLargeIcon(largeIcon);
 	       //Make expandable
 	       NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
 	       bigTextStyle.bigText(NotificationContent);
 	       mBuilder.setStyle(bigTextStyle);
 	       //------------expandable end
 	       mBuilder.setContentIntent(contentIntent);
 	       notification = mBuilder.build();
 		}catch(Exception e){
 			try{
 				notification= new Notification(R.drawable.ic_launcher,NotificationTicket,0);
 				notification.setLatestEventInfo(cont.getApplicationContext(),NotificationTitle,NotificationContent,contentIntent);
 			}catch(Exception en){}
 		}
       myNotificationManager.notify(NOTIFICATION_ID_BOOST,notification);
	}
    
    /**
     * Unlike the other builders, the whole body sits in an outer try, so any failure, including
     * one in notify, is dropped silently. FLAG_ACTIVITY_SINGLE_TOP makes a CleandroidMain already
     * at the top of the stack receive the tap through onNewIntent instead of a new instance
     * opening.
     */
    public static void MakeNotificationClean(Context cont,String summ){
    	try{
	    	CharSequence NotificationTicket=cont.getResources().getString(R.string.app_name);
	        CharSequence NotificationTitle = cont.getResources().getString(R.string.pref_cat_cleaner)+": "+summ;;
	        CharSequence NotificationContent = summ;
	        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	 	    notificationIntent.setClass(cont.getApplicationContext(), CleandroidMain.class);
	 	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	 	    PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext() , 0, notificationIntent , 0);
	 	   Notification notification = null;
	       NotificationManager myNotificationManager = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
	       try{
	 		  NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(cont) 
	 	       .setSmallIcon(R.drawable.ic_launcher) 
	 	       .setContentText(NotificationTitle) 
	 	       .setContentTitle(NotificationTicket);
	 	       Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(), R.drawable.ic_launcher);
	 	       mBuilder.setLargeIcon(largeIcon);
	 	       //Make expandable
	 	       NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
	 	       bigTextStyle.bigText(NotificationContent);
	 	       mBuilder.setStyle(bigTextStyle);
	 	       //------------expandable end
	 	       mBuilder.setContentIntent(contentIntent);
	 	       notification = mBuilder.build();
	 		}catch(Exception e){
	 			try{
	 				notification= new Notification(R.drawable.ic_launcher,NotificationTicket,0);
	 				notification.setLatestEventInfo(cont.getApplicationContext(),NotificationTitle,NotificationContent,contentIntent);
	 			}catch(Exception en){}
	 		}
	       myNotificationManager.notify(NOTIFICATION_ID_CLEAN,notification);
    	}catch(Exception e){}
	}
    
    /**
     * Backup variant: tapping opens AppController with FLAG_ACTIVITY_SINGLE_TOP, and the result
     * posts under NOTIFICATION_ID_BACKUP.
     */
    public static void MakeNotificationBackUp(Context cont,String summ){
    	CharSequence NotificationTicket=cont.getResources().getString(R.string.app_name);
        CharSequence NotificationTitle = cont.getResources().getString(R.string.pref_appman_backupapps)+": "+summ;;
        CharSequence NotificationContent = summ;
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
 	    notificationIntent.setClass(cont.getApplicationContext(), AppController.class);
 	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
 	    PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext() , 0, notificationIntent , 0);
 	   Notification notification = null;
       NotificationManager myNotificationManager = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);
       try{
 		  NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(cont) 
 	       .setSmallIcon(R.drawable.ic_launcher) 
 	       .setContentText(NotificationTitle) 
 	       .setContentTitle(NotificationTicket);
 	       Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(), R.drawable.ic_launcher);
 	       mBuilder.setLargeIcon(largeIcon);
 	       //Make expandable
 	       NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
 	       bigTextStyle.bigText(NotificationContent);
 	       mBuilder.setStyle(bigTextStyle);
 	       //------------expandable end
 	       mBuilder.setContentIntent(contentIntent);
 	       notification = mBuilder.build();
 		}catch(Exception e){
 			try{
 				notification= new Notification(R.drawable.ic_launcher,NotificationTicket,0);
 				notification.setLatestEventInfo(cont.getApplicationContext(),NotificationTitle,NotificationContent,contentIntent);
 			}catch(Exception en){}
 		}
       myNotificationManager.notify(NOTIFICATION_ID_BACKUP,notification);
	}
    
   /**
    * Overwrites the clipboard with a single space rather than emptying it, so whatever was copied
    * before can no longer be pasted.
    */
   public static void cleanClipboard(Context cont){
	   try{
			  // The framework ClipboardManager and ClipData exist only from Honeycomb on; older
			  // releases get the deprecated text-only manager from the same service name.
			  if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				 ClipboardManager clipBoard = (ClipboardManager)cont.getSystemService(Context.CLIPBOARD_SERVICE);
				 ClipData data = ClipData.newPlainText(" "," ");
				 clipBoard.setPrimaryClip(data);
			  }else{
				  android.text.ClipboardManager clipBoard = (android.text.ClipboardManager) cont.getSystemService(Context.CLIPBOARD_SERVICE);
				  clipBoard.setText(" ");
			  }
	   } catch (Exception e) {}
   }//clipboard
	    
}
