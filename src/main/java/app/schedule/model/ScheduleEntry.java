/*
 * Mutable record of one schedule slot: start time, end time and day.
 */
package app.schedule.model;

public class ScheduleEntry {

  ScheduleTime start;
  ScheduleTime end;
  ScheduleDay day;

  public ScheduleEntry(ScheduleTime start, ScheduleTime end, ScheduleDay day) {
    this.start = start;
    this.end = end;
    this.day = day;
  }

  public ScheduleDay getDay() {
    return day;
  }

  public ScheduleTime getEnd() {
    return end;
  }

  public ScheduleTime getStart() {
    return start;
  }

  /**
   * Start and end print through ScheduleTime.toString, so minutes are not zero-padded; for
   * example, 9:05 prints as "9:5".
   */
  @Override public String toString() {
    return start+","+end+","+day;
  }

  public void setEnd(ScheduleTime end) {
    this.end = end;
  }

  public void setStart(ScheduleTime start) {
    this.start = start;
  }

  public void setDay(ScheduleDay day) {
    this.day = day;
  }
}
