/*
 * Builds file persistence over a SecuredFile at the given file and save paths, using
 * SerializeUtility to convert values.
 */
package net.dravefen.core.storage;

import net.dravefen.core.io.SecuredFile;
import net.dravefen.core.util.SerializeUtility;

public class SecuredFilePersistence<T> extends BaseFilePersistence<T> {
    public SecuredFilePersistence(String filePath, String savePath) {
        super(new SecuredFile(filePath, savePath), new SerializeUtility<>());
    }
}
