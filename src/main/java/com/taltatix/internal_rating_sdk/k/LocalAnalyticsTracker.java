/*
 * Styles rating views: texts and buttons by TextKey, smiley texts by star count, and star bars by
 * key; RateHintViewService calls applyTextStyle for its two hint texts.
 */
package com.taltatix.internal_rating_sdk.k;

import android.widget.Button;
import android.widget.TextView;

import com.taltatix.internal_rating_sdk.StarsSeekBar;
import com.taltatix.internal_rating_sdk.TextKey;

public interface LocalAnalyticsTracker {

    void applyTextStyle(TextView textView, TextKey key);

    void applySmileyTextStyle(TextView textView, int starsCount);

    void applyBarStyle(StarsSeekBar bar, TextKey key);

    void applyButtonStyle(Button button, TextKey key);
}
