// Stand-in for the Google Analytics v4 hit builders, which no registry serves here. The app sets no
// parameters on its screen-view builder, so build() returns an empty parameter map; an event builder's
// build() returns the parameters that were set on it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	private HitBuilders() {}

	public static class AppViewBuilder {

		public AppViewBuilder() {}

		/**
		 * Always empty here. The real screen-view builder also sets the hit type, &t=screenview.
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}

	public static class ScreenViewBuilder extends AppViewBuilder {

		public ScreenViewBuilder() {}
	}

	public static class EventBuilder {

		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder() {}

		public EventBuilder setCategory(String category) {
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			params.put("&el", label);
			return this;
		}

		public EventBuilder setAll(Map<String, String> all) {
			if (all != null) {
				params.putAll(all);
			}
			return this;
		}

		/**
		 * The real builder also adds the hit type &t=event.
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}
}
