/*
 * Helpers for schedule days: mapping stored day names to ScheduleDay values, with today's day as
 * the fallback, plus a color lookup.
 */
package app.schedule;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.schedule.model.ScheduleDay;

import java.util.Calendar;

public class ScheduleUtils {

  private static final String TAG = "e";

  public static final String NONE_DAY = "NONE";
  public static final String SHOW_ONLY_START_TIME_KEY = "show_only_start_time";

  /**
   * Compares against each day's getDayName. Any other string, such as NONE_DAY, returns the
   * current day instead; for example, "NONE" read on a Wednesday yields WEDNESDAY. A null name
   * throws at the first equals call.
   */
  public static ScheduleDay dayFromName(String day) {
    if (day.equals(ScheduleDay.MONDAY.getDayName())) {
      return ScheduleDay.MONDAY;
    } else if (day.equals(ScheduleDay.TUESDAY.getDayName())) {
      return ScheduleDay.TUESDAY;
    } else if (day.equals(ScheduleDay.WEDNESDAY.getDayName())) {
      return ScheduleDay.WEDNESDAY;
    } else if (day.equals(ScheduleDay.THURSDAY.getDayName())) {
      return ScheduleDay.THURSDAY;
    } else if (day.equals(ScheduleDay.FRIDAY.getDayName())) {
      return ScheduleDay.FRIDAY;
    } else if (day.equals(ScheduleDay.SATURDAY.getDayName())) {
      return ScheduleDay.SATURDAY;
    } else if (day.equals(ScheduleDay.SUNDAY.getDayName())) {
      return ScheduleDay.SUNDAY;
    }
    return currentDay();
  }

  /**
   * Uses the device's default time zone through Calendar.getInstance. Any value outside the six
   * named cases, Sunday included, yields SUNDAY.
   */
  public static ScheduleDay currentDay() {
    switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
      case Calendar.MONDAY:
        return ScheduleDay.MONDAY;
      case Calendar.TUESDAY:
        return ScheduleDay.TUESDAY;
      case Calendar.WEDNESDAY:
        return ScheduleDay.WEDNESDAY;
      case Calendar.THURSDAY:
        return ScheduleDay.THURSDAY;
      case Calendar.FRIDAY:
        return ScheduleDay.FRIDAY;
      case Calendar.SATURDAY:
        return ScheduleDay.SATURDAY;
      case Calendar.SUNDAY:
      default:
        return ScheduleDay.SUNDAY;
    }
  }

  /**
   * Delegates to ContextCompat.getColor.
   */
  public static int getColorCompat(Context context, int colorId) {
    return ContextCompat.getColor(context, colorId);
  }
}
