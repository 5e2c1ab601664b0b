/*
 * Holds no state and cannot be instantiated.
 */
package net.dravefen;

import android.content.Context;

/**
 * Entry point of the net.dravefen library, which the app starts only in its "cleandroid_with_sdk"
 * flavour. The library's other classes (an EULA popup shown on a resumed activity, scheduled
 * engagement jobs, telemetry files) stay out of this build, so start only records in the app's
 * preferences when the library was last started.
 */
public final class Algebra {

	private static final String PREFS = "net_dravefen_algebra";

	private Algebra() {}

	public static void start(Context context) {
		// Writes the current wall-clock time in milliseconds under "last_start" in the private
		// "net_dravefen_algebra" file, replacing the previous value. commit() writes synchronously
		// and blocks the caller until the disk write ends. Its result is not checked.
		context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong("last_start", System.currentTimeMillis())
				.commit();
	}
}
