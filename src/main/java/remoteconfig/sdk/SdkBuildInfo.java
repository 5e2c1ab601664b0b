/*
 * Holds compile-time build constants for the sdk package: a release build with debugging off, plus
 * its version identifiers.
 */
package remoteconfig.sdk;

public final class SdkBuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.remoteconfigsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "1.0.45";
}
