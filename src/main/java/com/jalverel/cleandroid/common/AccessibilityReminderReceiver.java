package com.jalverel.cleandroid.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalverel.cleandroid.settings.UiHelper;
import com.jalverel.cleandroid.CleandroidMain;
import com.jalverel.cleandroid.utils.analytics.AccessibilityNotification;
import com.jalverel.cleandroid.utils.analytics.Analytics;

public class AccessibilityReminderReceiver extends BroadcastReceiver {

    public static final String reminderAlarmAction = "CD_ACCESSIBILITY_REMINDER_ALARM";
    private static final String TAG = AccessibilityReminderReceiver.class.getSimpleName();

    private Intent createActivityIntent(Context context) {
        Intent intent = new Intent(context, CleandroidMain.class);
        // The extra tells ActivityMain to show the accessibility reminder when it opens.
        intent.putExtra(AppConstants.EXTRA_SHOW_ACCESSIBILITY_REMINDER, true);
        // setFlags replaces all flags, so the next line leaves only FLAG_ACTIVITY_CLEAR_TASK set
        // and drops NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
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

        // Only the reminder alarm action records the appearance event; boot and any other action
        // do nothing.
        if (reminderAlarmAction.equals(intent.getAction())) {
            Analytics.track(
                    new AccessibilityNotification()
                            .withAction(AccessibilityNotification.EventType.Notification_Appeared.name()
                            )
            );
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // nothing to do after boot
        }
    }
}
