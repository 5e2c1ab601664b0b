/*
 * Keeps a repeating chain of scheduled notifications with one-shot alarms. scheduleNextAlarm asks
 * NotificationHelper for the next time and sets an RTC wake-up alarm. When that alarm is
 * delivered, onReceive shows the notification and sets the following alarm, which continues the
 * chain. cancelAlarm builds a PendingIntent with the same component, action and request code 11,
 * so it matches and cancels the one scheduled here. Any change to the action or request code must
 * be made in both places to keep them matching.
 */
package com.jalverel.cleandroid.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalverel.cleandroid.settings.NotificationHelper;
import lib.util.text.builder.KeyBuilder;

import java.text.DateFormat;
import java.util.Date;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    public static final String scheduleAlarmAction = "SCHEDULE_NOTIFICATION_ALARM";
    public static final int alarmRequestCode = 11;

    private static final String TAG = NotificationAlarmReceiver.class.getSimpleName();

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationAlarmReceiver.class);
        intent.setAction(NotificationAlarmReceiver.scheduleAlarmAction);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    NotificationAlarmReceiver.alarmRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    NotificationAlarmReceiver.alarmRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Because the PendingIntent is the same each time, setting it replaces any earlier alarm from
     * this class rather than stacking another.
     */
    public static void scheduleNextAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationAlarmReceiver.class);
        intent.setAction(scheduleAlarmAction);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    alarmRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    alarmRequestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        long alarmTime = NotificationHelper.computeNextNotificationTime(context);
        // With no day switched on there is no next time (0): an alarm at 0 would fire at once and
        // set itself again without end, so the pending one is cancelled instead.
        if (alarmTime == 0) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        // The formatted next time uses the default locale in short date and time style.
        KeyBuilder.concat("Next alarm: ", DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(alarmTime)));
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Showing first and scheduling after means a time computed during the show is used for the
        // next alarm.
        if (scheduleAlarmAction.equals(intent.getAction())) {
            NotificationHelper.showNotification(context);
            scheduleNextAlarm(context);
        }
    }
}
