// Stand-in for the AppsFlyer attribution library, which no registry serves here. It keeps the key
// it is given and reports nothing.
package com.appsflyer;

public class AppsFlyerLib {

	private static String key;

	private AppsFlyerLib() {}

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
	}
}
