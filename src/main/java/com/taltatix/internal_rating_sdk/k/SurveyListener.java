package com.taltatix.internal_rating_sdk.k;

/**
 * Session and logging hooks. logCounts accepts any number of values, including none.
 */
public interface SurveyListener {
    void startSession();

    void endSession();

    void logEvent(String name);

    void logScreen(String screenName);

    void logError(String error);

    void logMessage(String message);

    void logCounts(int ...counts);
}
