/*
 * Remote configuration key names for the rating library, grouped by the screen they affect: rating
 * dialog, feedback dialog, store hint view, rating bar, show-on-open count and survey. Most styled
 * elements get a text, a text size and a text color key, which ThemeStyler hands to ResourceHelper
 * as one triple. Changing a value here changes which remote entry is read, so each value must
 * match the key set in remote configuration.
 */
package com.taltatix.internal_rating_sdk.analytics;

/**
 * Interface fields are implicitly public static final, and the interface itself is
 * package-private, so only classes in this analytics package can use these keys.
 */
interface ResourceKeys {
    //Rating Dialog specific
    String RATING_TITLE_TEXT = "rating_title_text";
    String RATING_TITLE_TEXT_SIZE = "rating_title_text_size";
    String RATING_TITLE_TEXT_COLOR = "rating_title_text_color";

    String RATING_BUTTON_POSITIVE_TEXT = "rating_button_positive_text";
    String RATING_BUTTON_POSITIVE_TEXT_SIZE = "rating_button_positive_text_size";
    String RATING_BUTTON_POSITIVE_TEXT_COLOR = "rating_button_positive_text_color";

    String RATING_BUTTON_NEGATIVE_TEXT = "rating_button_negative_text";
    String RATING_BUTTON_NEGATIVE_TEXT_SIZE = "rating_button_negative_text_size";
    String RATING_BUTTON_NEGATIVE_TEXT_COLOR = "rating_button_negative_text_color";

    /**
     * Only a prefix: ThemeStyler appends the star count, so 3 stars reads
     * "rating_smiley_text_rating_3" and each rating gets its own caption.
     */
    String RATING_SMILEY_TEXT_RATING = "rating_smiley_text_rating_";
    String RATING_SMILEY_TEXT_SIZE = "rating_smiley_text_size";
    String RATING_SMILEY_TEXT_COLOR = "rating_smiley_text_color";

    //Feedback Dialog specific
    String FEEDBACK_TITLE_TEXT = "feedback_title_text";
    String FEEDBACK_TITLE_TEXT_SIZE = "feedback_title_text_size";
    String FEEDBACK_TITLE_TEXT_COLOR = "feedback_title_text_color";

    String FEEDBACK_DESCRIPTION_TEXT = "feedback_description_text";
    String FEEDBACK_DESCRIPTION_TEXT_SIZE = "feedback_description_text_size";
    String FEEDBACK_DESCRIPTION_TEXT_COLOR = "feedback_description_text_color";

    String FEEDBACK_BUTTON_POSITIVE_TEXT = "feedback_button_positive_text";
    String FEEDBACK_BUTTON_POSITIVE_TEXT_SIZE = "feedback_button_positive_text_size";
    String FEEDBACK_BUTTON_POSITIVE_TEXT_COLOR = "feedback_button_positive_text_color";

    String FEEDBACK_BUTTON_NEGATIVE_TEXT = "feedback_button_negative_text";
    String FEEDBACK_BUTTON_NEGATIVE_TEXT_SIZE = "feedback_button_negative_text_size";
    String FEEDBACK_BUTTON_NEGATIVE_TEXT_COLOR = "feedback_button_negative_text_color";

    //Rating Hint View specific
    String RATING_GOOGLE_PLAY_HINT_TITLE_TEXT = "rating_google_play_hint_title_text";
    String RATING_GOOGLE_PLAY_HINT_TITLE_TEXT_SIZE = "rating_google_play_hint_title_text_size";
    String RATING_GOOGLE_PLAY_HINT_TITLE_TEXT_COLOR = "rating_google_play_hint_title_text_color";

    String RATING_GOOGLE_PLAY_HINT_DESCRIPTION_TEXT = "rating_google_play_hint_description_text";
    String RATING_GOOGLE_PLAY_HINT_DESCRIPTION_TEXT_SIZE = "rating_google_play_hint_description_text_size";
    String RATING_GOOGLE_PLAY_HINT_DESCRIPTION_TEXT_COLOR = "rating_google_play_hint_description_text_color";

    //Rating Bar specific
    String RATING_BAR_COLOR = "rating_bar_color";
    /**
     * Read as an int by ThemeStyler.applyBarStyle, which falls back to the rating_bar_stars_count
     * integer resource.
     */
    String RATING_BAR_DEFAULT_START_COUNT = "rating_bar_default_start_count";

    //Show on open specific
    String RATING_SHOW_ON_OPEN_COUNT = "rating_show_on_open_count";

    //Survey specific
    String SURVEY_INTRO_TITLE = "survey_intro_title";
    String SURVEY_INTRO_SUBTITLE = "survey_intro_subtitle";
    String SURVEY_RATING_TITLE_FEATURE_1 = "survey_rating_title_feature_1";
    String SURVEY_RATING_SUBTITLE_FEATURE_1 = "survey_rating_subtitle_feature_1";
    String SURVEY_RATING_TITLE_FEATURE_2 = "survey_rating_title_feature_2";
    String SURVEY_RATING_SUBTITLE_FEATURE_2 = "survey_rating_subtitle_feature_2";
    String SURVEY_RATING_TITLE_FEATURE_3 = "survey_rating_title_feature_3";
    String SURVEY_RATING_SUBTITLE_FEATURE_3 = "survey_rating_subtitle_feature_3";
    String SURVEY_FEEDBACK_TITLE = "survey_feedback_title";
    String SURVEY_THANKS_TITLE = "survey_thanks_title";

    //Survey buttons specific
    String SURVEY_INTRO_BUTTON_TEXT = "survey_intro_button_text";
    String SURVEY_RATING_BUTTON_TEXT = "survey_rating_button_text";
}
