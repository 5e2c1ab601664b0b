// Stand-in for the Fabric library that starts the Crashlytics kit, which no registry serves here.
// There is no reporting backend: starting the kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	private Fabric() {}

	public static void with(Context context, Object... kits) {
	}
}
