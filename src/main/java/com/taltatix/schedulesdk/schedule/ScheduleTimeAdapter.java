/*
 * List adapter for the schedule's time rows, backed by one ScheduleEntry. The constructor reads
 * the saved times through the callback, adds that entry, and creates one time picker per row.
 * getView shows the start time on row 0 and the end time on row 1, and tapping a row opens its
 * picker under a tag. onTimeSet uses that tag to update the entry, report the event and save the
 * value through the callback, then redraws the list.
 */
package com.taltatix.schedulesdk.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.sdk.schedule.R;
import app.schedule.ScheduleEvent;
import app.schedule.ScheduleManager;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleEntry;
import app.schedule.model.ScheduleTime;

/**
 * Adapter for time schedule. */
public class ScheduleTimeAdapter
        extends ArrayAdapter<ScheduleEntry>
        implements TimePickerDialog.OnTimeSetListener {
    private static final String     START_PICKER_TAG     = "StartTimePicker";
    private static final String     END_PICKER_TAG       = "EndTimePicker";
    /**
     * getCount returns these fixed values rather than the item count, so the one stored entry
     * supplies one or two rows.
     */
    private static final int        ROW_COUNT_SINGLE     = 1;
    private static final int        ROW_COUNT_DUAL       = 2;
    private final        boolean    showOnlyStartTime;
    private              TimePickerDialog startPicker;
    private              TimePickerDialog endPicker;
    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext already returns the
     * context passed to super.
     */
    private LayoutInflater inflater = LayoutInflater.from(getContext());
    private FragmentManager fragmentManager;
    private ScheduleCallback listener;

    public ScheduleTimeAdapter(
            @NonNull Context context,
            FragmentManager fragmentManager,
            ScheduleCallback scheduleCallback,
            boolean showOnlyStartTime) {

        super(context, R.layout.view_schedule_time_list_item);

        this.fragmentManager = fragmentManager;
        this.listener = scheduleCallback;
        this.showOnlyStartTime = showOnlyStartTime;
        // Must come after listener is assigned, because initPickers reads the saved times from it.
        this.initPickers();
    }

    @Override
    public int getCount() {
        return showOnlyStartTime ? ROW_COUNT_SINGLE : ROW_COUNT_DUAL;
    }

    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_schedule_time_list_item, null);

            //Init the tag to speed up UI refresh
            holder.titleView = (TextView) convertView.findViewById(R.id.textItemTimeTitle);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.textItemTimeSubtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //The single entry holds both start and end times
        ScheduleEntry schedule = getItem(0);

        // A null entry returns the row without updating its text or its click listener.
        if (schedule == null) {
            return convertView;
        }

        //First row shows the start time, second row the end time
        if (position == 0) {
            holder.titleView.setText(R.string.schedule_activity_start_time_label);
            ScheduleManager.applyViewStyleWithData(holder.titleView, TimeSlot.START);

            formatTime(holder.subtitleView, schedule.getStart().getHours(),
                    schedule.getStart().getMinutes());

            // The listener is replaced on each bind, so a recycled view always opens the picker
            // for the row it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScheduleManager.notifyEvent(ScheduleEvent.SCHEDULE_CLICK_START_TIME);
                    startPicker.show(fragmentManager, START_PICKER_TAG);
                }
            });
        } else {
            holder.titleView.setText(R.string.schedule_activity_end_time_label);
            ScheduleManager.applyViewStyleWithData(holder.titleView, TimeSlot.END);

            formatTime(holder.subtitleView, schedule.getEnd().getHours(),
                    schedule.getEnd().getMinutes());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScheduleManager.notifyEvent(ScheduleEvent.SCHEDULE_CLICK_END_TIME);
                    endPicker.show(fragmentManager, END_PICKER_TAG);
                }
            });
        }

        return convertView;
    }

    private void initPickers() {
        // Reading end-then-start through the callback matches how ScheduleActivity stores times,
        // so startTime here is the value last saved from the start picker.
        ScheduleTime startTime = listener.getEndTime();
        ScheduleTime endTime = listener.getStartTime();

        ScheduleEntry initSchedule = new ScheduleEntry(
                startTime,
                endTime,
                ScheduleDay.MONDAY
        );

        // The entry's day is never read in this adapter; only its start and end feed the rows and
        // the pickers.
        add(initSchedule);
        notifyDataSetChanged();

        // The final false asks the picker for 12-hour mode, matching formatTime.
        startPicker = TimePickerDialog.newInstance(
                ScheduleTimeAdapter.this,
                startTime.getHours(),
                startTime.getMinutes(),
                false
        );

        // Each picker gets its own listener that knows which picker it serves, so cancel and
        // dismiss become distinct start or end events.
        PickerCloseListener closeListener = new PickerCloseListener(true);
        startPicker.setOnDismissListener((DialogInterface.OnDismissListener) closeListener);
        startPicker.setOnCancelListener((DialogInterface.OnCancelListener) closeListener);

        endPicker = TimePickerDialog.newInstance(
                ScheduleTimeAdapter.this,
                endTime.getHours(),
                endTime.getMinutes(),
                false
        );

        PickerCloseListener secondListener = new PickerCloseListener(false);
        endPicker.setOnDismissListener((DialogInterface.OnDismissListener) secondListener);
        endPicker.setOnCancelListener((DialogInterface.OnCancelListener) secondListener);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        ScheduleTime newTime = new ScheduleTime(hourOfDay, minute);

        // getTag returns the tag that was passed to show, which identifies the picker; the seconds
        // argument is dropped.
        if (view.getTag().equals(START_PICKER_TAG)) {
            // The event carries the pair as it will be once saved: the new start with the current
            // end, sent before item 0 is updated.
            ScheduleManager.notifyEventWithTimes(
                    ScheduleEvent.SCHEDULE_START_TIME_SET,
                    newTime,
                    getItem(0).getEnd()
            );

            getItem(0).setStart(newTime);
            // Sent to setEndTime because ScheduleActivity stores that method's value as the start
            // time.
            listener.setEndTime(newTime);
        } else if (view.getTag().equals(END_PICKER_TAG)) {
            ScheduleManager.notifyEventWithTimes(
                    ScheduleEvent.SCHEDULE_END_TIME_SET,
                    getItem(0).getStart(),
                    newTime
            );

            getItem(0).setEnd(newTime);
            // Likewise, setStartTime saves the end-picker value as the end time.
            listener.setStartTime(newTime);
        }

        // Redraws the rows so the subtitle shows the new time from item 0.
        notifyDataSetChanged();
    }

    // 12-hour clock: hour 0 is shown as 12 AM, hour 12 as 12 PM
    private void formatTime(TextView outView, int hours, int minutes) {
        String formattedTime;
        if (hours >= 12) {
            // Example: hours 13 and minutes 5 give 13 - 12 = 1, so "1:05" is followed by the
            // suffix; the suffix has its own leading space, so two spaces come before PM.
            formattedTime = String.format("%d:%02d %s", hours == 12 ? 12 : hours - 12, minutes, " PM");
        } else {
            formattedTime = String.format("%d:%02d %s", hours == 0 ? 12 : hours, minutes, " AM");
        }

        outView.setText(formattedTime);
    }

    private class ViewHolder {
        TextView titleView;
        TextView subtitleView;
    }

    private class PickerCloseListener
            implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
        private boolean isStartPicker = true;

        @Override
        public void onCancel(DialogInterface dialog) {
            ScheduleEvent eventName = isStartPicker
                    ? ScheduleEvent.SCHEDULE_TIME_PICKER_START_CANCELED
                    : ScheduleEvent.SCHEDULE_TIME_PICKER_END_CANCELED;
            ScheduleManager.notifyEvent(eventName);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ScheduleEvent eventName = isStartPicker
                    ? ScheduleEvent.SCHEDULE_TIME_PICKER_START_DISMISSED
                    : ScheduleEvent.SCHEDULE_TIME_PICKER_END_DISMISSED;
            ScheduleManager.notifyEvent(eventName);
        }

        private PickerCloseListener(boolean isStartPicker) {
            this.isStartPicker = isStartPicker;
        }
    }
}
