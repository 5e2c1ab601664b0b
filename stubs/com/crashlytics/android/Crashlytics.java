// Stand-in for the Crashlytics crash-reporting library, which no registry serves here. Written from
// this app's callers: a caught exception is written to the device log; nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public Crashlytics() {}

	public static void logException(Throwable throwable) {
		Log.w(TAG, "caught exception", throwable);
	}
}
