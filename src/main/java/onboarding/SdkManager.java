/*
 * Static hub of the SDK. It holds the host's SdkCallback and an optional ErrorCallback, which the
 * other classes reach through getCallback, requireCallback and reportError. It also provides
 * helpers for first-install detection, the first-launch intro redirect, overlay checks and HTML
 * parsing. The callback must be set before any code that calls requireCallback.
 */
package onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.taltatix.onboarding_sdk.activities.ActivityIntro;

import onboarding.callback.ErrorCallback;

public class SdkManager {
  private static final String TAG = "d";

  public static final String FIRST_LAUNCH_KEY = "first_launch";
  public static final String INTRO_NEXT_PRESSED_KEY = "key_pref_intro_next_btn_pressed";

  private static SdkCallback callback;
  private static ErrorCallback errorCallback;

  public static void setEventTracker(SdkCallback callback) {
    SdkManager.callback = callback;
  }

  public static SdkCallback getCallback() {
    return callback;
  }

  public static boolean isFirstInstall(Context context) {
    try {
      // Equal first-install and last-update times mean the package has never been updated. A
      // failed lookup is reported and treated as a first install.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime ==
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
    } catch (PackageManager.NameNotFoundException e) {
      SdkManager.reportError(e);
    }
    return true;
  }

  public static boolean requireCallback() {
    // Returns true or throws, never false, so callers use it as a guard inside if conditions.
    if (callback == null) {
      throw new NullPointerException("Callback wasn't specified.");
    }
    return true;
  }

  public static boolean canDrawOverlays(Context context) {
    // Below Android 6.0 the overlay permission is granted at install time, so any non-null context
    // gives true there; a null context gives false.
    return context != null &&
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            android.provider.Settings.canDrawOverlays(context.getApplicationContext()));
  }

  public static void setExceptionLogger(ErrorCallback errorCallback) {
    SdkManager.errorCallback = errorCallback;
  }

  public static void reportError(Exception e) {
    // Without an ErrorCallback the exception is only logged.
    if (errorCallback != null) {
      SdkManager.errorCallback.onError(e);
    } else {
      Log.e(TAG, "error callback wasn't added", e);
    }
  }

  public static boolean showIntroIfFirstLaunch(Activity activity) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
    // FIRST_LAUNCH_KEY defaults to true and is not changed here. Example: on first launch with the
    // intro not yet passed, the target is ActivityIntro; if the callback's target class is another
    // activity, the current one is finished, the intro is started without animation and true is
    // returned. If the chosen target equals the callback's target class, false tells the caller to
    // continue normally.
    boolean isFirstLaunch = sp.getBoolean(FIRST_LAUNCH_KEY, true);
    boolean isIntroPassed = sp.getBoolean(INTRO_NEXT_PRESSED_KEY, false);
    if (isFirstLaunch) {
      Class target = ActivityIntro.class;

      if (isIntroPassed) {
        target = ActivityIntro.getNextActivityClass(activity);
      }

      if (SdkManager.requireCallback() && target != SdkManager.getCallback().getTargetActivityClass()) {
        activity.finish();
        Intent startActivity = new Intent(activity, target);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.overridePendingTransition(0, 0);
        activity.startActivity(startActivity);
        return true;
      }
    }
    return false;
  }

  public static boolean canCreateOverlayWindow(Context context) {
    // A probe runs only on Android 8.0: a transparent overlay view is added and removed at once,
    // and a BadTokenException means the window was refused. On any other API level it returns
    // false without probing. Exceptions other than BadTokenException reach the caller.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      return false;
    } else {
      try {
        View view = new View(context.getApplicationContext());
        view.setBackgroundColor(0);

        WindowManager.LayoutParams layoutParams =
            new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(view, layoutParams);
        wm.removeViewImmediate(view);
        return true;
      } catch (WindowManager.BadTokenException e) {
        return false;
      }
    }
  }

  @SuppressWarnings("deprecation")
  public static Spanned toSpannedHtml(String s) {
    // Before Android 7.0 the flags overload of fromHtml does not exist, so the older one is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return Html.fromHtml(s);
    } else {
      return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
    }
  }
}
