/*
 * Contract for storage that grows by appending records, one at a time or as a list, and reads them
 * all back as a list, alongside delete, last-save time and size.
 */
package net.dravefen.core.storage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.dravefen.core.util.SerializeException;

public interface IAppendablePersistence<T> {
    void append(List<T> datas) throws SerializeException, IOException;
    void append(T data) throws SerializeException, IOException;
    List<T> read() throws FileNotFoundException, SerializeException;
    void delete() throws FileNotFoundException;

    long lastSavedTimestamp();
    long getFileSize();
}
