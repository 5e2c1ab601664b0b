/*
 * Callbacks the host app implements to receive schedule events and activity lifecycle notices;
 * ScheduleManager calls them from its notify methods when a listener is set.
 */
package app.schedule.listener;

import android.app.Activity;

import app.schedule.ScheduleEvent;
import app.schedule.model.ScheduleTime;

public interface ScheduleListener {
    void onEvent(ScheduleEvent event);
    void onEventWithText(ScheduleEvent event, String text, boolean enabled);
    void onEventWithState(ScheduleEvent event, boolean enabled);
    void onEventWithTimes(ScheduleEvent event, ScheduleTime startTime, ScheduleTime endTime);
    void onActivityPaused(Activity act);
    void onActivityDestroyed(Activity act);
}
