/*
 * Stores the schedule settings in the app's default SharedPreferences: an enabled flag, a set of
 * active day names, and start and end times kept as hour and minute integers. Writes use apply, so
 * they take effect in memory at once and reach disk in the background.
 */
package app.schedule.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.schedule.ScheduleUtils;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SchedulePreferences{

    private SharedPreferences preferences = null;

    public SchedulePreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(ScheduleKeys.enabledKey, enabled).apply();
    }

    public void removeDay(ScheduleDay day) {
        // Copy: the set returned by getStringSet must not be modified
        Set<String> days = new HashSet<>(preferences.getStringSet(ScheduleKeys.daysKey, new HashSet<String>()));

        // Removing a day that is absent still writes the set back, unchanged.
        if (days.contains(day.getDayName())) {
            days.remove(day.getDayName());
        }
        preferences.edit().putStringSet(ScheduleKeys.daysKey, days).apply();
    }

    /**
     * Missing values default to 0, so an unset time reads as 0:00.
     */
    public ScheduleTime getStartTime() {
        int hours = preferences.getInt(ScheduleKeys.startHoursKey, 0);
        int minutes = preferences.getInt(ScheduleKeys.startMinutesKey, 0);

        return new ScheduleTime(hours, minutes);
    }

    public boolean isEnabled() {
        return preferences.getBoolean(ScheduleKeys.enabledKey, false);
    }

    /**
     * Days are stored by getDayName, the same string that dayFromName matches when reading them
     * back.
     */
    public void addDay(ScheduleDay day) {
        // Copy: the set returned by getStringSet must not be modified
        Set<String> days = new HashSet<>(preferences.getStringSet(ScheduleKeys.daysKey, new HashSet<String>()));

        if (!days.contains(day.getDayName())) {
            days.add(day.getDayName());
        }
        preferences.edit().putStringSet(ScheduleKeys.daysKey, days).apply();
    }

    /**
     * With nothing stored, the default set holds only NONE_DAY, which dayFromName turns into
     * today, so the result is a one-element list holding the current day. The order follows set
     * iteration, not weekday order. Unknown names also become today, so the list can repeat a day.
     */
    public List<ScheduleDay> getDays() {
        List<ScheduleDay> activeDays = new ArrayList<>();
        Set<String> defaultSet = new HashSet<>(Arrays.asList(ScheduleUtils.NONE_DAY));
        Set<String> days = preferences.getStringSet(ScheduleKeys.daysKey, defaultSet);

        for (String dayNmae : days) {
            activeDays.add(ScheduleUtils.dayFromName(dayNmae));
        }
        return activeDays;
    }

    public void setEndTime(ScheduleTime time) {
        preferences.edit().putInt(ScheduleKeys.endHoursKey, time.getHours()).apply();
        preferences.edit().putInt(ScheduleKeys.endMinutesKey, time.getMinutes()).apply();
    }

    public ScheduleTime getEndTime() {
        int hours = preferences.getInt(ScheduleKeys.endHoursKey, 0);
        int minutes = preferences.getInt(ScheduleKeys.endMinutesKey, 0);

        return new ScheduleTime(hours, minutes);
    }

    public void setStartTime(ScheduleTime time) {
        preferences.edit().putInt(ScheduleKeys.startHoursKey, time.getHours()).apply();
        preferences.edit().putInt(ScheduleKeys.startMinutesKey, time.getMinutes()).apply();
    }
}
