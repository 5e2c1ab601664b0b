/*
 * On each broadcast it receives, checks the Wi-Fi network's state and reports a connection to
 * WIfiActivity.
 */
package com.jalverel.cleandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Enabled by WIfiActivity during a Wi-Fi reset: tells it that Wi-Fi is connected again.
 */
public class WifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null where the device has no Wi-Fi network entry, and then nothing is reported.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only ever sets true, so a disconnect leaves the flag as it was.
		if (wifi != null && wifi.isConnected())
			WIfiActivity.setmSucceed(true);
	}
}
