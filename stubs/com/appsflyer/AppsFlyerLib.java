// Stand-in for the AppsFlyer attribution library, which no registry serves here. It keeps the keys
// and the conversion listener it is given and reports nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {

	private static String key;
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	private String senderId;
	private AppsFlyerConversionListener conversionListener;
	private boolean tracking;

	private AppsFlyerLib() {}

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
	}

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void enableUninstallTracking(String senderId) {
		this.senderId = senderId;
	}

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
		key = devKey;
		conversionListener = listener;
		return this;
	}

	/**
	 * Only a flag is set here, whereas the real call starts reporting the app's launches.
	 */
	public void startTracking(Application application, String devKey) {
		key = devKey;
		tracking = true;
	}
}
