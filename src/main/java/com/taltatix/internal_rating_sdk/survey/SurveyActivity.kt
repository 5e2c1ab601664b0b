/*
 * Runs a four-screen survey (intro, rating, feedback, thanks) as fragments placed straight into
 * the window's content view, moving through them by index. currentSurveyScreen is the shared
 * cursor: it picks both the fragment and its tag, and every tracker call reports the tag at that
 * index. Fragments call goNext to advance or trackSurveyAndExit to close. The index survives
 * recreation through the saved instance state.
 */
package com.taltatix.internal_rating_sdk.survey

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.taltatix.internal_rating_sdk.RatingManager

class SurveyActivity : AppCompatActivity()
{
    /**
     * Index into fragments and fragmentTags; it stays 0..3 while a screen is shown and reaches 4
     * only just before finish().
     */
    private var currentSurveyScreen: Int = 0

    /**
     * Position i here pairs with fragmentTags[i]; fresh instances are built each time the activity
     * is created.
     */
    private val fragments: Array<SurveyBaseFragment> =
        arrayOf(
            SurveyIntroFragment(),
            SurveyRatingFragment(),
            SurveyFeedbackFragment(),
            SurveyThanksFragment())
    private val fragmentTags: Array<String> =
        arrayOf("Intro", "Rating", "Feedback", "Thanks")

    /**
     * Must equal the size of fragments and fragmentTags, because goNext finishes once the index
     * reaches it.
     */
    private val surveyScreensCount = 4

    private fun addFragment(
        @IdRes containerViewId: Int,
        fragment: Fragment,
        fragmentTag: String)
    {
        RatingManager.getInstance().surveyTracker?.trackShow(fragmentTags[currentSurveyScreen])

        // No back-stack entry is added, so Back from the first screen leaves the activity.
        supportFragmentManager
            .beginTransaction()
            .add(containerViewId, fragment, fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    private fun replaceFragment(
        @IdRes containerViewId: Int,
        fragment: Fragment,
        fragmentTag: String)
    {
        RatingManager.getInstance().surveyTracker?.trackShow(fragmentTags[currentSurveyScreen])

        // Without addToBackStack, Back never returns to an earlier screen; it closes the activity
        // instead.
        supportFragmentManager
            .beginTransaction()
            .replace(containerViewId, fragment, fragmentTag)
            .commit()
    }

    fun goNext()
    {
        // Example: from Feedback (2) the index becomes 3 and Thanks replaces it; from Thanks (3)
        // it becomes 4, which is not below 4, so the activity finishes with no show event.
        currentSurveyScreen++

        if (currentSurveyScreen < surveyScreensCount)
        {
            replaceFragment(android.R.id.content,
                fragments[currentSurveyScreen],
                fragmentTags[currentSurveyScreen])
        }
        else
        {
            // Last page finished, end survey
            finish()
        }
    }

    fun trackSurveyAndExit()
    {
        RatingManager.getInstance().surveyTracker?.trackCloseClick(fragmentTags[currentSurveyScreen])

        finish()
    }

    override fun onBackPressed()
    {
        super.onBackPressed()

        // The Back event carries the tag of the screen being left.
        RatingManager.getInstance()
            .surveyTracker
            ?.trackBackPress(fragmentTags[currentSurveyScreen])
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Portrait is forced on every platform level except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Only a fresh start adds the first fragment; on recreation the fragment manager restores
        // the shown one, so only the index is reloaded to keep tags and goNext in step.
        if (savedInstanceState == null)
        {
            addFragment(android.R.id.content,
                fragments[currentSurveyScreen],
                fragmentTags[currentSurveyScreen])
        }
        else
        {
            currentSurveyScreen = savedInstanceState.getInt("currentSurveyScreen", 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        // The key must match the one read in onCreate.
        outState.putInt("currentSurveyScreen", currentSurveyScreen)
    }

    override fun onPause()
    {
        super.onPause()

        // Zero resources turn off the transition animation as the activity pauses or leaves.
        overridePendingTransition(0, 0)
    }
}
