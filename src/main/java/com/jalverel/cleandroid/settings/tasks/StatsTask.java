/*
 * Applies remote config styling to the schedule screen, passing a text, size and color key for
 * each view. The days label gets the days-title keys, every other decorated text gets the
 * time-title keys, and each time-slot item gets the target keys.
 */
package com.jalverel.cleandroid.settings.tasks;

import android.widget.TextView;

import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.settings.NotificationStyle;
import com.taltatix.schedulesdk.schedule.TimeSlot;

import app.schedule.listener.ScheduleViewListener;

import static com.jalverel.cleandroid.settings.RemoteConfigKey.*;

/**
 * Styles the schedule screen's titles from the remote config (texts left empty there keep the layout's).
 */
public class StatsTask implements ScheduleViewListener {

    @Override
    public void onDecorateView(TextView textView) {
        // Only the days label is matched by id, so any other view, not just the time title, falls
        // through to the time-title keys.
        if (textView.getId() == R.id.textScheduleDaysLabel) {
            NotificationStyle.setNotificationTexts(textView, SCHEDULE_DAYS_TITLE_TEXT.toString(),
                    SCHEDULE_DAYS_TITLE_TEXT_SIZE.toString(), SCHEDULE_DAYS_TITLE_TEXT_COLOR.toString());
        } else {
            NotificationStyle.setNotificationTexts(textView, SCHEDULE_TIME_TITLE_TEXT.toString(),
                    SCHEDULE_TIME_TITLE_TEXT_SIZE.toString(), SCHEDULE_TIME_TITLE_TEXT_COLOR.toString());
        }
    }

    @Override
    public void onDecorateViewWithData(TextView scheduleItemHolder, TimeSlot item) {
        // item is not read, so every slot gets the same styling.
        NotificationStyle.setNotificationTexts(scheduleItemHolder, SCHEDULE_TIME_TARGET_TEXT.toString(),
                SCHEDULE_TIME_TARGET_TEXT_SIZE.toString(), SCHEDULE_TIME_TARGET_TEXT_COLOR.toString());
    }
}
