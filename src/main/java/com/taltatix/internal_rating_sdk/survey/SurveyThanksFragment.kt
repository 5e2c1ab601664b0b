package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.taltatix.internal_rating_sdk.AppResources

class SurveyThanksFragment : SurveyBaseFragment() {

    /**
     * Navigation is scheduled on the animation view, so if that view is missing nothing is posted
     * and the screen never advances by itself.
     */
    override fun initViews() {
        super.initViews()
        val animationView = view?.findViewById<LottieAnimationView>(
            AppResources.Id.animationSurveyThanks
        )
        // Fires once, THANKS_DELAY_MILLIS (1500 ms) after posting, on the view's animation timing.
        animationView?.postOnAnimationDelayed(
            {
                goToNextScreen()
            }, THANKS_DELAY_MILLIS
        )
        animationView?.z()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(AppResources.Layout.fragment_survey_thanks, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here, when the view is non-null, so the lookup in initViews finds the animation
        // view.
        initViews()

        val title = requireView().findViewById<TextView>(
            AppResources.Id.textSurveyThanksTitle
        )
        setTextFromConfig(
            title,
            SurveyTextType.THANKS_TITLE
        )
    }

    private companion object {
        const val THANKS_DELAY_MILLIS = 1500L
    }
}
