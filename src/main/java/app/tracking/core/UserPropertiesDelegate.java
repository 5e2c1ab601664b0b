/*
 * Lets the app supply its own user properties as a map of names to values.
 */
package app.tracking.core;

import java.util.Map;

/**
 * Gives the app's own user properties, sent with the built-in ones.
 */
public interface UserPropertiesDelegate {
    Map<String, String> getUserProperties();
}
