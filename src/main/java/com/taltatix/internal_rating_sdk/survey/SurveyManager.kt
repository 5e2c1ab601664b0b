/*
 * Opens the survey once a given number of days have passed since the app was first installed.
 * showSurveyIfDue reads the install time and checks the app's age and a shared-preferences flag.
 * It then starts SurveyActivity and sets the flag, so later calls do nothing.
 */
package com.taltatix.internal_rating_sdk.survey

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import java.util.concurrent.TimeUnit

class SurveyManager
{
    companion object
    {
        private fun wasSurveyShown(context: Context) =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_WAS_SURVEY_SHOWN, false)

        fun showSurveyIfDue(context: Context, days: Long)
        {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

            // Reads PackageInfo's public firstInstallTime field by reflection; the value is in
            // epoch milliseconds.
            val firstInstallTime =
                PackageInfo::class.java.getField(FIRST_INSTALL_TIME_KEY).getLong(packageInfo)

            // Example: days = 7 makes the survey due only once more than 604800000 ms have passed
            // since install, while days = 0 makes it due at once.
            if (firstInstallTime + TimeUnit.DAYS.toMillis(days) < System.currentTimeMillis())
            {
                if (!wasSurveyShown(context))
                {
                    context.startActivity(Intent(context, SurveyActivity::class.java))

                    // The flag is set right after startActivity, so it counts as shown even if the
                    // user closes the survey at once.
                    markSurveyShown(context)
                }
            }
        }

        // Private

        private fun markSurveyShown(context: Context)
        {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_WAS_SURVEY_SHOWN, true)
                .apply()
        }

        private const val FIRST_INSTALL_TIME_KEY = "firstInstallTime"
        private const val PREFS_NAME = "survey_shared_preferences"
        private const val KEY_WAS_SURVEY_SHOWN = "was_survey_shown"
    }

}
