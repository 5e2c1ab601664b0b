/*
 * An analytics event. Subclasses give the category through their class name, and withAction() sets
 * the action before each send. One object can be reused, and every send takes the latest action.
 */
package events;

/**
 * An analytics event: its category is the simple name of its class (one subclass per group of events), its
 * action is set for each send.
 */
public class AnalyticsEvent {
    /**
     * Computed once per object from its runtime class. For example, a subclass named Rate gives
     * "Rate". An anonymous subclass has an empty simple name, so it gives "".
     */
    private final String category = getClass().getSimpleName();
    private String action;

    /**
     * Returns this, so a send can be written as new Rate().withAction("Show"). A second call
     * overwrites the first action.
     */
    public AnalyticsEvent withAction(String action) {
        this.action = action;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }
}
