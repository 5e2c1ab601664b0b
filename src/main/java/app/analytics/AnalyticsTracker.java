/*
 * Fans out every analytics call to the configured providers and builds event labels from the app
 * build, a per-event show counter and the app version. One instance is created lazily and kept in
 * a static field. AnalyticsApp hands it the provider array, which must be set before any
 * forwarding method runs, since each one loops over it. The log and track methods fill in a label
 * when none is given and end in sendEventWithParams, which rejects an empty action and calls
 * trackEvent on each provider. Dialog calls record show times in DialogTracker, which uses the
 * same PrefsStore as the event counters.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.dialog.DialogStats;
import app.dialog.DialogTracker;
import app.storage.PrefsStore;
import app.tracking.core.AnalyticsBase;
import events.AnalyticsEvent;

import java.util.Map;

public class AnalyticsTracker extends AnalyticsBase {

  private static final String SEPARATOR = "-";
  private static AnalyticsTracker instance = null;
  /**
   * Null until setTrackers runs; iterating it before then throws NullPointerException.
   */
  private AnalyticsBase[] trackers;
  /**
   * Persistent store of the per-event counters, also shared with the dialog helper.
   */
  private PrefsStore counter;
  private DialogTracker eventHelper;

  private AnalyticsTracker(Context context){
    this.counter = new PrefsStore(context);
    this.eventHelper = new DialogTracker(counter);
  }

  /**
   * The context is only used on the first call; later calls return the existing instance and
   * ignore it.
   */
  static AnalyticsTracker getInstance(Context context){
    if (instance==null) instance = new AnalyticsTracker(context);
    return instance;
  }

  @Override public void init(Context context) {
    String message = context.getClass().getSimpleName() + ". Init analytics";
    for(AnalyticsBase eventListener : trackers){
      eventListener.init(context);
    }
  }

  @Override public void startTracking(Activity activity) {
    String message = activity.getClass().getSimpleName() + ". Start tracking";
    for(AnalyticsBase eventListener : trackers){
      eventListener.startTracking(activity);
    }
  }

  @Override public void stopTracking(Activity activity) {
    String message = activity.getClass().getSimpleName() + ". Stop tracking";
    for(AnalyticsBase eventListener : trackers){
      eventListener.stopTracking(activity);
    }
  }

  @Override public void activityPaused(Activity activity) {
    String message = activity.getClass().getSimpleName() + " paused";
    for(AnalyticsBase eventListener : trackers){
      eventListener.activityPaused(activity);
    }
  }

  @Override public void activityResumed(Activity activity) {
    String message = activity.getClass().getSimpleName() + " resumed";
    for(AnalyticsBase eventListener : trackers){
      eventListener.activityResumed(activity);
    }
  }

  /**
   * A label shorter than two characters is replaced by a generated one in trackEvent.
   */
  public void logEvent(String category, String action, String label){
    trackEvent(category, action, label, null);
  }

  @Override public void setTrackVersion(boolean trackVersion) {
    this.trackVersion = trackVersion;
  }

  void setTrackers(AnalyticsBase[] trackers){
    this.trackers = trackers;
  }

  /**
   * Screens go out with a null category and the screen name as the action, so the counter key
   * starts with "null_".
   */
  public void logScreen(String screen){
    trackEvent(null, screen, null, null);
  }

  @Override public void setUserProperties(Map<String, String> properties) {
    for(AnalyticsBase listener : trackers){
      listener.setUserProperties(properties);
    }
  }

  /**
   * Skips label generation, unlike the log methods; each provider receives the label exactly as
   * given.
   */
  public void sendEventWithParams(String category, String action, String label, Map<String, String> params){
    if (TextUtils.isEmpty(action)){
      throw new IllegalArgumentException("Cant send event: " + category + ", " + action + ", " + label);
    }
    String message = "Sending event: " + category + ", " + action + ", " + label + ", params: "
      + String.valueOf(params);
    for(AnalyticsBase listener : trackers){
      listener.trackEvent(category, action, label, params);
    }
  }

  /**
   * Parts join in the order build, count, version, with "-" before the last two. Example:
   * trackBuild and trackEventCount on, build "B", no stored count: the counter defaults to 1, the
   * result is "B-1", and 2 is stored for the next call. With trackBuild off the result starts with
   * "-".
   */
  private String buildEventName(String category, String action){
    StringBuilder resultBuilder = new StringBuilder();
    if (trackBuild) resultBuilder.append(AnalyticsApp.getAppBuild());
    if (trackEventCount) {
      String key = category + "_" + action + "_number_shows_event";
      // Reading and incrementing on every call means each generated label uses up a count, even if
      // the send then throws for an empty action.
      int counterValue = counter.getInt2(key, 1);
      resultBuilder.append(SEPARATOR).append(counterValue);
      counter.putInt2(key, counterValue + 1);
    }
    if (trackVersion) resultBuilder.append(SEPARATOR).append(AnalyticsApp.getAppVersion());

    return resultBuilder.toString();
  }

  public void sendEvent(String category, String action, String label){
    sendEventWithParams(category, action, label, null);
  }

  @Override public void setTrackEventCount(boolean showNumberEvents) {
    this.trackEventCount = showNumberEvents;
  }

  public void logEventWithParams(String category, String action, Map<String, String> params){
    trackEvent(category, action, null, params);
  }

  public void logScreenWithParams(String screen, Map<String, String> params){
    trackEvent(null, screen, null, params);
  }

  /**
   * Example: the label "+promo" becomes the generated label plus "-promo". A lone "+" is too
   * short, so it just gets the generated label.
   */
  @Override public void trackEvent(String category, String action, String label, Map<String, String> params) {
    if (TextUtils.isEmpty(label) || label.length() < 2) {
      label = buildEventName(category, action);
    } else {
      // A label starting with "+" is appended to the generated label
      if (label.substring(0, 1).compareToIgnoreCase("+") == 0) {
        label = buildEventName(category, action) + "-" + label.substring(1);
      }
    }
    // Throws IllegalArgumentException here when the action is null or empty.
    sendEventWithParams(category, action, label, params);
  }


  @Override public void trackDialogEvent(String dialogName, String dialogType, String analyticsCategory,
    String dateStamp, String timeSinceLastOpened, String cancelReason,
    String appVersionStamp) {

    String message = "Sending dialog event: " + dialogName + ", " +
      analyticsCategory + ", " + dialogType + ", " + "[" + dateStamp + "], "
      + timeSinceLastOpened + ", " + cancelReason + ", " + appVersionStamp;
    for(AnalyticsBase listener : trackers){
      listener.trackDialogEvent(dialogName, dialogType, analyticsCategory,
        dateStamp, timeSinceLastOpened, cancelReason, appVersionStamp);
    }
  }

  /**
   * Records the show time so a later dialogAction can report the elapsed time.
   */
  @Override public void dialogShown(String dialogName) {
    super.dialogShown(dialogName);
    eventHelper.markDialogTime(dialogName);
  }

  @Override public void dialogAction(String dialogName, String dialogType, String actions) {
    super.dialogAction(dialogName, dialogType, actions);
    // Stats come from the times stored by dialogShown and are forwarded through trackDialogEvent
    // along with the current app version.
    DialogStats stats = eventHelper.getStats(dialogName);
    trackDialogEvent(dialogName, stats.getCount(), dialogType, stats.getLastShownDate(),
      stats.getElapsedTime(), actions, AnalyticsApp.getAppVersion());
  }

  /**
   * The value becomes the label, so a value shorter than two characters gets a generated label.
   */
  @Override public void track(AnalyticsEvent event, String value) {
    logEvent(event.getCategory(), event.getAction(), value);
  }

  @Override public void setTrackBuild(boolean trackBuild) {
    this.trackBuild = trackBuild;
  }
}
