/*
 * Turns rating and feedback dialog events into analytics events. Each track method picks one of
 * two event groups, sets the action name and passes the event to the AnalyticsTracker with an
 * empty value. The Rate group covers the star dialog and the ThanksForRating group covers the
 * feedback dialog. Both group objects are created once in the constructor and reused for every
 * call.
 */
package com.taltatix.internal_rating_sdk.analytics;

import app.core.analytics.AnalyticsTracker;
import com.taltatix.internal_rating_sdk.k.RatingTracker;
import events.AnalyticsEvent;

public class RatingAnalytics implements RatingTracker {
    private final AnalyticsTracker tracker;
    private final Rate rateEvents;
    private final ThanksForRating thanksEvents;

    public RatingAnalytics(AnalyticsTracker tracker) {
        this.tracker = tracker;
        rateEvents = new Rate();
        thanksEvents = new ThanksForRating();
    }

    /**
     * Action names for the star dialog; trackStarRating and trackRateStar append the star count to
     * them.
     */
    private class Rate extends AnalyticsEvent {
        static final String STAR = "Star";
        static final String NOT_NOW = "Not_Now";
        static final String RATE = "Rate";
        static final String DEVICE_BACK = "Device_Back";
        static final String SHOW = "Show";
        static final String GOOGLE_PLAY_HINT_SHOW = "Google_Play_Hint_Show";
    }

    private class ThanksForRating extends AnalyticsEvent {
        static final String SUBMIT = "Submit";
        static final String NOT_NOW = "Not_Now";
        static final String ENTER_FEEDBACK = "Enter_Feedback";
        static final String DEVICE_BACK = "Device_Back";
        static final String SHOW = "Show";
    }

    @Override
    public void trackStarRating(int starsCount) {
        // Example: moving the bar to 4 stars sends the action "Star4".
        sendEvent(rateEvents.withAction(Rate.STAR + starsCount));
    }

    @Override
    public void trackRateStar(float starsCount) {
        // The float count is concatenated in Java's float form, so 4 stars gives "Rate_Star4.0",
        // unlike the integer form used by trackStarRating.
        sendEvent(rateEvents.withAction(Rate.RATE + "_" + Rate.STAR + starsCount));
    }

    @Override
    public void trackNotNow() {
        sendEvent(rateEvents.withAction(Rate.NOT_NOW));
    }

    @Override
    public void trackRateDeviceBack() {
        sendEvent(rateEvents.withAction(Rate.DEVICE_BACK));
    }

    @Override
    public void trackRateShown() {
        sendEvent(rateEvents.withAction(Rate.SHOW));
    }

    @Override
    public void trackGooglePlayHintShown() {
        sendEvent(rateEvents.withAction(Rate.GOOGLE_PLAY_HINT_SHOW));
    }

    @Override
    public void trackFeedbackShown() {
        sendEvent(thanksEvents.withAction(ThanksForRating.SHOW));
    }

    @Override
    public void trackEnterFeedback() {
        sendEvent(thanksEvents.withAction(ThanksForRating.ENTER_FEEDBACK));
    }

    @Override
    public void trackSubmit() {
        sendEvent(thanksEvents.withAction(ThanksForRating.SUBMIT));
    }

    @Override
    public void trackFeedbackNotNow() {
        sendEvent(thanksEvents.withAction(ThanksForRating.NOT_NOW));
    }

    @Override
    public void trackFeedbackDeviceBack() {
        sendEvent(thanksEvents.withAction(ThanksForRating.DEVICE_BACK));
    }

    private void sendEvent(AnalyticsEvent ratingEvent) {
        // The value is always empty here, so everything these events carry is in the action name.
        tracker.track(ratingEvent, "");
    }
}
