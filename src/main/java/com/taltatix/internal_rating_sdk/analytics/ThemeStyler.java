/*
 * Applies remote-configured texts, colors and the starting star count to the rating and feedback
 * dialogs. Each TextKey is mapped to its matching ResourceKeys group, and that group is handed to
 * ResourceHelper. RateDialog calls this class through the LocalAnalyticsTracker interface while
 * binding its content and whenever the smiley changes. The stored Context is used only for the
 * rating bar's resources.
 */
package com.taltatix.internal_rating_sdk.analytics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltatix.internal_rating_sdk.R;
import com.taltatix.internal_rating_sdk.StarsSeekBar;
import com.taltatix.internal_rating_sdk.TextKey;
import com.taltatix.internal_rating_sdk.k.LocalAnalyticsTracker;

public class ThemeStyler implements LocalAnalyticsTracker {
    private Context context;

    public ThemeStyler(Context context) {
        this.context = context;
    }

    @Override
    public void applyTextStyle(TextView textView, TextKey key) {
        // Keys without a case here are ignored; a null key throws NullPointerException, since a
        // switch on an enum reads its ordinal.
        switch (key) {
            case RATING_TITLE:
                ResourceHelper.styleText(textView, ResourceKeys.RATING_TITLE_TEXT, ResourceKeys.RATING_TITLE_TEXT_SIZE, ResourceKeys.RATING_TITLE_TEXT_COLOR);
                break;
            case FEEDBACK_TITLE:
                ResourceHelper.styleText(textView, ResourceKeys.FEEDBACK_TITLE_TEXT, ResourceKeys.FEEDBACK_TITLE_TEXT_SIZE, ResourceKeys.FEEDBACK_TITLE_TEXT_COLOR);
                break;
            case FEEDBACK_DESCRIPTION:
                ResourceHelper.styleText(textView, ResourceKeys.FEEDBACK_DESCRIPTION_TEXT, ResourceKeys.FEEDBACK_DESCRIPTION_TEXT_SIZE, ResourceKeys.FEEDBACK_DESCRIPTION_TEXT_COLOR);
                break;
            case RATING_GOOGLE_PLAY_TITLE:
                ResourceHelper.styleText(textView, ResourceKeys.RATING_GOOGLE_PLAY_HINT_TITLE_TEXT, ResourceKeys.RATING_GOOGLE_PLAY_HINT_TITLE_TEXT_SIZE, ResourceKeys.RATING_GOOGLE_PLAY_HINT_TITLE_TEXT_COLOR);
                break;
            case RATING_GOOGLE_PLAY_DESCRIPTION:
                ResourceHelper.styleText(textView, ResourceKeys.RATING_GOOGLE_PLAY_HINT_DESCRIPTION_TEXT, ResourceKeys.RATING_GOOGLE_PLAY_HINT_DESCRIPTION_TEXT_SIZE, ResourceKeys.RATING_GOOGLE_PLAY_HINT_DESCRIPTION_TEXT_COLOR);
                break;
        }
    }

    @Override
    public void applySmileyTextStyle(TextView textView, int starsCount) {
        // Example: 2 stars uses the text key "rating_smiley_text_rating_2" together with the
        // shared size and color keys.
        ResourceHelper.styleText(textView, ResourceKeys.RATING_SMILEY_TEXT_RATING + starsCount, ResourceKeys.RATING_SMILEY_TEXT_SIZE, ResourceKeys.RATING_SMILEY_TEXT_COLOR);
    }

    @Override
    public void applyButtonStyle(Button button, TextKey key) {
        switch (key) {
            case RATING_BUTTON_POSITIVE:
                // All four button cases pass a null background key, so ResourceHelper leaves the
                // button backgrounds as they are.
                ResourceHelper.styleButton(button, ResourceKeys.RATING_BUTTON_POSITIVE_TEXT, ResourceKeys.RATING_BUTTON_POSITIVE_TEXT_SIZE, ResourceKeys.RATING_BUTTON_POSITIVE_TEXT_COLOR, null);
                break;
            case RATING_BUTTON_NEGATIVE:
                ResourceHelper.styleButton(button, ResourceKeys.RATING_BUTTON_NEGATIVE_TEXT, ResourceKeys.RATING_BUTTON_NEGATIVE_TEXT_SIZE, ResourceKeys.RATING_BUTTON_NEGATIVE_TEXT_COLOR, null);
                break;
            case FEEDBACK_BUTTON_POSITIVE:
                ResourceHelper.styleButton(button, ResourceKeys.FEEDBACK_BUTTON_POSITIVE_TEXT, ResourceKeys.FEEDBACK_BUTTON_POSITIVE_TEXT_SIZE, ResourceKeys.FEEDBACK_BUTTON_POSITIVE_TEXT_COLOR, null);
                break;
            case FEEDBACK_BUTTON_NEGATIVE:
                ResourceHelper.styleButton(button, ResourceKeys.FEEDBACK_BUTTON_NEGATIVE_TEXT, ResourceKeys.FEEDBACK_BUTTON_NEGATIVE_TEXT_SIZE, ResourceKeys.FEEDBACK_BUTTON_NEGATIVE_TEXT_COLOR, null);
                break;
        }
    }

    @Override
    public void applyBarStyle(StarsSeekBar bar, TextKey key) {
        switch (key) {
            case RATING_BAR_DEFAULT_STAR:
                // A remote count wins when set; otherwise the rating_bar_stars_count integer
                // resource gives the starting star count.
                bar.setRating(ResourceHelper.readIntPref(ResourceKeys.RATING_BAR_DEFAULT_START_COUNT, context.getResources().getInteger(R.integer.rating_bar_stars_count)));
                break;
            case RATING_BAR_COLOR:
                // The cast requires the bar's progress drawable to be a LayerDrawable; any other
                // drawable type throws ClassCastException.
                LayerDrawable progress = (LayerDrawable) bar.getProgressDrawable();
                if (progress != null) {
                    // Layer 1 is tinted with SRC_ATOP, which keeps its shape and replaces its
                    // color. The value from readIntResource is used as a color resource id for
                    // ContextCompat.getColor, with colorRateTitleTextColor as fallback.
                    progress.getDrawable(1).setColorFilter(ContextCompat.getColor(context, ResourceHelper.readIntResource(ResourceKeys.RATING_BAR_COLOR,
                            R.color.colorRateTitleTextColor)), PorterDuff.Mode.SRC_ATOP);
                }
                break;
        }
    }
}
