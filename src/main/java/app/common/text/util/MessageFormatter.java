/*
 * Starts a StringBuilder seeded with the text, for callers to append the rest of a message.
 */
package app.common.text.util;

/**
 * Builds the clicker's log messages.
 */
public class MessageFormatter {

    public static StringBuilder startWith(String text) {
        return new StringBuilder(text);
    }
}
