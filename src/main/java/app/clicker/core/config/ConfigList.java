package app.clicker.core.config;

import java.util.ArrayList;

/**
 * List of configs with unique ids: adding an existing id updates the stored entry in place and
 * keeps its position.
 */
public class ConfigList extends ArrayList<Config> {

    /** return the config with a given id, or null if there is none */
    private Config findById(int aId) {
        for (Config config : this) {
            if (config.getId() == aId) {
                return config;
            }
        }

        return null;
    }

    @Override
    public boolean add(Config aConfig) {
        // If a config with the same id is registered, copy the new one into it
        Config foundConfig = findById(aConfig.getId());

        // Add the new config if it's not registered yet
        return foundConfig == null ? super.add(aConfig) : foundConfig.copyFrom(aConfig);
    }

    public void disableAll() {
        for (Config config : this) {
            config.setEnabled(false);
        }
    }

    /**
     * Takes id and flag from the first enabled config and appends later enabled configs' triggers
     * in list order. It returns null when none is enabled. The registered configs' lists stay
     * untouched because the first list is copied.
     */
    public Config mergeEnabled() {
        Config mergedConfig = null;

        for (Config config : this) {
            if (config.isEnabled()) {
                if (mergedConfig == null) {
                    mergedConfig = new Config();
                    mergedConfig.copyFrom(config);
                } else {
                    mergedConfig.addTriggers(config.getTriggers());
                }
            }
        }

        return mergedConfig;
    }
}
