/*
 * Contract for persisting a single value of type T, with read, delete and a last-save timestamp
 * alongside save.
 */
package net.dravefen.core.storage;

import java.io.FileNotFoundException;
import java.io.IOException;

import net.dravefen.core.util.SerializeException;

public interface IPersistence<T> {
    void save(T data) throws SerializeException, IOException;
    T read() throws FileNotFoundException, SerializeException;
    void delete() throws FileNotFoundException;

    long lastSavedTimestamp();
}
