/*
 * Stores when reminders were last scheduled in a private preferences file named after the package,
 * and reports how many whole days have passed since then.
 */
package com.jalverel.cleandroid.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotificationScheduleStore {

    private static final String KEY_SCHEDULE_INTERVAL = "notification_schedule_interval";

    private SharedPreferences prefs;

    public NotificationScheduleStore(Context context) {
        final String intervalPrefsKey = context.getPackageName();
        this.prefs = context.getApplicationContext().getSharedPreferences(intervalPrefsKey, Context.MODE_PRIVATE);
    }

    public void saveScheduleTime(long timeInMillis) {
        prefs.edit().putLong(KEY_SCHEDULE_INTERVAL, timeInMillis).apply();
    }

    /**
     * Truncates to whole days and lifts 0 to 1, so 36 hours gives 1 and 50 hours gives 2. With
     * nothing saved, the default 0 makes the count run from the epoch.
     */
    public long getDaysSinceScheduleStart() {
        long scheduleTime = prefs.getLong(KEY_SCHEDULE_INTERVAL, 0);
        Date date = new Date(scheduleTime);

        long elapsedTime = System.currentTimeMillis() - date.getTime();
        long days = TimeUnit.MILLISECONDS.toDays(elapsedTime);

        if (days == 0) {
            return 1;
        }

        return days;
    }
}
