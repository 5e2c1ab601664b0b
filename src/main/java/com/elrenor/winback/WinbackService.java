/*
 * Static helpers that write Winback's state into the private "elrenor_winback" preferences file.
 * init stores that setup ran plus its flag, and updateUserSegment stores the latest segment.
 */
package com.elrenor.winback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the state of the Winback setup: whether init ran (and with which flag) and the user
 * segment last given. Winback checks the permissions before calling in here. Nothing is sent
 * anywhere; the values stay in the app's preferences.
 */
class WinbackService {

	private static final String PREFS = "elrenor_winback";
	private static final String KEY_INITIALIZED = "initialized";
	private static final String KEY_INIT_FLAG = "init_flag";
	private static final String KEY_USER_SEGMENT = "user_segment";

	/**
	 * Only static methods, so no instances are made.
	 */
	private WinbackService() {}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Sets up the service: records that init ran and the flag Winback passed.
	 */
	static void init(Context context, boolean flag) {
		// Both booleans go in one edit. commit() writes synchronously before returning, so the
		// values are stored when init ends.
		prefs(context).edit()
				.putBoolean(KEY_INITIALIZED, true)
				.putBoolean(KEY_INIT_FLAG, flag)
				.commit();
	}

	/**
	 * Stores the user segment value, replacing the previous one.
	 */
	static void updateUserSegment(Context context, String segment) {
		// A new segment overwrites the old one, and earlier values are not kept.
		prefs(context).edit().putString(KEY_USER_SEGMENT, segment).commit();
	}
}
