/*
 * Static hub between the schedule screen and the host app: it launches the schedule activity and
 * holds one slot each for a schedule listener, a view listener and a switch listener. The notify
 * and applyViewStyle methods forward to the matching slot and do nothing while it is empty.
 * setScheduleEnabled is the exception and needs a switch listener. Setting a new listener replaces
 * the old one in its slot.
 */
package app.schedule;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import app.schedule.listener.ScheduleListener;
import app.schedule.listener.ScheduleSwitchListener;
import app.schedule.listener.ScheduleViewListener;
import app.schedule.model.ScheduleTime;

import com.taltatix.schedulesdk.schedule.ScheduleActivity;
import com.taltatix.schedulesdk.schedule.TimeSlot;

public class ScheduleManager {

  private static ScheduleListener listener;
  private static ScheduleViewListener viewListener;
  private static ScheduleSwitchListener switchListener;

  /**
   * Same as openScheduleWithFlag except for the boolean passed to ScheduleActivity.launch.
   */
  public static void openSchedule(Context context) {
    ScheduleActivity.launch(context, false);
  }

  public static void openScheduleWithFlag(Context context) {
    ScheduleActivity.launch(context, true);
  }

  public static void setScheduleListener(ScheduleListener listener) {
    ScheduleManager.listener = listener;
  }

  public static void notifyActivityDestroyed(Activity activity) {
    if (listener != null) {
      listener.onActivityDestroyed(activity);
    }
  }

  public static void setViewListener(
      ScheduleViewListener viewListener) {
    ScheduleManager.viewListener = viewListener;
  }

  public static void setSwitchListener(ScheduleSwitchListener switchListener) {
    ScheduleManager.switchListener = switchListener;
  }

  /**
   * Puts the task in each slot whose listener it is.
   */
  public static void register(Object task) {
    // The three checks are independent, so one object that implements several interfaces fills
    // several slots. An object that implements none of them, or null, changes nothing.
    if (task instanceof ScheduleListener) {
      listener = (ScheduleListener) task;
    }
    if (task instanceof ScheduleViewListener) {
      viewListener = (ScheduleViewListener) task;
    }
    if (task instanceof ScheduleSwitchListener) {
      switchListener = (ScheduleSwitchListener) task;
    }
  }

  /**
   * Unlike the other calls, this has no null check and throws NullPointerException if no switch
   * listener has been set.
   */
  public static void setScheduleEnabled(boolean enabled) {
    switchListener.onEnabledChanged(enabled);
  }

  public static void notifyEvent(ScheduleEvent scheduleEvent) {
    if (listener != null) {
      listener.onEvent(scheduleEvent);
    }
  }

  public static void notifyEventWithState(ScheduleEvent scheduleEvent, boolean enabled) {
    if (listener != null) {
      listener.onEventWithState(scheduleEvent, enabled);
    }
  }

  public static void notifyEventWithTimes(ScheduleEvent scheduleEvent, ScheduleTime startTime, ScheduleTime endTime) {
    if (listener != null) {
      listener.onEventWithTimes(scheduleEvent, startTime, endTime);
    }
  }

  public static void notifyEventWithText(ScheduleEvent scheduleEvent, String text, boolean enabled) {
    if (listener != null) {
      listener.onEventWithText(scheduleEvent, text, enabled);
    }
  }
  /**
   * Forwards the activity as a pause callback.
   */
  public static void notifyActivity(Activity act) {
    if (listener != null) {
      listener.onActivityPaused(act);
    }
  }

  public static void applyViewStyle(TextView view) {
    if (viewListener != null) {
      viewListener.onDecorateView(view);
    }
  }

  public static void applyViewStyleWithData(TextView view, TimeSlot timeSlot) {
    if (viewListener != null) {
      viewListener.onDecorateViewWithData(view, timeSlot);
    }
  }
}
