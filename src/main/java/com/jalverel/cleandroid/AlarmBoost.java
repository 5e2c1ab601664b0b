/*
 * Handles an alarm broadcast by starting ServiceBoost, unless the default preference
 * "booster_autoboost" is false. A missing key counts as true.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmBoost extends BroadcastReceiver {
	SharedPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (pref.getBoolean("booster_autoboost", true) == true) {
			Intent i = new Intent(context.getApplicationContext(), ServiceBoost.class);
			context.startService(i);
		}
	}

}
