// Stand-in for the Parse backend library, which no registry serves here. It keeps the settings it
// is given; no server is contacted.
package com.parse;

import android.content.Context;

public class Parse {

	private static boolean localDatastore;
	private static String applicationId;
	private static String clientKey;

	private Parse() {}

	public static void enableLocalDatastore(Context context) {
		// This only sets a flag; no local datastore is created on the device.
		localDatastore = true;
	}

	public static void initialize(Context context, String appId, String key) {
		applicationId = appId;
		clientKey = key;
	}
}
