/*
 * Build constants for the base analytics library: a release, non-debug build with no flavor,
 * version 1.0.37, code 137.
 */
package app.analytics.base;

public final class BaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.acmeapps.analytics.mobile.library.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 137;
  public static final String VERSION_NAME = "1.0.37";
}
