/*
 * Holds compile-time build constants for the firebase package; FirebaseConfigHelper passes the
 * false DEBUG flag as Remote Config developer mode.
 */
package remoteconfig.firebase;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.remoteconfigfirebase";
  @Deprecated
  public static final String PACKAGE_NAME = "com.example.remoteconfigfirebase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "1.0.51";
}
