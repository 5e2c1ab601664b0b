/*
 * Build constants for the Google Analytics library module: a release, non-debug build with no
 * flavor, version 1.0.37, code 137.
 */
package app.analytics.googleanalytics;

public final class GoogleAnalyticsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.acmeapps.analytics.mobile.library.googleanalytics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "1.0.37";
}
