/*
 * Binds a row of seven day views to the ScheduleDay constants and keeps each view's selected look
 * in step with the days stored behind a ScheduleCallback. The constructor styles each day once
 * from callback.getDays(). After that, each tap flips the style, reports the day, and adds or
 * removes it through the callback.
 */
package com.taltatix.schedulesdk.schedule;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.schedule.R;
import app.schedule.ScheduleEvent;
import app.schedule.ScheduleManager;
import app.schedule.ScheduleUtils;
import app.schedule.model.ScheduleDay;

/**
 * Class to bind all days of schedule layout
 */
public class ScheduleDaysController {
    private static final int DAYS_IN_WEEK = 7;

    private ScheduleCallback callback;

    public ScheduleDaysController(LinearLayout dayLayout, ScheduleCallback callback) {
        this.callback = callback;
        this.bindAllDays(dayLayout);
    }

    /**
     * Binds the label and selection style of a single day view.
     */
    private void bindDay(ScheduleDay day, View layout) {
        TextView labelDay = (TextView) layout.findViewById(R.id.scheduleDayOfWeek);
        //First letter of the day's name
        labelDay.setText(String.valueOf(day.getName().charAt(0)));

        ImageView marker = (ImageView) layout.findViewById(R.id.scheduleDayItem);
        Context parentContext = layout.getContext();
        // Selection is found with the list's contains, so it depends on ScheduleDay equality; a
        // day missing from the list is styled as unselected.
        boolean selected = callback.getDays().contains(day);

        //Apply style to label and marker
        applyDayStyle(parentContext, selected, labelDay, marker);
    }

    /**
     * Binds the first seven children of the layout to the days of the week, in order.
     */
    private void bindAllDays(LinearLayout dayLayout) {
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Needs at least seven children, and child i pairs with the i-th ScheduleDay constant,
            // so the layout order must follow the enum order; getChildAt returns null past the
            // last child.
            View layout = dayLayout.getChildAt(i);

            bindDay(ScheduleDay.values()[i], layout);

            //Bind click over the layout
            bindClickListener(ScheduleDay.values()[i], layout);
        }
    }

    private void bindClickListener(final ScheduleDay day, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView labelDay = (TextView) v.findViewById(R.id.scheduleDayOfWeek);
                ImageView marker = (ImageView) v.findViewById(R.id.scheduleDayItem);

                // State is read before the change and the view is drawn with the opposite value:
                // tapping an unselected day paints it selected, sends true with the day's index as
                // text, then calls addDay.
                boolean selected = callback.getDays().contains(day);
                applyDayStyle(v.getContext(), !selected, labelDay, marker);

                ScheduleManager.notifyEventWithText(
                        ScheduleEvent.SCHEDULE_SELECTED_DAY,
                        String.valueOf(day.getIndex()),
                        !selected);

                if (!selected) {
                    callback.addDay(day);
                } else {
                    callback.removeDay(day);
                }
            }
        });
    }

    private void applyDayStyle(final Context context, final boolean isSelected,
                               final TextView labelDay, final ImageView marker) {
        // Only the label colour and the marker image change here; the letter set in bindDay stays
        // as it is.
        if (!isSelected) {
            labelDay.setTextColor(ScheduleUtils.getColorCompat(context,
                    R.color.schedule_days_text_unselected));

            marker.setImageResource(R.drawable.schedule_day_background_unselected);
        } else {
            labelDay.setTextColor(ScheduleUtils.getColorCompat(context,
                    R.color.schedule_days_text_selected));

            marker.setImageResource(R.drawable.schedule_day_background_selected);
        }
    }
}
