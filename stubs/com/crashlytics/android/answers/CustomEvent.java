// Stand-in for the Answers custom event (Crashlytics/Fabric, not served here): a name and the attributes given.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {

	final String name;
	final Map<String, String> attributes = new HashMap<String, String>();

	public CustomEvent(String name) {
		this.name = name;
	}

	public CustomEvent putCustomAttribute(String key, String value) {
		attributes.put(key, value);
		return this;
	}
}
