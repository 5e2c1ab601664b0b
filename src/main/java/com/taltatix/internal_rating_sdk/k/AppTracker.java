/*
 * Applies survey texts to views; the overload is chosen by static type, so a Button held as a
 * TextView takes the TextView method.
 */
package com.taltatix.internal_rating_sdk.k;

import android.widget.Button;
import android.widget.TextView;

import com.taltatix.internal_rating_sdk.survey.SurveyTextType;

public interface AppTracker {

    void applyText(TextView textView, SurveyTextType type);

    void applyText(Button button, SurveyTextType type);
}
