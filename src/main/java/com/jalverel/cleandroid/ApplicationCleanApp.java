/*
 * Sets up crash reporting, analytics, attribution, remote config, consent and scheduled tasks when
 * the process starts, and keeps the overlay configuration current when the device configuration
 * changes. onCreate runs the setup in a fixed order. Firebase is initialized before any
 * FirebaseCrashlytics use, analytics before the event logger that forwards to getTracker(), and
 * remote config before the fail-count value is read from it. Several steps that can throw are
 * wrapped so the exception is recorded to Crashlytics and startup continues.
 */
package com.jalverel.cleandroid;

import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taltatix.monitorsdk.MonitorLogger;
import com.taltatix.monitorsdk.listeners.MonitorCallback;
import com.jalverel.cleandroid.cleaning.deep.AccessibilityWrapper;
import com.jalverel.cleandroid.settings.CleanOverlayConfig;
import com.jalverel.cleandroid.settings.RemoteConfigKey;
import com.jalverel.cleandroid.settings.rating.RatingLauncher;
import com.jalverel.cleandroid.settings.tasks.NotifyTask;
import com.jalverel.cleandroid.settings.tasks.ReportTask;
import com.jalverel.cleandroid.settings.tasks.StatsTask;
import com.jalverel.cleandroid.settings.tasks.UtilsHandler;
import com.jalverel.cleandroid.utils.analytics.sdk.EventTracker;

import io.fabric.sdk.android.Fabric;
import accessibility.status.AccessibilityHelper;
import app.analytics.base.AnalyticsProvider;
import app.analytics.AnalyticsApp;
import app.clearbrowser.UtilsManager;
import onboarding.AgreementStore;
import onboarding.SdkManager;
import remoteconfig.sdk.RemoteConfig;
import app.schedule.ScheduleManager;
import app.tracking.core.AccessibilityCallback;
import lib.sdk.service.core.errors.ErrorReporter;

import java.util.Map;

/**
 * Application class to setup/init objects on startup.
 */
public class ApplicationCleanApp extends AnalyticsApp {

    // Tag of this class.
    private static final String TAG = ApplicationCleanApp.class.getSimpleName();

    /**
     * Sets up and initializes AppsFlyer related things.
     */
    private void initAppsFlyer() {
        // Any Throwable from the SDK is caught and recorded here, so an attribution failure does
        // not abort onCreate.
        try {
            AppsFlyerLib.getInstance().enableUninstallTracking(getString(R.string.id_sender_id));
            // Every callback is empty, so conversion and attribution results are received but
            // ignored.
            AppsFlyerConversionListener afAttrReceiver = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                }

                @Override
                public void onInstallConversionFailure(String err) {
                }

                @Override
                public void onAttributionFailure(String err) {
                }


            };
            // init runs before startTracking, and both calls use the same id string resource.
            AppsFlyerLib.getInstance().init(getString(R.string.id_apps_flyer), afAttrReceiver, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this, getString(R.string.id_apps_flyer));
        }
        catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void registerActions() {
        ScheduleManager.register(new ReportTask());
        ScheduleManager.register(new StatsTask());
        ScheduleManager.register(new NotifyTask(getApplicationContext()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // super runs first, so the overlay config is rebuilt after the framework has handled the
        // new configuration.
        super.onConfigurationChanged(newConfig);
        CleanOverlayConfig.refresh(this);
    }

    @Override
    public void onCreate() {

        // First to start.
        super.onCreate();

        // Firebase adding
        FirebaseApp.initializeApp(this);

        // Refreshed once at startup, and again on configuration changes and from the MonitorLogger
        // callback set later in this method.
        CleanOverlayConfig.refresh(this);

        // The Fabric Crashlytics kit is started alongside FirebaseCrashlytics, which is the one
        // every catch block here records to.
        Fabric.with(this, new Crashlytics());

        //Analytics
        try {
            // If the package lookup throws NameNotFoundException, getTracker().init is skipped and
            // the exception is recorded.
            initAnalytics2(AnalyticsProvider.GOOGLE, AnalyticsProvider.ANSWERS, AnalyticsProvider.FIREBASE);
            // the providers keep events only once started; the other version's screens are missing
            getTracker().init(this);
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The callback is queried when needed and reports whether AccessibilityWrapper is
        // currently an enabled accessibility service.
        initTrackingBasic(new AccessibilityCallback() {
            @Override
            public boolean isAccessibilityEnabled() {
                return AccessibilityHelper.isAccessibilityEnabled(
                        ApplicationCleanApp.this.getApplicationContext(),
                        AccessibilityWrapper.class);
            }
        });

        RatingLauncher.init(this);

        initAppsFlyer();

        // Both ErrorReporter classes, the lib.sdk.service.core.errors one and the
        // app.cleaner.errors one, send exceptions to FirebaseCrashlytics.
        ErrorReporter.setExceptionLogger(FirebaseCrashlytics.getInstance()::recordException);

        // Events go through getTracker(), so they depend on the analytics setup above.
        ErrorReporter.setEventLogger((category, action, label) -> getTracker().logEvent(category, action, label));

        app.cleaner.errors.ErrorReporter.setExceptionLogger(FirebaseCrashlytics.getInstance()::recordException);


        // init remote config
        try {
            // An IllegalStateException from initialization is recorded and startup continues
            // without stopping.
            RemoteConfig.initialize(this, R.xml.defaults);
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // parse config values
        try {
            // The remote value is read as a string, and an empty, null or non-numeric value makes
            // parseLong throw NumberFormatException, which leaves the max fail count unchanged.
            ErrorReporter.setMaxFailCount(Long.parseLong(RemoteConfig.getString(RemoteConfigKey.ACCESSIBILITY_CHECK_MAX_FAIL_COUNT.toString())));
        } catch (NumberFormatException e) {
            // log the error
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The cast makes the CleanOverlayConfig::refresh method reference target the
        // MonitorCallback interface.
        MonitorLogger.setCallback((MonitorCallback) CleanOverlayConfig::refresh);

        SdkManager.setEventTracker(new EventTracker(this));

        SdkManager.setExceptionLogger(FirebaseCrashlytics.getInstance()::recordException);

        // A default agreement is created only when none is stored, so the isAgreed read on the
        // next line has a value.
        AgreementStore.initAgreementIfMissing(this);

        // SDK enablement is set again from the stored agreement on every start.
        AgreementStore.setSdkEnabled(this, AgreementStore.isAgreed(this));

        UtilsManager.init(this, new UtilsHandler());

        // Scheduled tasks are registered last, after reporters, config and consent are in place.
        registerActions();
    }


}
