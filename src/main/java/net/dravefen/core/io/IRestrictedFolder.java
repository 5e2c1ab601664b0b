/*
 * Declares a store of IRestrictedFolderItem objects addressed by String keys or paths: put returns
 * a key, peek reads and remove takes items, and the silentRemove variants return nothing. Separate
 * key sets and oldest-key queries cover all keys or only valid ones, and peek and replace may
 * throw SerializeException.
 */
package net.dravefen.core.io;

import java.io.FileNotFoundException;
import java.util.Set;

import net.dravefen.core.util.SerializeException;

public interface IRestrictedFolder <T extends IRestrictedFolderItem> {

	public String put (T data);
	
	public String replace (T item, String path) throws FileNotFoundException, SerializeException;
	
	public String replace (T item) throws FileNotFoundException, SerializeException;
	
	public T peek () throws SerializeException;
	
	public T remove ();
	
	public T peek (String path) throws SerializeException;
	
	public T remove (T data);
	
	public void silentRemove (T data);
	
	public T remove (String path);
	
	public void silentRemove (String path);
	
	public void silentRemove ();
	
	public String getOldestKey ();
	
	public String getOldestValidKey () throws SerializeException;
	
	public boolean contains (T data);
	
	public boolean contains (String key);
	
	public Set<String> keysSet ();
	
	public Set<String> validKeysSet ();
}
