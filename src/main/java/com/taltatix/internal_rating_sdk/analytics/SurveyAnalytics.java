/*
 * Sends survey screen events to the AnalyticsTracker under a single Survey event group. The action
 * names the step, and the value carries a survey id, a star label or an empty string. The Survey
 * object is created once and reused for every call.
 */
package com.taltatix.internal_rating_sdk.analytics;

import app.core.analytics.AnalyticsTracker;
import com.taltatix.internal_rating_sdk.k.SurveyListener;
import events.AnalyticsEvent;

public class SurveyAnalytics implements SurveyListener {
    /**
     * Prefix for star labels, so a rating of 4 is sent as "Star4".
     */
    private final static String STAR_PREFIX = "Star";
    private AnalyticsTracker tracker;
    private Survey survey;

    private class Survey extends AnalyticsEvent {
        static final String INTRO_NEXT_CLICK = "INTRO_NEXT_CLICK";
        static final String RATING_NEXT_CLICK = "RATING_NEXT_CLICK";
        static final String RATING_APP_FEATURE_1 = "RATING_APP_FEATURE_1";
        static final String RATING_APP_FEATURE_2 = "RATING_APP_FEATURE_2";
        static final String RATING_APP_FEATURE_3 = "RATING_APP_FEATURE_3";

        static final String FEEDBACK_SKIP_CLICK = "FEEDBACK_SKIP_CLICK";
        static final String FEEDBACK_SEND_CLICK = "FEEDBACK_SEND_CLICK";

        static final String SHOW = "SHOW";
        static final String BACK_PRESS = "BACK_PRESS";
        static final String CLOSE_CLICK = "CLOSE_CLICK";
    }

    public SurveyAnalytics(AnalyticsTracker tracker) {
        this.tracker = tracker;
        survey = new Survey();
    }

    @Override
    public void trackRatingFeatures(int... ratings) {
        // The next click is sent first, then one event per feature. Only the first three ratings
        // are read, so fewer than three throws ArrayIndexOutOfBoundsException and any extra
        // ratings are ignored. Example: ratings (5, 3, 1) send "Star5", "Star3" and "Star1".
        sendEvent(survey.withAction(Survey.RATING_NEXT_CLICK));

        sendEventWithValue(survey.withAction(Survey.RATING_APP_FEATURE_1), new StringBuilder(STAR_PREFIX).append(String.valueOf(ratings[0])).toString());
        sendEventWithValue(survey.withAction(Survey.RATING_APP_FEATURE_2), new StringBuilder(STAR_PREFIX).append(String.valueOf(ratings[1])).toString());
        sendEventWithValue(survey.withAction(Survey.RATING_APP_FEATURE_3), new StringBuilder(STAR_PREFIX).append(String.valueOf(ratings[2])).toString());
    }

    @Override
    public void trackIntroNext() {
        sendEvent(survey.withAction(Survey.INTRO_NEXT_CLICK));
    }

    @Override
    public void trackShow(String surveyId) {
        sendEventWithValue(survey.withAction(Survey.SHOW), surveyId);
    }

    @Override
    public void trackBackPress(String surveyId) {
        sendEventWithValue(survey.withAction(Survey.BACK_PRESS), surveyId);
    }

    @Override
    public void trackCloseClick(String surveyId) {
        sendEventWithValue(survey.withAction(Survey.CLOSE_CLICK), surveyId);
    }

    @Override
    public void trackFeedbackSkip() {
        // Unlike trackFeedbackSend, the skip event carries no survey id.
        sendEvent(survey.withAction(Survey.FEEDBACK_SKIP_CLICK));
    }

    @Override
    public void trackFeedbackSend(String surveyId) {
        sendEventWithValue(survey.withAction(Survey.FEEDBACK_SEND_CLICK), surveyId);
    }

    private void sendEvent(AnalyticsEvent ratingEvent) {
        // Events without a survey id or star label still go through the two-argument track call,
        // with "" as the value.
        sendEventWithValue(ratingEvent, "");
    }

    private void sendEventWithValue(AnalyticsEvent ratingEvent, String value) {
        tracker.track(ratingEvent, value);
    }
}
