/*
 * A Serializable item that reports whether it is valid and its timestamp.
 */
package net.dravefen.core.io;

import java.io.Serializable;

public interface IRestrictedFolderItem extends Serializable {

	public boolean isValid ();
	
	public long getItemTimestamp ();
}
