/*
 * Declares a file abstraction: saving text or a byte range, reading as text or bytes, deleting,
 * and reporting whether it exists, its modification time and its path.
 */
package net.dravefen.core.io;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IFile {

	public void save (String text) throws IOException;
	
	public void save (byte[] data, int opr, int len) throws IOException;
	
	public String read ();
	
	public byte[] readBytes () throws FileNotFoundException;
	
	public void deleteFile () throws IOException;
	
	public boolean exists ();
	
	public long lastModified ();
	
	public String filePath ();
}
