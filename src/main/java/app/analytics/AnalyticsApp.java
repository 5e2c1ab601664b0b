/*
 * Application subclass that keeps the process-wide analytics tracker and the app info in static
 * fields. initAnalytics2 must run before any getTracker call. initTracking also needs the tracker
 * to exist already, because it sends a user property straight away.
 */
package app.analytics;

import android.app.Application;
import android.content.pm.PackageManager;

import app.analytics.base.AnalyticsProvider;
import app.storage.AppInfo;
import app.tracking.core.AccessibilityCallback;
import app.tracking.core.UserPropertiesDelegate;

public class AnalyticsApp extends Application {

    /**
     * Both stay "0" until loadAppInfo succeeds.
     */
    private static String appVersion = "0";
    private static String appBuild = "0";

    private static AnalyticsTracker tracker;

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getAppBuild() {
        return appBuild;
    }

    private void loadAppInfo() throws PackageManager.NameNotFoundException {
        appVersion = AppInfo.getInstallFlag(this);
        appBuild = AppInfo.getVersionName(this);
    }

    public void initAnalytics2(AnalyticsProvider... analyticsTypes) throws PackageManager.NameNotFoundException {
        tracker = AnalyticsTracker.getInstance(getApplicationContext());
        tracker.setTrackers(AnalyticsProviders.createProviders(analyticsTypes));
        // This runs after the tracker is set, so a lookup failure thrown here still leaves
        // tracking usable.
        loadAppInfo();
    }

    public static AnalyticsTracker getTracker() {
        if (tracker == null) {
            throw new NullPointerException("Method initAnalytics(...) is never called!");
        }
        return tracker;
    }

    protected void initTracking(AccessibilityCallback callback, UserPropertiesDelegate delegate) {
        UserPropertyTracker.initWithDelegate(this, callback, delegate);
        UserPropertyTracker.sendNewUserProperty();
    }

    protected void initTrackingBasic(AccessibilityCallback callback) {
        // A null delegate makes the default user properties an empty map.
        initTracking(callback, null);
    }
}
