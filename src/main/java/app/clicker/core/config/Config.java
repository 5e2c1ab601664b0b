/*
 * Mutable holder of an id, an enabled flag and a trigger list. ConfigList uses copyFrom to
 * overwrite an entry with the same id, and addTriggers to append each enabled config's triggers
 * into one merged config.
 */
package app.clicker.core.config;

import app.clicker.core.config.trigger.Trigger;

import java.util.ArrayList;
import java.util.List;

public class Config {
    private int id;
    private boolean mEnabled;

    private List<Trigger> triggers;

    public int getId() {
        return id;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setId(int aId) {
        id = aId;
    }

    public void setTriggers(List<Trigger> aTriggers) {
        triggers = aTriggers;
    }

    public void addTriggers(List<Trigger> aTriggers) {
        triggers.addAll(aTriggers);
    }

    public void setEnabled(boolean aEnabled) {
        mEnabled = aEnabled;
    }

    /** copy id, enabled flag and triggers from another config; returns false if the source is null */
    public boolean copyFrom(Config aConfig) {
        if (aConfig == null) {
            return false;
        }

        setId(aConfig.getId());
        setEnabled(aConfig.isEnabled());
        // A new list, so triggers appended to a merged config do not change the source config's
        // list; the Trigger objects themselves are shared.
        setTriggers(new ArrayList<>(aConfig.getTriggers()));

        return true;
    }
}
