/*
 * Mutable hour and minute pair with ordering and range checks.
 */
package app.schedule.model;

public class ScheduleTime {

  private int hours;
  private int minutes;

  public ScheduleTime(int hours, int minutes) {
    this.minutes = minutes;
    this.hours = hours;
  }

  public int getHours() {
    return hours;
  }

  public int getMinutes() {
    return minutes;
  }

  @Override public String toString() {
    return hours+":"+minutes;
  }

  public void setHours(int hours) {
    this.hours = hours;
  }

  public void setMinutes(int minutes) {
    this.minutes = minutes;
  }

  /**
   * Strictly later: equal times return false.
   */
  public boolean isAfter(ScheduleTime time) {
    return hours > time.getHours() || hours == time.getHours() && minutes > time.getMinutes();
  }

  /**
   * Compares minutes of the day, inclusive at both ends; with start 9:00 and end 17:00, 17:00
   * counts as inside. When start is later than end, as in 22:00 to 2:00, no time matches.
   */
  public boolean isBetween(ScheduleTime start, ScheduleTime end) {
    long time = (getHours() * 60) + getMinutes();
    long higher = (start.getHours() * 60) + start.getMinutes();
    long lower = (end.getHours() * 60) + end.getMinutes();
    return time >= higher && time <= lower;
  }
}
