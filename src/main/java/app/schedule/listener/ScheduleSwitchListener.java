/*
 * Receives the enabled state passed to ScheduleManager.setScheduleEnabled.
 */
package app.schedule.listener;

public interface ScheduleSwitchListener {
    void onEnabledChanged(boolean enabled);
}
