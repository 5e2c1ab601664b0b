/*
 * Lets the schedule views read and change the saved start time, end time and selected days without
 * holding the storage themselves.
 */
package com.taltatix.schedulesdk.schedule;

import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTime;

import java.util.List;

public interface ScheduleCallback {

    void setStartTime(ScheduleTime time);

    void setEndTime(ScheduleTime time);

    void addDay(ScheduleDay day);

    void removeDay(ScheduleDay day);

    ScheduleTime getStartTime();

    ScheduleTime getEndTime();

    List<ScheduleDay> getDays();
}
