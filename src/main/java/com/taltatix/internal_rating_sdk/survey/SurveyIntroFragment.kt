/*
 * Shows the first survey screen: it inflates the intro layout and, once the view exists, hooks up
 * the base class's click handling. It then lets the app tracker fill the title, subtitle and Next
 * button text from configuration.
 */
package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.taltatix.internal_rating_sdk.R

internal class SurveyIntroFragment : SurveyBaseFragment()
{
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_survey_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Binds Next and the close icon; their clicks run through SurveyBaseFragment.onClick,
        // which reports the event and then advances or exits.
        setupClickListeners()

        setupIntroTexts()
    }

    /**
     * Uses requireView, so it must run only after onCreateView has returned a view.
     */
    private fun setupIntroTexts()
    {
        setTextFromConfig(requireView().findViewById(R.id.textSurveyIntroTitle), SurveyTextType.INTRO_TITLE)
        setTextFromConfig(requireView().findViewById(R.id.textSurveyIntroSubtitle), SurveyTextType.INTRO_SUBTITLE)
        setButtonFromConfig(requireView().findViewById<MaterialButton>(R.id.buttonSurveyIntroNext), SurveyTextType.INTRO_BUTTON)
    }
}
