// Stand-in for the Batch push library, which no registry serves here. It keeps the configuration
// it is given; no push service is contacted.
package com.batch.android;

public class Batch {

	private static Config config;

	private Batch() {}

	public static void setConfig(Config batchConfig) {
		config = batchConfig;
	}
}
