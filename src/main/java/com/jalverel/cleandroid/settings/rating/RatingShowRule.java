/*
 * Decides whether the rating prompt may show. It uses how many times the prompt has been shown,
 * how the user last left it, the app action count and the days since install. A first showing
 * requested from onboarding is allowed outright. Up to three later showings need rising
 * thresholds, and once the prompt has been shown more than three times, or the ignore rule is set,
 * the answer is false.
 */
package com.jalverel.cleandroid.settings.rating;

import com.taltatix.internal_rating_sdk.RatingManager;
import com.taltatix.internal_rating_sdk.k.RatingCondition;

class RatingShowRule implements RatingCondition {

    @Override
    public boolean shouldShowRating(boolean fromOnboarding) {
        RatingManager ratingManager = RatingManager.getInstance();

        // This check runs before the ignore rule, so a first prompt from onboarding is allowed
        // even when that rule is set.
        if (ratingManager.getShownCounter() == 0 && fromOnboarding) {
            return true;
        }

        if (ratingManager.getShownCounter() <= 3 && !ratingManager.isIgnoreAppRule()) {
            if (ratingManager.getShownCounter() == 0) {

                if (fromOnboarding) {

                    if (ratingManager.getAppActionCount() >= 5
                            && ratingManager.getDaysSinceInstall() >= 5) {
                        return true;
                    } else {
                        return false;
                    }
                } else {

                    // Outside onboarding, a first prompt needs at least 7 actions and 7 days since
                    // install; 6 actions on day 10 fails.
                    if (ratingManager.getAppActionCount() >= 7
                            && ratingManager.getDaysSinceInstall() >= 7) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else if (ratingManager.getShownCounter() == 1) {

                // Second prompt: after sent feedback it needs 20 actions and 25 days, and after
                // either not-now exit it needs 15 and 15. Any other exit action falls through to
                // false.
                switch (ratingManager.getLastExitAction()) {
                    case "ACTION_FEEDBACK_SEND":
                        if (ratingManager.getAppActionCount() >= 20
                                && ratingManager.getDaysSinceInstall() >= 25) {
                            return true;
                        }
                        break;
                    case "FEEDBACK_NOT_NOW":
                        if (ratingManager.getAppActionCount() >= 15
                                && ratingManager.getDaysSinceInstall() >= 15) {
                            return true;
                        }
                        break;
                    case "ACTION_RATE_NOT_NOW":
                        if (ratingManager.getAppActionCount() >= 15
                                && ratingManager.getDaysSinceInstall() >= 15) {
                            return true;
                        }
                        break;
                }
            } else if (ratingManager.getShownCounter() == 2) {

                // Third prompt: only the two not-now exits can qualify, each needing 30 actions
                // and 18 days; sent feedback no longer earns another prompt.
                switch (ratingManager.getLastExitAction()) {
                    case "FEEDBACK_NOT_NOW":
                        if (ratingManager.getAppActionCount() >= 30
                                && ratingManager.getDaysSinceInstall() >= 18) {
                            return true;
                        }
                        break;
                    case "ACTION_RATE_NOT_NOW":
                        if (ratingManager.getAppActionCount() >= 30
                                && ratingManager.getDaysSinceInstall() >= 18) {
                            return true;
                        }
                        break;
                }
            } else if (ratingManager.getShownCounter() == 3) {

                // Fourth prompt: the same two exits qualify, now needing 45 actions and 25 days.
                switch (ratingManager.getLastExitAction()) {
                    case "FEEDBACK_NOT_NOW":
                        if (ratingManager.getAppActionCount() >= 45
                                && ratingManager.getDaysSinceInstall() >= 25) {
                            return true;
                        }
                        break;
                    case "ACTION_RATE_NOT_NOW":
                        if (ratingManager.getAppActionCount() >= 45
                                && ratingManager.getDaysSinceInstall() >= 25) {
                            return true;
                        }
                        break;
                }
            }
        }
        // Every unmatched case ends here, including counters above 3, an ignore rule that is set,
        // and thresholds that are not met.
        return false;
    }
}
