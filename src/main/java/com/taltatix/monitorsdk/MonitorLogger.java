/*
 * A static log for the monitor. Exceptions and the usage-access hint's taps go to the device log
 * under the tag "Monitor". Only the enable tap is also passed on, to the single callback
 * registered through setCallback().
 */
package com.taltatix.monitorsdk;

import android.content.Context;
import android.util.Log;

import com.taltatix.monitorsdk.listeners.MonitorCallback;

/**
 * The monitor's errors and the usage-access hint's taps, to the device log.
 */
public class MonitorLogger {
	private static final String TAG = "Monitor";

	/**
	 * One callback for the whole process. Each set replaces the previous one, and null stops the
	 * forwarding.
	 */
	private static MonitorCallback callback;

	public static void setCallback(MonitorCallback monitorCallback) {
		callback = monitorCallback;
	}

	public static void logException(Exception e) {
		// String.valueOf turns a null message into "null". The stack trace is still logged.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void onUsageAccessEnableClicked(Context context) {
		Log.i(TAG, "usage access hint: enable");
		// Without a registered callback the tap is only logged.
		if (callback != null) {
			callback.onUsageAccessEnableClicked(context);
		}
	}

	public static void onHintCloseClicked() {
		Log.i(TAG, "usage access hint: close");
	}

	public static void onHintBackPressed() {
		Log.i(TAG, "usage access hint: back");
	}
}
