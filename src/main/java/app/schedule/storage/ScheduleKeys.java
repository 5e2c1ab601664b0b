/*
 * SharedPreferences keys used by SchedulePreferences. The days are stored as one string set, and
 * each time is split into separate hour and minute integers.
 */
package app.schedule.storage;

public class ScheduleKeys {
  public static final String daysKey = "schedule_days";
  public static final String enabledKey = "schedule_enabled";
  public static final String startHoursKey = "schedule_start_time_hours";
  public static final String endHoursKey = "schedule_end_time_hours";
  public static final String startMinutesKey = "schedule_start_time_minutes";
  public static final String endMinutesKey = "schedule_end_time_minutes";
}
