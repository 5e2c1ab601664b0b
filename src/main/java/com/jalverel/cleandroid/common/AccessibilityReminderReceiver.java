package com.jalverel.cleandroid.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalverel.cleandroid.R;
import com.jalverel.cleandroid.settings.UiHelper;
import com.jalverel.cleandroid.CleandroidMain;
import com.jalverel.cleandroid.utils.analytics.AccessibilityNotification;
import com.jalverel.cleandroid.utils.analytics.Analytics;

import app.clearbrowser.AccessibilityNotifier;

public class AccessibilityReminderReceiver extends BroadcastReceiver {

    public static final String reminderAlarmAction = "CD_ACCESSIBILITY_REMINDER_ALARM";
    private static final String TAG = AccessibilityReminderReceiver.class.getSimpleName();

    private Intent createActivityIntent(Context context) {
        Intent intent = new Intent(context, CleandroidMain.class);
        // The extra tells the main screen to show the accessibility reminder when it opens.
        intent.putExtra(AppConstants.EXTRA_SHOW_ACCESSIBILITY_REMINDER, true);
        // The main screen opens in a fresh task (CLEAR_TASK works only with NEW_TASK).
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // No reminder is tracked once accessibility is already on, whatever the action.
        if (UiHelper.isAccessibilityEnabled(context.getApplicationContext())) {
            return;
        }

        // The reminder alarm shows the notification and records its appearance; boot sets the alarm.
        if (reminderAlarmAction.equals(intent.getAction())) {
            Analytics.track(
                    new AccessibilityNotification()
                            .withAction(AccessibilityNotification.EventType.Notification_Appeared.name()
                            )
            );
            AccessibilityNotifier.showActionNotification(context, createActivityIntent(context),
                    context.getString(R.string.accessibility_notification_text));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // alarms do not outlive a reboot: set it again (once per install, until shown)
            AccessibilityNotifier.scheduleAlarm(context, AccessibilityReminderReceiver.class, reminderAlarmAction);
        }
    }
}
