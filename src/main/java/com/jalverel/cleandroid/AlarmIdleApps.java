/*
 * Handles an alarm broadcast by starting ServiceIdleApps, unless the default preference
 * "appman_idlerem" is false. A missing key counts as true.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmIdleApps extends BroadcastReceiver {
	SharedPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getBoolean("appman_idlerem", true) == true) {
			Intent i = new Intent(context.getApplicationContext(), ServiceIdleApps.class);
			context.startService(i);
		}
	}

}
