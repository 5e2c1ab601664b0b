package com.taltatix.internal_rating_sdk.k;

/**
 * Survey steps. trackRatingFeatures accepts any number of values, including none.
 */
public interface SurveyListener {
    void trackIntroNext();

    void trackFeedbackSkip();

    void trackShow(String surveyId);

    void trackBackPress(String surveyId);

    void trackCloseClick(String surveyId);

    void trackFeedbackSend(String surveyId);

    void trackRatingFeatures(int... ratings);
}
