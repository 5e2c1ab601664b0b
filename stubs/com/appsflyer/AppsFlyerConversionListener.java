// Stand-in for the AppsFlyer attribution library's conversion callback (no registry serves it here);
// the stand-in library never calls it.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
	void onInstallConversionDataLoaded(Map<String, String> conversionData);

	void onAppOpenAttribution(Map<String, String> attributionData);

	void onInstallConversionFailure(String error);

	void onAttributionFailure(String error);
}
