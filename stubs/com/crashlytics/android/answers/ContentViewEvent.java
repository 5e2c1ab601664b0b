// Stand-in for the Answers content-view event (Crashlytics/Fabric, not served here): it holds what it is given.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class ContentViewEvent {

	final Map<String, String> attributes = new HashMap<String, String>();

	public ContentViewEvent putContentName(String name) {
		attributes.put("contentName", name);
		return this;
	}

	public ContentViewEvent putContentType(String type) {
		attributes.put("contentType", type);
		return this;
	}

	public ContentViewEvent putContentId(String id) {
		attributes.put("contentId", id);
		return this;
	}
}
