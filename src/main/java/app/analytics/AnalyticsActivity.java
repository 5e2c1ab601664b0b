/*
 * Base activity that reports its lifecycle to the shared analytics tracker, so each subclass is
 * tracked without extra code; every call here needs AnalyticsApp's tracker set up first, or
 * getTracker throws.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class AnalyticsActivity extends AppCompatActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AnalyticsApp.getTracker().startTracking(this);
  }

  @Override protected void onDestroy() {
    AnalyticsApp.getTracker().stopTracking(this);
    super.onDestroy();
  }

  @Override protected void onPause() {
    super.onPause();
    AnalyticsApp.getTracker().activityPaused(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // Session properties go out before the resume event; building them reads the preferences that
    // AnalyticsApp.initTracking sets up, so that must have run.
    UserPropertyTracker.sendSessionProperties();
    AnalyticsApp.getTracker().activityResumed(this);
  }
}
