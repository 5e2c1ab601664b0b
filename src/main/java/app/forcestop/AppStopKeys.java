/*
 * Fallback button text, compared with what the screen shows when no localized string is found.
 */
package app.forcestop;

/**
 * Texts of the system Settings app's App-info screen that the clicker looks for when the Settings
 * app has no string under the key it asks for.
 */
public class AppStopKeys {
    public static final String OK_BUTTON_TEXT = "OK";
}
