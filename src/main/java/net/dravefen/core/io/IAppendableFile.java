/*
 * Extends IFile with appends of a byte array with a separator, of a single byte and of a String,
 * plus a size query.
 */
package net.dravefen.core.io;

import java.io.IOException;

public interface IAppendableFile extends IFile {

	public void append (byte[] bytes2Append, byte separator) throws IOException;
	
	public void append (byte b) throws IOException;
	
	public void append (String str) throws IOException;
	
	public long getFileSize ();
}
