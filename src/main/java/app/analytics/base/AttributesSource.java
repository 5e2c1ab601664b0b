package app.analytics.base;

import java.util.Map;

/**
 * Describes objects, providing Analytics further with additional attributes.
 */
public interface AttributesSource {

    /**
     * Gets all attributes, provided by this source.
     *
     * @return Map, containing all available attributes.
     */
    Map<String, String> getAttributes();
}
