/*
 * A Runnable that can also be started and joined like a thread.
 */
package net.dravefen.core.io;

public interface IStreamGobbler extends Runnable {

	void start ();
	
	void join () throws InterruptedException;
	
}
