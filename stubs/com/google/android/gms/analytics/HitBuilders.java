// Stand-in for the Google Analytics v4 hit builders, which no registry serves here. The app sets no
// parameters on its screen-view builder, so build() returns an empty parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	private HitBuilders() {}

	public static class AppViewBuilder {

		public AppViewBuilder() {}

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
