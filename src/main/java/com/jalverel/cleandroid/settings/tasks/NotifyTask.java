/*
 * Maps the schedule switch onto the notification alarm: turning it on schedules the next alarm,
 * and turning it off cancels it.
 */
package com.jalverel.cleandroid.settings.tasks;

import android.content.Context;

import com.jalverel.cleandroid.common.NotificationAlarmReceiver;

import app.schedule.listener.ScheduleSwitchListener;

/**
 * Sets the scheduled notification's alarm when the schedule is turned on or changed, and cancels it
 * when the schedule is turned off.
 */
public class NotifyTask implements ScheduleSwitchListener {
    private final Context context;

    public NotifyTask(Context context) {
        this.context = context;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Every true value calls scheduleNextAlarm again, not only the first one.
        if (enabled) {
            NotificationAlarmReceiver.scheduleNextAlarm(context);
        } else {
            NotificationAlarmReceiver.cancelAlarm(context);
        }
    }
}
