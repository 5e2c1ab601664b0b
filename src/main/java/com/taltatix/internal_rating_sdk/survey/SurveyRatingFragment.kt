/*
 * Shows the rating step of the survey, whose layout holds three feature views, each with a title
 * and a subtitle, and a next button. Once the view exists, onViewCreated sets up the base-class
 * click listeners and writes fixed string-resource texts into every feature title and subtitle. It
 * then passes each of those text views, and the button, to the base class's config setters, keyed
 * by one SurveyTextType for each view.
 */
package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.taltatix.internal_rating_sdk.R

class SurveyRatingFragment : SurveyBaseFragment() {

    // Applies the remote-config texts to the feature views and the next button.
    private fun closeSurvey() {
        // requireView throws IllegalStateException while the fragment has no view, so this method
        // may be called only from onViewCreated onward. The layout must contain all three feature
        // ids and the button id.
        val viewAppFeature1: View =
            requireView().findViewById(R.id.viewAppFeature1)
        setTextFromConfig(
            findTitleView(viewAppFeature1),
            SurveyTextType.RATING_TITLE_FEATURE_1
        )
        setTextFromConfig(
            findSubtitleView(viewAppFeature1),
            SurveyTextType.RATING_SUBTITLE_FEATURE_1
        )

        val viewAppFeature2: View =
            requireView().findViewById(R.id.viewAppFeature2)
        setTextFromConfig(
            findTitleView(viewAppFeature2),
            SurveyTextType.RATING_TITLE_FEATURE_2
        )
        setTextFromConfig(
            findSubtitleView(viewAppFeature2),
            SurveyTextType.RATING_SUBTITLE_FEATURE_2
        )

        val viewAppFeature3: View =
            requireView().findViewById(R.id.viewAppFeature3)
        setTextFromConfig(
            findTitleView(viewAppFeature3),
            SurveyTextType.RATING_TITLE_FEATURE_3
        )
        setTextFromConfig(
            findSubtitleView(viewAppFeature3),
            SurveyTextType.RATING_SUBTITLE_FEATURE_3
        )

        val buttonSurveyRatingNext = requireView().findViewById<MaterialButton>(
            R.id.buttonSurveyRatingNext
        )
        // The button goes through setButtonFromConfig rather than setTextFromConfig and is the
        // only view keyed by RATING_BUTTON.
        setButtonFromConfig(
            buttonSurveyRatingNext,
            SurveyTextType.RATING_BUTTON
        )
    }

    /**
     * Sets the fixed string-resource texts for all three feature views; the config pass runs after it.
     */
    private fun setFeatureTexts() {
        // Each feature view is handed to findTitleView and findSubtitleView to reach its title and
        // subtitle, so the same two helpers serve all three features.
        val viewAppFeature1: View =
            requireView().findViewById(R.id.viewAppFeature1)
        findTitleView(viewAppFeature1).setText(R.string.survey_rating_feature_1_title)
        findSubtitleView(viewAppFeature1).setText(R.string.survey_rating_feature_1_subtitle)

        val viewAppFeature2: View =
            requireView().findViewById(R.id.viewAppFeature2)
        findTitleView(viewAppFeature2).setText(R.string.survey_rating_feature_2_title)
        findSubtitleView(viewAppFeature2).setText(R.string.survey_rating_feature_2_subtitle)

        val viewAppFeature3: View =
            requireView().findViewById(R.id.viewAppFeature3)
        findTitleView(viewAppFeature3).setText(R.string.survey_rating_feature_3_title)
        findSubtitleView(viewAppFeature3).setText(R.string.survey_rating_feature_3_subtitle)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself, and attaching it here as well would give the view a parent twice.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_survey_rating, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        // The string resources first, so that the config pass can replace them with its texts.
        setFeatureTexts()
        closeSurvey()
    }
}
