/*
 * Reacts to package install and removal broadcasts by starting a service for the affected package
 * name, each behind a default preference. On install it may start a backup service and a
 * move-to-external-storage service; on removal it may start a leftover-cleanup service.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class BroadcastReceiverInsUnins extends BroadcastReceiver {
	private SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both the added and the install action take this path; the package name is the
		// scheme-specific part of the package: data URI.
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") || intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {
			
			Uri data = intent.getData();
			String pkgName = data.getEncodedSchemeSpecificPart();
			
			// Backup defaults to off, while the mover and leftover checks default to on. The mover
			// also needs external storage to be available.
			if (prefs.getBoolean("appman_autobackup", false) == true)
			{
				Intent i = new Intent(context, ServiceBackup.class);
				i.putExtra("newpackage", pkgName);
				context.startService(i);
				
			}
			if (prefs.getBoolean("appman_mover", true) == true && CleandroidMain.isExternalMemoryAvailable(context))
			{
				Intent i = new Intent(context, ServiceMove.class);
				i.putExtra("newpackage", pkgName);
				context.startService(i);
			}

		} else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			Uri data = intent.getData();
			String pkgName = data.getEncodedSchemeSpecificPart();
			
			if (prefs.getBoolean("appman_appleft", true) == true)
			{
				
				Intent i = new Intent(context, ServiceLeftOvers.class);
				i.putExtra("newpackage", pkgName);
				context.startService(i);
				
			}
		}

	}

}
