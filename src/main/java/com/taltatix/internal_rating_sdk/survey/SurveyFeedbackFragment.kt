/*
 * Shows the feedback step of the survey: it inflates its layout, binds the shared skip, send and
 * close handling from SurveyBaseFragment, and fills the title from configuration.
 */
package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.taltatix.internal_rating_sdk.R

internal class SurveyFeedbackFragment : SurveyBaseFragment()
{
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_survey_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are bound here because the view exists only after onCreateView.
        setupClickListeners()

        val titleView = requireView().findViewById<TextView>(R.id.textSurveyFeedbackTitle)
        setTextFromConfig(titleView, SurveyTextType.FEEDBACK_TITLE)
    }

}
