// Stand-in for Firebase Remote Config, which no registry serves here. It serves the defaults XML that it is given
// (<defaultsMap> with <entry><key>..</key><value>..</value></entry>) and fetches nothing new: there is no server, so
// a fetch completes at once (a real Task from play-services-tasks) and there is nothing to activate.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

	private static final String TAG = "FirebaseRemoteConfig";
	private static final long DEFAULT_CACHE_EXPIRATION_SECONDS = 43200;
	private static FirebaseRemoteConfig instance;

	private final Map<String, String> defaults = new HashMap<String, String>();
	private FirebaseRemoteConfigSettings settings;

	private FirebaseRemoteConfig() {}

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
		this.settings = settings;
	}

	public void setDefaults(int resourceId) {
		defaults.clear();
		if (resourceId == 0) {
			return;
		}
		try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
			String tag = null, key = null, value = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
					key = parser.getText();
				} else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
					value = parser.getText();
				} else if (event == XmlPullParser.END_TAG) {
					if ("entry".equals(parser.getName()) && key != null) {
						defaults.put(key, value == null ? "" : value);
						key = value = null;
					}
					tag = null;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "could not read the defaults", e);
		}
	}

	public Task<Void> fetch() {
		return fetch(DEFAULT_CACHE_EXPIRATION_SECONDS);
	}

	public Task<Void> fetch(long cacheExpirationSeconds) {
		// The cache expiration argument is ignored here; in Firebase it decides whether a cached
		// result is reused or the server is asked again.
		return Tasks.forResult(null);
	}

	/** Nothing is ever fetched, so there are no new values to activate. */
	public boolean activateFetched() {
		return false;
	}

	public String getString(String key) {
		String value = defaults.get(key);
		return value == null ? "" : value;
	}
}
