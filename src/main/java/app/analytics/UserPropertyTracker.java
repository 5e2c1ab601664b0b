/*
 * Builds user property maps and sends them through the analytics tracker. Static fields hold the
 * package manager, the preferences, the package name, and an optional delegate and callback.
 * initWithDelegate or initWithCallback must run before either send method, and the tracker must
 * also exist. Each send starts from a copy of the delegate's properties and adds its own entries.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import app.tracking.core.AccessibilityCallback;
import app.tracking.core.UserPropertiesDelegate;

import java.util.HashMap;
import java.util.Map;

public class UserPropertyTracker {

  private static final String TAG = "e";

  private static PackageManager packageManager;
  private static SharedPreferences preferences;
  private static String packageName;
  private static UserPropertiesDelegate analyticsListener;
  private static AccessibilityCallback callback;

  private static final String ACCESSIBILITY_KEY = "accessibility";
  private static final String LAST_OPEN_TIME_PROPERTY = "lastOpenTime";
  private static final String LAST_OPEN_TIME_KEY = "user_property_last_open_time";
  private static final String NEW_USER_PROPERTY = "isNewUser";

  public static void initWithCallback(Context context, AccessibilityCallback event) {
    callback = event;
    initContext(context);
  }

  /**
   * Returns the delegate's map, or a fresh empty map when there is no delegate or it returns null.
   * Callers copy the result so their additions do not change the delegate's map.
   */
  private static Map<String, String> getDefaultProperties() {
    return analyticsListener != null && analyticsListener.getUserProperties() != null ?
              analyticsListener.getUserProperties() : new HashMap<String, String>();
  }

  /**
   * False when no callback was given.
   */
  private static boolean isAccessibilityEnabled(){
    return callback != null && callback.isAccessibilityEnabled();
  }

  /**
   * Equal install and update times mean the app has not been updated since it was installed.
   */
  private static boolean isFirstInstall() throws PackageManager.NameNotFoundException {
    return packageManager.getPackageInfo(packageName, 0).firstInstallTime == packageManager.
      getPackageInfo(packageName, 0).lastUpdateTime;
  }

  public static void sendSessionProperties(){
    Map<String, String> defaultProperties = new HashMap<>(getDefaultProperties());
    defaultProperties.put(ACCESSIBILITY_KEY, String.valueOf(isAccessibilityEnabled()));
    defaultProperties.put(LAST_OPEN_TIME_PROPERTY, getLastOpenTime());
    AnalyticsApp.getTracker().setUserProperties(defaultProperties);
  }

  /**
   * If the package lookup fails, the flag is left out and the other properties are still sent.
   */
  public static void sendNewUserProperty(){
    Map<String, String> defaultProperties = new HashMap<>(getDefaultProperties());
    try {
      defaultProperties.put(NEW_USER_PROPERTY, String.valueOf(isFirstInstall()));
    } catch (PackageManager.NameNotFoundException e) {
      e.getLocalizedMessage();
    }
    AnalyticsApp.getTracker().setUserProperties(defaultProperties);
  }

  public static void initWithDelegate(Context context, AccessibilityCallback event, UserPropertiesDelegate delegate) {
    analyticsListener = delegate;
    initWithCallback(context, event);
  }

  private static void initContext(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    packageManager = context.getPackageManager();
    packageName = context.getPackageName();
  }

  /**
   * Returns the seconds since the previous call and stores the current time for the next one. The
   * first call finds no stored value, uses the current time as the default and returns "0". With
   * 1000 stored and a current time of 1600, it returns "600".
   */
  private static String getLastOpenTime() {
    long currentTime = System.currentTimeMillis() / 1000L;
    long lastOpenTime = preferences.getLong(LAST_OPEN_TIME_KEY, currentTime);
    preferences.edit().putLong(LAST_OPEN_TIME_KEY, currentTime).apply();
    return String.valueOf(currentTime - lastOpenTime);
  }
}
