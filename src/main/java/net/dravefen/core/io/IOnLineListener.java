/*
 * Callback that receives one line of text through onLine.
 */
package net.dravefen.core.io;

public interface IOnLineListener {

	public void onLine (String line);
}
