/*
 * Build constants for the clicker config library: a release, non-debug build with no flavor,
 * version 1.0.50, code 150.
 */
package app.clicker.config;

public final class ConfigLibBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.acmeapps.clicker.config.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 150;
  public static final String VERSION_NAME = "1.0.50";
}
