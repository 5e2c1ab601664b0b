// Stand-in for the Answers analytics kit of Crashlytics/Fabric, which no registry serves here. It keeps the events it
// is given in memory and sends nothing.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

	private static Answers instance;
	final List<Object> events = new ArrayList<Object>();

	public Answers() {
		instance = this;
	}

	public static synchronized Answers getInstance() {
		if (instance == null) {
			instance = new Answers();
		}
		return instance;
	}

	public void logContentView(ContentViewEvent event) {
		events.add(event);
	}

	public void logCustom(CustomEvent event) {
		events.add(event);
	}
}
