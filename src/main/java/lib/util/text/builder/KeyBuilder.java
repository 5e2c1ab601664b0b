/*
 * Joins its parts in order with StringBuilder.append(Object), with no separator. For example,
 * concat("Home", "_", 3) gives "Home_3". A null part adds "null", and no parts give "".
 */
package lib.util.text.builder;

/**
 * Builds a text from its parts.
 */
public class KeyBuilder {

    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        return text.toString();
    }
}
