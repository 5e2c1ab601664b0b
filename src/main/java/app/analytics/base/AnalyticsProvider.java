package app.analytics.base;

/**
 * <p>Enumeration of all available analytics providers.</p>
 */

public enum AnalyticsProvider {
    /**
     * These constants only name providers; no tracker is attached here.
     */
    GOOGLE,
    FACEBOOK,
    ANSWERS,
    FIREBASE,
    AMPLITUDE
}
