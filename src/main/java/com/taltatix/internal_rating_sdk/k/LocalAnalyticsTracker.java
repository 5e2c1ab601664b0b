package com.taltatix.internal_rating_sdk.k;

import android.widget.Button;
import android.widget.TextView;

import com.taltatix.internal_rating_sdk.StarsSeekBar;
import com.taltatix.internal_rating_sdk.TextKey;

/**
 * Optional for RateHintViewService: when none is set, hint texts stay as inflated from the layout.
 */
public interface LocalAnalyticsTracker {

    void bindText(TextView textView, TextKey key);

    void bindTextResource(TextView textView, int textResource);

    void bindStarsSeekBar(StarsSeekBar seekBar, TextKey key);

    void bindButton(Button button, TextKey key);
}
