package app.clearbrowser

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import remoteconfig.sdk.RemoteConfig
import remoteconfig.sdk.notification.ConfigNotification

/**
 * Schedules and displays a one-time accessibility notification.
 *
 * An [android.app.AlarmManager] alarm is set one time on a fresh install, as long as the
 * notification has not been shown yet.
 *
 **/
class AccessibilityNotifier {

    companion object {

        private const val APPEARS_AFTER_DAYS_KEY = "accessibility_notification_appears_after_days"
        private const val RECEIVED_KEY = "accessibility_notification_received"
        private const val ALARM_SET_KEY = "accessibility_notif_alarm_was_set"
        private const val DEFAULT_DAYS = 14 // 2 weeks
        private const val ACCESSIBILITY_TAG = "accessibility"
        private const val ALARM_REQUEST_CODE = 3
        private const val NOTIFICATION_REQUEST_CODE = 3
        private const val LOG_TAG = "UtilsNotificationHelper"

        /**
         * Schedules a one-time [android.app.AlarmManager] alarm if appropriate.
         *
         * The alarm is *not* set when:
         * - The app is not a fresh install (updated from a previous version), or
         * - A notification has already been shown (tracked by [RECEIVED_KEY]).
         *
         * @param context              Application or activity context.
         * @param alarmReceiver        Class of the [android.content.BroadcastReceiver] to fire when
         *                             the alarm triggers.
         * @param alarmReceiverAction  Action string used to identify the alarm broadcast in the
         *                             receiver's [android.content.Intent] filter.
         */
        @JvmStatic
        fun scheduleAlarm(
            context: Context,
            alarmReceiver: Class<out BroadcastReceiver>,
            alarmReceiverAction: String
        ) {
            // Runs at most once per install. Once the notification is shown, RECEIVED_KEY stays
            // true. Updated installs are skipped, except when package info can't be read.
            if (!isFirstInstall(context) || wasNotificationReceived(context))
                return
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, alarmReceiver)
            intent.action = alarmReceiverAction
            // FLAG_ONE_SHOT lets this PendingIntent fire only once. Request code 3 with the same
            // receiver and action identifies the same broadcast on a later call.
            val pendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    ALARM_REQUEST_CODE,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT
                )
            // The trigger time counts from first install, not from now. A time already in the past
            // fires right away. RTC_WAKEUP wakes the device for it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, computeAlarmTime(context), pendingIntent)
            // Tells isAlarmScheduled the alarm is pending. markNotificationReceived clears this
            // flag after the notification is shown.
            markAlarmSet(context)
        }

        /**
         * Displays the one-time accessibility notification and marks it as received.
         *
         * Uses a [ConfigNotification] keyed by [ACCESSIBILITY_TAG].
         *
         * @param context            Activity or application context; used for content.
         * @param actionIntent       Intent launched from the notification.
         * @param notifText          Notification body text.
         */
        @JvmStatic
        fun showActionNotification(context: Context, actionIntent: Intent, notifText: String) {
            try {
                ConfigNotification(context)
                    .setKeyPrefix(ACCESSIBILITY_TAG)
                    .setContentIntent(
                        PendingIntent.getActivity(
                            context,
                            NOTIFICATION_REQUEST_CODE,
                            actionIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                    .setText(notifText)
                    .setButtonText(context.getString(R.string.accessibility_notification_action_text))
                    .setExpandableDefault(true)
                    .show()
                // Recorded only after show() returns. If building or showing throws, neither flag
                // changes, so scheduleAlarm may schedule again later.
                markNotificationReceived(context)
            } catch (e: Exception) {
                // Failures are reported and swallowed, so the notification path never crashes its
                // caller.
                ErrorReporter.report(e)
            }
        }

        /**
         * Returns `true` when an alarm has been set by [scheduleAlarm] and the notification
         * has not been shown since.
         *
         * @param context Application or activity context.
         */
        @JvmStatic
        fun isAlarmScheduled(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(ALARM_SET_KEY, false)
        }

        /**
         * Returns `true` if the first install time equals the last update time, i.e. this is
         * a fresh install. Also returns `true` when the package info can't be read.
         */
        private fun isFirstInstall(context: Context): Boolean {
            // Equal install and update times mean the app was never updated since it was
            // installed.
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                @Suppress("DEPRECATION")
                return packageInfo.firstInstallTime == packageInfo.lastUpdateTime
            } catch (e: PackageManager.NameNotFoundException) {
                ErrorReporter.report(e)
            }
            // An unreadable package counts as a fresh install, so the alarm may still be
            // scheduled.
            return true
        }

        /** Persists `"accessibility_notif_alarm_was_set" = true` in SharedPreferences. */
        private fun markAlarmSet(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(ALARM_SET_KEY, true)
                .apply()
        }

        /**
         * Clears the alarm-set flag and marks that the notification has been received.
         */
        private fun markNotificationReceived(context: Context) {
            // Two separate asynchronous apply() commits. The alarm flag is removed first, then the
            // received flag is written.
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(ALARM_SET_KEY)
                .apply()
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(RECEIVED_KEY, true)
                .apply()
        }

        /**
         * Returns `true` if the notification has already been displayed.
         */
        private fun wasNotificationReceived(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(RECEIVED_KEY, false)
        }

        /**
         * Computes the absolute epoch-millis time at which the alarm should fire.
         *
         * Reads `accessibility_notification_appears_after_days` from [RemoteConfig],
         * defaulting to [DEFAULT_DAYS] if not set.
         *
         * @return Epoch millis for [AlarmManager.set] `triggerAtMillis` argument.
         */
        private fun computeAlarmTime(context: Context): Long {
            // The delay comes from remote config and falls back to 14 days when the key is unset.
            val days = RemoteConfig.getInt(APPEARS_AFTER_DAYS_KEY, DEFAULT_DAYS)
            @Suppress("DEPRECATION")
            val firstInstallTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            // Example: 14 days adds 14 × 86,400,000 = 1,209,600,000 ms to the first-install time.
            val date = firstInstallTime + TimeUnit.DAYS.toMillis(days.toLong())
            // The formatted time is built but not used any further
            "notification should appear at " + DateFormat.getInstance().format(Date(date))
            return date
        }
    }
}
