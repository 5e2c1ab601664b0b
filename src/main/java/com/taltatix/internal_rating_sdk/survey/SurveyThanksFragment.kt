/*
 * Shows the survey's closing thanks screen. It plays a Lottie animation and, after a fixed delay,
 * moves on through the base class's goToNextScreen, while the title text comes from config under
 * THANKS_TITLE.
 */
package com.taltatix.internal_rating_sdk.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.taltatix.internal_rating_sdk.R

class SurveyThanksFragment : SurveyBaseFragment() {

    override fun setupClickListeners() {
        super.setupClickListeners()
        // If view is null, the ?. calls skip both the delayed step and the animation, so the
        // screen does not advance on its own.
        val animationView = view?.findViewById<LottieAnimationView>(
            R.id.animationSurveyThanks
        )
        // The block runs on an animation frame at least THANKS_DELAY_MILLIS (1500 ms) after
        // posting, whatever the Lottie animation's length. The timer starts before playAnimation
        // is called.
        animationView?.postOnAnimationDelayed(
            {
                goToNextScreen()
            }, THANKS_DELAY_MILLIS
        )
        animationView?.playAnimation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_survey_thanks, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here, when the view is non-null, so the lookup in setupClickListeners finds the animation
        // view.
        setupClickListeners()

        val title = requireView().findViewById<TextView>(
            R.id.textSurveyThanksTitle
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
