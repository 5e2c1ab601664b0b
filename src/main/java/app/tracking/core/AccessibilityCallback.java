/*
 * A single query reporting whether the app's accessibility service is currently enabled.
 */
package app.tracking.core;

/**
 * Tells the user-property tracker whether the app's accessibility service is on.
 */
public interface AccessibilityCallback {
    boolean isAccessibilityEnabled();
}
