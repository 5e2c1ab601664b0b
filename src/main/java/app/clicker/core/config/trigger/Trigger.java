/*
 * One config step, read-only apart from executed, the only field with a setter.
 */
package app.clicker.core.config.trigger;

import java.util.List;

/**
 * One step of a clicker config: when a window of eventClassName shows (after delay ms), its
 * actions are clicked in order. The executed flag is run state, not part of the config file.
 */
public class Trigger {
    /**
     * Compared with the class name of the window whose event arrives.
     */
    private String eventClassName;
    private String description;
    private long delay;
    private List<Action> actions;
    /**
     * transient excludes it from serialization, so a freshly loaded trigger starts as not
     * executed.
     */
    private transient boolean executed;

    public String getEventClassName() {
        return eventClassName;
    }

    public String getDescription() {
        return description;
    }

    public long getDelay() {
        return delay;
    }

    public List<Action> getActions() {
        return actions;
    }

    public boolean isExecuted() {
        return executed;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }
}
