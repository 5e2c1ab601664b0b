// Stand-in for the settings of Firebase Remote Config, which no registry serves here: it holds the developer-mode flag.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

	private final boolean developerModeEnabled;

	private FirebaseRemoteConfigSettings(Builder builder) {
		developerModeEnabled = builder.developerModeEnabled;
	}

	public boolean isDeveloperModeEnabled() {
		return developerModeEnabled;
	}

	public static class Builder {
		private boolean developerModeEnabled;

		public Builder setDeveloperModeEnabled(boolean enabled) {
			developerModeEnabled = enabled;
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings(this);
		}
	}
}
