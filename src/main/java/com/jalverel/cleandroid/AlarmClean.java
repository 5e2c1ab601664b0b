/*
 * Handles an alarm broadcast by starting ServiceClean, unless the default preference
 * "cleaner_autocleancb" is false. A missing key counts as true.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmClean extends BroadcastReceiver {
	SharedPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getBoolean("cleaner_autocleancb", true) == true) {
			Intent i = new Intent(context.getApplicationContext(), ServiceClean.class);
			context.startService(i);
		}
	}

}
