/*
 * Replaces Clicker's active triggers with those of the given cleanup actions.
 */
package app.clicker.config;

import app.clicker.core.Clicker;

public class CleanMetrics {

    private static final String LOG_TAG = "ClickerConfig";

    public static void applyActions(CleanMetricType... types) {

        // Resetting first leaves only the passed types enabled. With no types, only the reset and
        // the refresh run.
        Clicker.getInstance().resetConfigs();

        for (CleanMetricType type : types) {
            Clicker.getInstance().enableTriggers(type.getCode());
        }

        Clicker.getInstance().refreshDetector();
    }
}
