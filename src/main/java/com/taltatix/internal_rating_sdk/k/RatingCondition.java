package com.taltatix.internal_rating_sdk.k;

/**
 * Decides whether the rate dialog is due; the flag is the caller's (e.g. the prompt comes after onboarding).
 */
public interface RatingCondition {
    boolean shouldShowRating(boolean fromOnboarding);
}
