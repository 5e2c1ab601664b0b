package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores/loads last time the home/apps button is pressed.
 */
final class HomePressStore {
  /**
   * Preference key for the last press time, stored in the default shared preferences.
   */
  private static final String lastPressPrefKey = "last_time_press_on_home_icon";

  /**
   * Returns 0 when nothing was saved, so a first run counts as not pressed for any positive
   * interval.
   */
  static long getLastPressTime(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
          .getLong(lastPressPrefKey, 0);
  }

  /**
   * Save last store button press time
   * @param timeMillis number of milliseconds since 1 Jan 1970 style timestamp
   */
  static void saveLastPressTime(Context context, long timeMillis) {
    // apply() writes asynchronously, but later reads in the same process already see the new
    // value.
    PreferenceManager.getDefaultSharedPreferences(context)
          .edit()
          .putLong(lastPressPrefKey, timeMillis)
          .apply();
  }

  /**
   * Returns true where time passed since last button press is less or equal than threshold
   */
  static boolean wasPressedWithin(Context context, long timeMillis) {
    // A clock moved backwards gives a negative difference, which counts as pressed recently.
    return (System.currentTimeMillis() - getLastPressTime(context)) <= timeMillis;
  }
}
