/*
 * The steps the rate and feedback dialogs report: the stars chosen, each button or back press, and
 * which screen was shown. Implementations decide where each step is sent.
 */
package com.taltatix.internal_rating_sdk.k;

/**
 * What the rate and feedback dialogs report.
 */
public interface RatingTracker {
    void trackStarRating(int starsCount);

    void trackRateStar(float starsCount);

    void trackNotNow();

    void trackRateDeviceBack();

    void trackRateShown();

    void trackGooglePlayHintShown();

    void trackFeedbackShown();

    void trackEnterFeedback();

    void trackSubmit();

    void trackFeedbackNotNow();

    void trackFeedbackDeviceBack();
}
