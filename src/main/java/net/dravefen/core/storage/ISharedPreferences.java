/*
 * Key-value preference store for Integer, Boolean, String, Long and Double values, where each
 * typed getter takes a fallback default. Writes are declared in three styles: put methods,
 * applyValue with applyAllValues, and typed commit methods with commitAllValues. applyValue takes
 * an untyped Object and may reject it with IllegalArgumentException, while the other writers
 * declare only NullPointerException.
 */
package net.dravefen.core.storage;

public interface ISharedPreferences {
    void putIntValue(String key, Integer value) throws NullPointerException;
    void putBooleanValue(String key, Boolean value) throws NullPointerException;
    void putStringValue(String key, String value) throws NullPointerException;
    void putLongValue(String key, Long value) throws NullPointerException;
    void putDoubleValue(String key, Double value) throws NullPointerException;

    Integer getInt(String key, Integer defaultValue);
    Boolean getBoolean(String key, Boolean defaultValue);
    String getString(String key, String defaultValue) throws NullPointerException;
    Long getLong(String key, Long defaultValue);
    Double getDouble(String key, Double defaultValue);
    void removeValue(String key) throws NullPointerException;
    boolean containsKey(String key) throws NullPointerException;
    void clear();
    void applyValue(String key, Object value) throws NullPointerException, IllegalArgumentException;
    void applyAllValues();
    void commitInt(String key, Integer value) throws NullPointerException;
    void commitBoolean(String key, Boolean value) throws NullPointerException;
    void commitString(String key, String value) throws NullPointerException;
    void commitLong(String key, Long value) throws NullPointerException;
    void commitDouble(String key, Double value) throws NullPointerException;
    void commitAllValues();
}
