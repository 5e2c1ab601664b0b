/*
 * Fills survey text views from remote configuration. Each applyText overload maps a SurveyTextType
 * to a fixed configuration key and hands the view and that key to ViewStyler.setText. The TextView
 * overload covers the intro, the three feature ratings, feedback and thanks texts. The Button
 * overload covers only the intro and rating buttons.
 */
package com.taltatix.internal_rating_sdk.analytics;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.taltatix.internal_rating_sdk.k.AppTracker;
import com.taltatix.internal_rating_sdk.survey.SurveyTextType;

import remoteconfig.sdk.ViewStyler;

public class AppAnalytics implements AppTracker {

    private Context context;

    public AppAnalytics(Context context) {
        this.context = context;
    }

    @Override
    public void applyText(TextView textView, SurveyTextType type) {
        // Types without a case here, such as the button types, leave the view untouched, and a
        // null type throws NullPointerException from the switch.
        switch (type) {
            case INTRO_TITLE:
                ViewStyler.setText(textView, "survey_intro_title", "");
                break;
            case INTRO_SUBTITLE:
                ViewStyler.setText(textView, "survey_intro_subtitle", "");
                break;
            // Each feature number pairs a title key with a subtitle key; feature 2, for example,
            // uses survey_rating_title_feature_2 and survey_rating_subtitle_feature_2.
            case RATING_TITLE_FEATURE_1:
                ViewStyler.setText(textView, "survey_rating_title_feature_1", "");
                break;
            case RATING_SUBTITLE_FEATURE_1:
                ViewStyler.setText(textView, "survey_rating_subtitle_feature_1", "");
                break;
            case RATING_TITLE_FEATURE_2:
                ViewStyler.setText(textView, "survey_rating_title_feature_2", "");
                break;
            case RATING_SUBTITLE_FEATURE_2:
                ViewStyler.setText(textView, "survey_rating_subtitle_feature_2", "");
                break;
            case RATING_TITLE_FEATURE_3:
                ViewStyler.setText(textView, "survey_rating_title_feature_3", "");
                break;
            case RATING_SUBTITLE_FEATURE_3:
                ViewStyler.setText(textView, "survey_rating_subtitle_feature_3", "");
                break;
            case FEEDBACK_TITLE:
                ViewStyler.setText(textView, "survey_feedback_title", "");
                break;
            case THANKS_TITLE:
                ViewStyler.setText(textView, "survey_thanks_title", "");
                break;
        }
    }

    @Override
    public void applyText(Button button, SurveyTextType type) {
        // Only these two types set anything, so every text-view type passes through this switch
        // without effect.
        switch (type) {
            case INTRO_BUTTON:
                ViewStyler.setText(button, "survey_intro_button_text", "");
                break;
            case RATING_BUTTON:
                ViewStyler.setText(button, "survey_rating_button_text", "");
                break;
        }
    }
}
