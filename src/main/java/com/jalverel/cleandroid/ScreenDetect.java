/*
 * Restarts ServiceBoost each time the screen turns off, passing a "screen_state" extra of true,
 * but only while the default preference "booster_autoboost" is on (true if unset). Other broadcast
 * actions are ignored.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ScreenDetect extends BroadcastReceiver{
	private boolean screenOff = true;
	private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
    	prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs.getBoolean("booster_autoboost", true)){
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            screenOff = true;

            Intent i = new Intent(context, ServiceBoost.class);
            i.putExtra("screen_state", screenOff);
            // A started instance that is still running is stopped first, so the following start
            // begins a fresh run.
            try{context.stopService(i);
            	}catch(Exception e){
            }
            context.startService(i);
            }
        }
    }

}
