/*
 * Build-time constants for this library's application id, build type, flavor, version and debug
 * flag.
 */
package onboarding;

public final class SdkConfig {
  public static final String APPLICATION_ID = "com.example.onboarding_sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 171;
  public static final String VERSION_NAME = "1.0.71";
  public static final boolean DEBUG = false;
}
