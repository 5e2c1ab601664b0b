/*
 * Binds the generic persistence base to a SecuredFile at the given path and name, serialising T
 * with SerializeUtility.
 */
package com.selnofen.core.storage;

import com.selnofen.core.io.SecuredFile;
import com.selnofen.core.util.SerializeUtility;

public class SecuredFilePersistence<T> extends PersistenceBase<T>
{
    public SecuredFilePersistence(String path, String fileName) {
        super(new SecuredFile(path,fileName), new SerializeUtility<T>());
    }
}
