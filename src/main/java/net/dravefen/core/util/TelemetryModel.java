package net.dravefen.core.util;

/**
 * Represents interface for simple telemetry collected data structure;
 * for internal usage;
 * 
 * must be serializable
 */
public interface TelemetryModel<T> extends ISerialize<TelemetryModel>  {

    /**
     * Returns data objects for internal serialization
     */
    T getDataObject();

}
