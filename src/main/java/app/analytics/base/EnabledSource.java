package app.analytics.base;

/**
 * Describes objects, dealing with Analytics enable/disable concept.
 */
public interface EnabledSource {

    /**
     * @return Was Analytics enabled or not.
     */
    boolean isEnabled();
}
