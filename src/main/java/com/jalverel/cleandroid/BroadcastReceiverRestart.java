/*
 * After boot, restarts the clean, boost and idle jobs through UtilService for each feature whose
 * preference is on; all three default to on. It then rebuilds the home-screen widget so that all
 * four of its buttons have click intents again.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class BroadcastReceiverRestart extends BroadcastReceiver { 
	private SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) 
		{
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs.getBoolean("cleaner_autocleancb", true) == true)
			{
				UtilService.startClean(context);
			}
			if (prefs.getBoolean("booster_autoboost", true) == true)
			{
				UtilService.startBoost(context);
			}
			if (prefs.getBoolean("appman_idlerem", true) == true)
			{
				UtilService.startIdle(context);
			}
			
			
		    // A new RemoteViews carries no click handlers, so each of the four buttons gets its
		    // PendingIntent from AllWidget.buildButtonPendingIntent before pushWidgetUpdate sends
		    // the views.
		    RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout);
            appWidgetView.setOnClickPendingIntent(R.id.widget_button_clean, AllWidget.buildButtonPendingIntent(R.id.widget_button_clean, context));
            appWidgetView.setOnClickPendingIntent(R.id.widget_button_boost, AllWidget.buildButtonPendingIntent(R.id.widget_button_boost, context));
            appWidgetView.setOnClickPendingIntent(R.id.widget_button_game, AllWidget.buildButtonPendingIntent(R.id.widget_button_game, context));
            appWidgetView.setOnClickPendingIntent(R.id.widget_button_home, AllWidget.buildButtonPendingIntent(R.id.widget_button_home, context));
            AllWidget.pushWidgetUpdate(context.getApplicationContext() ,appWidgetView);
            
		}
	}

}
