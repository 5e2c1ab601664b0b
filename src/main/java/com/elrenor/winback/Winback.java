package com.elrenor.winback;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Winback {

	public static final String VERSION_NAME = "1.1.8";
	public static final int VERSION_CODE = 1010;
	public static final String REFERRER_WINBACK = "elrenor_winback";

	/**
	 * Each entry is checked by enforcePermissions before any service call; adding a permission
	 * here makes init and updateUserSegment throw until the manifest declares it.
	 */
	private static final List<String> REQUIRED_PERMISSIONS = Arrays.asList(new String[] {
			"android.permission.INTERNET",
			"android.permission.RECEIVE_BOOT_COMPLETED"});

	private Winback() {}

	/**
	 * ensure that a bunch of permissions are in place
	 */
	private static void enforcePermissions(Context c) {
		for (String perm:REQUIRED_PERMISSIONS) {
			// Throws SecurityException with this message when the permission is not held, so
			// nothing after it runs.
			c.enforceCallingOrSelfPermission(perm, 
					String.format("Engage SDK requires permission %s, please add it in the Manifest.", perm));
		}
	}

	/**
	 * Checks the permissions and sets up the service
	 */
	public final static void init(Context context) {
		// Checked first so WinbackService is never started without the permissions.
		enforcePermissions(context);
		WinbackService.init(context, false);
	}

	/**
	 * Checks the permissions and updates the user segment value
	 */
	public final static void updateUserSegment(Context c, String segment) {
		enforcePermissions(c);
		WinbackService.updateUserSegment(c, segment);
	}
}
