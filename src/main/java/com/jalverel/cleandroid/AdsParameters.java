package com.jalverel.cleandroid;

/**
 * This class lists parameters that control the display of ads in the application.
 */
public final class AdsParameters {

	/**
	 * Holds constants only; never instantiated.
	 */
	private AdsParameters() {
	}

	/**
	 * Whether to enable the banner on home screen.
	 */
	public static final boolean HOME_BANNER_ENABLED = true;

	/**
	 * Whether to enable the interstitial at app startup.
	 */
	public static final boolean INTERSTITIAL_AT_STARTUP_ENABLED = true;

	/**
	 * Limit for the interstitial at app startup.
	 */
	public static final int INTERSTITIAL_STARTUP_LIMIT = 1;

	/**
	 * Whether to enable the interstitial in-app.
	 */
	public static final boolean INTERSTITIAL_IN_APP_ENABLED = true;

	/**
	 * Frequency of the in-app interstitial.
	 */
	public static final int INTERSTITIAL_IN_APP_FREQUENCY = 6;

}
