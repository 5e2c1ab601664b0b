/*
 * Runs as a started service whose lifetime bounds one runtime ScreenDetect registration for
 * screen-off broadcasts.
 */
package com.jalverel.cleandroid;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps ScreenDetect registered for screen-off while auto boost runs in trigger mode: a receiver
 * declared in the manifest never gets ACTION_SCREEN_OFF, so it is registered at run time here
 * and unregistered when the service stops.
 */
public class ScreenService extends Service {

	private ScreenDetect mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new ScreenDetect();
		// onCreate runs once per service instance, so repeated starts do not register the receiver
		// twice.
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
}
