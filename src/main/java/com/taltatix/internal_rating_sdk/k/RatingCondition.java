package com.taltatix.internal_rating_sdk.k;

/**
 * Receives whether a condition was satisfied and returns a boolean outcome.
 */
public interface RatingCondition {
    boolean shouldShowRating(boolean fromOnboarding);
}
