/*
 * Supplies shared click handling and view helpers for the survey screens. setupClickListeners
 * makes this fragment the listener for whichever known buttons and close icons the current layout
 * contains. onClick then reports the matching event to the survey tracker and asks the hosting
 * SurveyActivity to advance. Close icons are the exception: they report and finish instead. The
 * text helpers hand views to the app tracker, which fills them from configuration. Navigation
 * casts the host to SurveyActivity, so these fragments only work inside it.
 */
package com.taltatix.internal_rating_sdk.survey

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.taltatix.internal_rating_sdk.RatingManager
import com.taltatix.internal_rating_sdk.R
import com.taltatix.internal_rating_sdk.StarsSeekBar

open class SurveyBaseFragment : Fragment(), View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // A null view or an unlisted id falls through to goToNextScreen, so any view bound here
        // advances the survey unless it is a close icon.
        when(view?.id)
        {
            R.id.imageSurveyIntroClose,
            R.id.imageSurveyRatingClose,
            R.id.imageSurveyFeedbackClose ->
            {
                closeSurvey()
                // Return skips goToNextScreen because the activity is already finishing.
                return
            }

            R.id.buttonSurveyIntroNext ->
            {
                RatingManager.getInstance().surveyTracker?.trackIntroNext()
            }

            R.id.buttonSurveyRatingNext ->
            {
                // The three feature ratings are reported in order 1, 2, 3 before the survey
                // advances.
                RatingManager.getInstance().surveyTracker?.trackRatingFeatures(
                    getRatingValue(requireView().findViewById(R.id.viewAppFeature1)),
                    getRatingValue(requireView().findViewById(R.id.viewAppFeature2)),
                    getRatingValue(requireView().findViewById(R.id.viewAppFeature3))
                )
            }

            R.id.buttonSurveyFeedbackSkip ->
            {
                RatingManager.getInstance().surveyTracker?.trackFeedbackSkip()
            }

            R.id.buttonSurveyFeedbackSend ->
            {
                // The field's text is reported exactly as typed.
                RatingManager.getInstance().surveyTracker?.trackFeedbackSend(
                    requireView().findViewById<AppCompatEditText>(R.id.editFeedback).text.toString())
            }
        }

        goToNextScreen()
    }

    // Goes through the activity so the close is reported with the tag of the current screen.
    private fun closeSurvey()
    {
        (activity as SurveyActivity).trackSurveyAndExit()
    }

    // The passed view is a feature container, and the first StarsSeekBar with id viewRating inside
    // it is used.
    private fun getRatingValue(view: View): Int
    {
        val ratingFeature = view.findViewById<StarsSeekBar>(R.id.viewRating)

        return ratingFeature.rating
    }

    // Throws if the fragment is detached or hosted by any other activity.
    protected fun goToNextScreen()
    {
        (activity as SurveyActivity).goNext()
    }

    // Each lookup is null-safe, so a layout binds only the ids it holds; the view must already
    // exist, otherwise nothing is bound.
    protected open fun setupClickListeners()
    {
        view?.findViewById<MaterialButton>(R.id.buttonSurveyIntroNext)?.setOnClickListener(this)

        view?.findViewById<MaterialButton>(R.id.buttonSurveyRatingNext)?.setOnClickListener(this)

        view?.findViewById<MaterialButton>(R.id.buttonSurveyFeedbackSkip)?.setOnClickListener(this)
        view?.findViewById<MaterialButton>(R.id.buttonSurveyFeedbackSend)?.setOnClickListener(this)

        view?.findViewById<ImageView>(R.id.imageSurveyIntroClose)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageSurveyRatingClose)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imageSurveyFeedbackClose)?.setOnClickListener(this)
    }

    // Both helpers do nothing when appTracker is null, which leaves the layout's own text.
    protected fun setTextFromConfig(textView: TextView, viewType: SurveyTextType) =
        RatingManager.getInstance().appTracker?.applyText(textView, viewType)

    protected fun setButtonFromConfig(button: Button, viewType: SurveyTextType) =
        RatingManager.getInstance().appTracker?.applyText(button, viewType)

    // The layout must contain this id, since a missing view fails at the non-null return type.
    protected fun findSubtitleView(view: View): TextView = view.findViewById(R.id.textSubtitle)

    protected fun findTitleView(view: View): TextView = view.findViewById(R.id.textTitle)
}
