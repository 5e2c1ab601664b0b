/*
 * Lets the host app style schedule text views, either on their own or with the time slot they
 * show.
 */
package app.schedule.listener;

import android.widget.TextView;

import com.taltatix.schedulesdk.schedule.TimeSlot;

public interface ScheduleViewListener {
    void onDecorateView(TextView textView);
    void onDecorateViewWithData(TextView scheduleItemHolder, TimeSlot item);
}
