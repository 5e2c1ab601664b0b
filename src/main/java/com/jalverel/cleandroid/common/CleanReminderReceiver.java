/*
 * Runs a one-shot clean reminder: schedule() sets a wake-up alarm a remote-config number of days
 * ahead and stores in shared preferences the time it was set. When the alarm broadcast arrives,
 * the stored time is removed and, if accessibility is enabled, a notification is shown and
 * tracked. On boot, the alarm is set again only while the stored time is still present, since
 * alarms do not survive a reboot. The preference therefore marks a pending reminder. Once the
 * reminder has fired, a new one needs another call to schedule().
 */
package com.jalverel.cleandroid.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.settings.RemoteConfigKey;
import com.jalverel.cleandroid.settings.UiHelper;
import com.jalverel.cleandroid.CleandroidMain;
import com.jalverel.cleandroid.utils.analytics.Analytics;
import com.jalverel.cleandroid.utils.analytics.CleanReminderNotification;
import remoteconfig.sdk.RemoteConfig;
import remoteconfig.sdk.notification.ConfigNotification;

import java.util.concurrent.TimeUnit;

public class CleanReminderReceiver extends BroadcastReceiver {

    /**
     * The content intent carries this extra set to true, so the main screen can tell it was opened
     * from this reminder.
     */
    public static final String extraCleanReminderNotification = "IS_CLEAN_REMINDER_NOTIFICATION";
    private static final String TAG = CleanReminderReceiver.class.getSimpleName();
    /**
     * The alarm and the activity PendingIntents share the value 2 but are separate kinds
     * (broadcast vs activity), so they do not collide. The notification uses 2 as its id.
     */
    private static final int alarmRequestCode = 2;
    private static final int notificationRequestCode = 2;
    private static final int activityRequestCode = 2;
    private static final String alarmAction = "CLEAN_REMINDER_ALARM";
    private static final int DEFAULT_INTERVAL_DAYS = 7;
    private static final String channelId = "clean_reminder";
    /**
     * Holds the wall-clock time in milliseconds at which schedule() ran, not the trigger time; its
     * presence is what boot handling checks.
     */
    private static final String prefAlarmSet = "clean_reminder_alarm_manager_set";

    /**
     * The same action and request code always give the same PendingIntent, so a new alarm replaces
     * a pending one instead of adding a second.
     */
    private static void scheduleAlarm(Context context, long alarmTimeMillis) {
        Intent intent = new Intent(context, CleanReminderReceiver.class);
        intent.setAction(alarmAction);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE only exists from API 23; older versions get no flags.
        if (Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, 0);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, pendingIntent);
        } else {
            // A missing alarm service is only reported, so the caller still goes on to save the
            // preference.
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("Alarm manager is null!"));
        }
    }

    /**
     * Returns 0 when nothing is stored; onReceive calls it only after isAlarmSet is true.
     */
    private static long getAlarmSetTime(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(prefAlarmSet, 0L);
    }

    private static boolean isAlarmSet(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.contains(prefAlarmSet);
    }

    private static void clearAlarmSet(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().remove(prefAlarmSet).apply();
    }

    private static void saveAlarmSet(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong(prefAlarmSet, System.currentTimeMillis()).apply();
    }

    /**
     * The trigger is counted from now. For example, with the default of 7 days the alarm fires
     * 604,800,000 ms later. The preference is saved after the alarm, whether or not the alarm
     * manager was found.
     */
    public static void schedule(Context context) {
        long alarmTimeMillis = calculateNextTrigger(System.currentTimeMillis());
        scheduleAlarm(context, alarmTimeMillis);
        saveAlarmSet(context);
    }

    /**
     * The body text is the first entry of the string array. The Shown event is tracked after
     * show(), so a throwing show() skips tracking.
     */
    private void showNotification(Context context) {
        new ConfigNotification(context)
                .setKeyPrefix(RemoteConfigKey.CLEAN_REMINDER.toString())
                .setContentIntent(createContentIntent(context))
                .setLargeIcon(R.drawable.ic_notification)
                .setText(context.getResources().getStringArray(R.array.notification_text_schedule)[0])
                .setButtonText(context.getString(R.string.notification_action))
                .setChannelName(context.getString(R.string.clean_reminder_notification_channel_name))
                .setChannelId(channelId)
                .setNotificationId(notificationRequestCode)
                .show();

        Analytics.track(new CleanReminderNotification().withAction(CleanReminderNotification.EventType.Shown.toString()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (alarmAction.equals(intent.getAction())) {
            // Cleared before the accessibility check, so a reminder that is skipped is not set
            // again on the next boot.
            clearAlarmSet(context);
            if (UiHelper.isAccessibilityEnabled(context)) {
                // Errors from building or showing the notification are recorded, not rethrown, so
                // the broadcast finishes normally.
                try {
                    showNotification(context);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (isAlarmSet(context)) {
                // The trigger is recomputed from the saved set time with the current remote
                // interval. A trigger already in the past makes the alarm fire right away.
                scheduleAlarm(context, calculateNextTrigger(getAlarmSetTime(context)));
            }
        }
    }

    /**
     * The interval is read from remote config on each call, defaulting to 7 days. For example,
     * afterTime T with 3 days gives T + 259,200,000 ms.
     */
    private static long calculateNextTrigger(long afterTime) {
        int days = RemoteConfig.getInt(RemoteConfigKey.CLEAN_REMINDER_NOTIFICATION_TIME_INTERVAL_DAYS.toString(), DEFAULT_INTERVAL_DAYS);
        return afterTime + TimeUnit.DAYS.toMillis(days);
    }

    /**
     * The main screen starts with FLAG_ACTIVITY_NEW_TASK, which a start from outside an activity
     * requires.
     */
    private PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, CleandroidMain.class);
        intent.putExtra(extraCleanReminderNotification, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 23) {
            pendingIntent = PendingIntent.getActivity(context, activityRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, activityRequestCode, intent, 0);
        }

        return pendingIntent;
    }
}
