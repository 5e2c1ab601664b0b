package net.dravefen.guardsquare.dexguard.runtime.encryption;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for providing InputStream.
 */
public interface AssetInputStreamFactory {
    /**
     * Returns an input stream for a specified asset file
     *
     * @param assetManager manager AssetManager instance to be used for opening files
     * @param fileName     name of the file as specified in an HTML page src attribute
     * @return InputStream object for the file with this name
     * @throws IOException
     */
    InputStream createInputStream(AssetManager assetManager, String fileName) throws IOException;

}
