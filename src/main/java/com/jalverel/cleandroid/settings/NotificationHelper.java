/*
 * Builds the app's reminder notification and works out when the next one should fire.
 * computeNextNotificationTime reads the saved start time and weekdays and records the moment of
 * scheduling in NotificationScheduleStore. It then searches this week, then next week, for the
 * earliest slot more than a minute away. showNotification picks a random message from remote
 * config or resources. It renders that message either as a big-text notification or as a remotely
 * styled custom layout, as NotificationStyle decides.
 */
package com.jalverel.cleandroid.settings;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsApp;
import remoteconfig.sdk.RemoteConfig;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTime;
import app.schedule.storage.SchedulePreferences;
import events.AnalyticsEvent;

import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.CleandroidMain;
import com.jalverel.cleandroid.utils.analytics.Notification;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class NotificationHelper {
    private static final String CHANNEL_ID = "d";
    /**
     * A fixed ID, so each new notification replaces the one already shown instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Name of the View method that RemoteViews.setInt invokes by reflection on the root view to
     * set its background color.
     */
    private static final String SET_BACKGROUND_COLOR_METHOD = "setBackgroundColor";

    /**
     * Returns epoch millis of the next reminder, or 0 when neither this week nor next has a slot
     * more than a minute ahead, as with an empty day list. Example: Monday only at 09:00, now
     * Wednesday 10:00. This week's Monday is past, so the second search yields next Monday 09:00.
     */
    public static long computeNextNotificationTime(Context context) {
        long nextNotificationTime = 0;
        SchedulePreferences schedulePreferences = new SchedulePreferences(context);

        ScheduleTime scheduleTime = schedulePreferences.getStartTime();
        List<ScheduleDay> scheduledDays = schedulePreferences.getDays();

        // Store the time the notification was scheduled
        long timeNotificationScheduled = System.currentTimeMillis();
        // Saved on every call, so getDaysSinceScheduleStart counts from the latest scheduling
        // rather than from install.
        new NotificationScheduleStore(context).saveScheduleTime(timeNotificationScheduled);

        // One Calendar serves both searches. The first search leaves it on a day of the current
        // week, and adding a week moves the whole search window forward.
        Calendar calendar = Calendar.getInstance();
        nextNotificationTime = findNextTriggerTime(scheduleTime, scheduledDays, nextNotificationTime, calendar);

        // If no time has been computed for this week, try again for the next week
        if (nextNotificationTime == 0) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            // nextNotificationTime is still 0 here, so this search starts with no candidate.
            nextNotificationTime = findNextTriggerTime(scheduleTime, scheduledDays, nextNotificationTime, calendar);
        }

        return nextNotificationTime;
    }

    /**
     * Tapping the notification opens CleandroidMain with the click extra set. NO_HISTORY keeps
     * that activity out of the back stack once the user leaves it.
     */
    private static PendingIntent createContentIntent(Context context) {
        Intent notificationIntent = new Intent(context, CleandroidMain.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        notificationIntent.putExtra("extra_notification_click", true);
        final int REQUEST_CODE = 11;
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        // That flag replaces the extras of an existing PendingIntent that has the same request
        // code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(context, REQUEST_CODE, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, REQUEST_CODE, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Non-empty remote config text wins and is split on commas into several candidates; otherwise
     * the resource array is used. One entry is picked at random, so "a,b" yields "a" or "b" with
     * equal chance. A comma inside a single message splits it as well.
     */
    private static String getNotificationText(Context context) {
        String[] notificationTextList;
        final String customNotificationText =
                RemoteConfig.getStringWithDefault(RemoteConfigKey.NOTIFICATION_SCHEDULE_TYPE_DEFAULT_HTML_TEXT.toString(), "");
        if (!TextUtils.isEmpty(customNotificationText)) {
            notificationTextList = customNotificationText.split(",");
        } else {
            // Obtain default values
            Resources res = context.getResources();
            notificationTextList = res.getStringArray(R.array.notification_text_schedule);
        }

        return notificationTextList[new Random().nextInt(notificationTextList.length)];
    }

    /**
     * Both branches share the tap intent, small icon, auto-cancel and high priority set here; only
     * the body differs.
     */
    public static void showNotification(Context context) {
        PendingIntent intent = createContentIntent(context);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        RemoteViews notification;
        // The default style uses the launcher icon and expandable HTML text. The other branch
        // builds a custom layout whose color, texts and visibility come from remote config, each
        // with a local fallback.
        if (NotificationStyle.isDefaultNotificationEnabled()) {
            final String text = getNotificationText(context);
            notificationBuilder
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(text)));

        } else {
            notification = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

            // The background falls back to white when no remote color is set.
            notification.setInt(R.id.rootViewNotification, SET_BACKGROUND_COLOR_METHOD,
                    RemoteConfig.getColor(RemoteConfigKey.NOTIFICATION_TYPE_CUSTOM_BACKGROUND_COLOR.toString(),
                            ContextCompat.getColor(context, android.R.color.white)));

            final String notificationText = getNotificationText(context);
            notification.setTextViewText(R.id.textNotification, Html.fromHtml(notificationText));

            // Both visibility toggles default to true, so the icon and the button stay visible
            // unless remote config turns them off.
            if (!RemoteConfig.getBoolean(RemoteConfigKey.NOTIFICATION_TYPE_CUSTOM_LARGE_ICON_VISIBLE.toString(), true)) {
                notification.setViewVisibility(R.id.imageNotificationLargeIcon, View.GONE);
            }

            if (!RemoteConfig.getBoolean(RemoteConfigKey.NOTIFICATION_TYPE_CUSTOM_ACTION_BUTTON_VISIBLE.toString(), true)) {
                notification.setViewVisibility(R.id.buttonNotificationAction, View.GONE);
            }

            notification.setTextViewText(R.id.buttonNotificationAction,
                    RemoteConfig.getStringWithDefault(RemoteConfigKey.NOTIFICATION_TYPE_CUSTOM_ACTION_BUTTON_TEXT.toString(),
                            context.getString(R.string.notification_action)));

            notification.setTextColor(R.id.buttonNotificationAction,
                    RemoteConfig.getColor(RemoteConfigKey.NOTIFICATION_TYPE_CUSTOM_ACTION_BUTTON_TEXT_COLOR.toString(),
                            ContextCompat.getColor(context, android.R.color.white)));

            // The RemoteViews takes the place of the standard notification body.
            notificationBuilder.setContent(notification);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Logs a show event whose label is the whole-day count since the last scheduling, at least 1.
     */
    private static void reportNotificationShown(Context context) {
        NotificationScheduleStore notificationScheduleStore = new NotificationScheduleStore(context);
        final String daysSinceInstall = String.valueOf(notificationScheduleStore.getDaysSinceScheduleStart());
        AnalyticsEvent event = new Notification().withAction(Notification.Action.ON_SHOW_NOTIFICATION.toString());
        AnalyticsApp.getTracker().logEvent(event.getCategory(), event.getAction(), daysSinceInstall);
    }

    /**
     * Keeps the earliest candidate across all scheduled days; a best of 0 means none has been
     * found yet. Calendar.set(DAY_OF_WEEK) stays inside the calendar's current week, whose first
     * day depends on its locale. So a day earlier in that week lands in the past and is rejected.
     */
    private static long findNextTriggerTime(ScheduleTime scheduleTime, List<ScheduleDay> scheduledDays,
                                            long nextNotificationTime, Calendar calendar) {
        long currentTime = System.currentTimeMillis();

        for (ScheduleDay scheduledDay : scheduledDays) {
            // Scheduled days run from 1 (Monday) to 7 (Sunday),
            // while Calendar.DAY_OF_WEEK starts with Sunday (=1)
            final int dayOfWeek = scheduledDay.getDayOfWeek() == 7 ? 1 : scheduledDay.getDayOfWeek() + 1;

            // Go to the day in which the notification will be scheduled
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            // Set the hour in which the notification will be scheduled on the scheduled day
            calendar.set(Calendar.HOUR_OF_DAY, scheduleTime.getHours());
            calendar.set(Calendar.MINUTE, scheduleTime.getMinutes());

            // A slot is taken only if it lies more than 60000 ms ahead and beats the current best.
            // For example, a 09:00 slot seen at 08:59:30 is only 30 s ahead and is skipped.
            final long notificationScheduledTime = calendar.getTimeInMillis();

            // Make sure the notification is scheduled more than one minute after the current time.
            if (((notificationScheduledTime - currentTime) > (60000)) &&
                    ((notificationScheduledTime < nextNotificationTime) || (nextNotificationTime == 0))) {
                nextNotificationTime = notificationScheduledTime;
            }
        }
        return nextNotificationTime;
    }
}
