// Stand-in for the Parse installation record, which no registry serves here. There is one current
// installation; saving it in the background contacts no server.
package com.parse;

public class ParseInstallation {

	private static ParseInstallation current;

	private ParseInstallation() {}

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (current == null) {
			current = new ParseInstallation();
		}
		return current;
	}

	public void saveInBackground() {
	}
}
