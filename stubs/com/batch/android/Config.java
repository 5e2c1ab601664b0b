// Stand-in for the Batch push library's configuration, which no registry serves here. It holds the
// API key it is made with.
package com.batch.android;

public class Config {

	final String apiKey;

	public Config(String apiKey) {
		this.apiKey = apiKey;
	}
}
