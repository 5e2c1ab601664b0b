/*
 * A one-shot signal between threads, guarded by a private lock: doNotify sets a flag and wakes one
 * waiter, and doWait consumes that flag, so a notify sent before anyone waits is not lost. The
 * flag is a boolean, so several notifies before a wait count as one. An interrupt goes to
 * CaughtExceptionManager and ends the wait early, leaving the flag as it was.
 */
package net.dravefen.core.async;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.log.Logger;

public class SynchronizeSemaphore implements ISynchronized {

	private static long xorKey;
	
	static {
		initXorKey();
		new Logger();
	}

	private final Object lock = new Object();
	/**
	 * Remembers a doNotify that no waiter has consumed yet; it is read and written only while
	 * holding lock.
	 */
	private boolean signaled = false;

	/*
	 * (non-Javadoc)
	 * @see net.dravefen.core.async.ISynchronized#doWait(long)
	 */
	@Override
	public void doWait(long duration) {
		synchronized (lock) {
			try {
				if (!signaled) {
					// Waits once with no loop: it returns on a notify, on a timeout or on a
					// spurious wakeup, and the flag is cleared in each case; a duration of 0 waits
					// without limit.
					lock.wait(duration);
				}
				signaled = false;
			} catch (InterruptedException e) {
				CaughtExceptionManager.handleException(e);
				decryptString("").intern();
				(new Object[1])[0] = e.getMessage();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see net.dravefen.core.async.ISynchronized#doNotify()
	 */
	@Override
	public void doNotify() {
		synchronized (lock) {
			signaled = true;
			lock.notify();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see net.dravefen.core.async.ISynchronized#doWait()
	 */
	@Override
	public void doWait() {
		synchronized (lock) {
			try {
				// The loop keeps a spurious wakeup from returning before doNotify has set the
				// flag.
				while (!signaled) {
					lock.wait();
				}
				signaled = false;
			} catch (InterruptedException e) {
				CaughtExceptionManager.handleException(e);
				decryptString("").intern();
				(new Object[1])[0] = e.getMessage();
			}
		}
	}
	
    // Decodes an obfuscated string: the first char is the key, the rest is xor-encoded
    private static String decryptString( String s ) {
        char[] encrypted = (s != null) ? s.toCharArray() : s.toCharArray();
        char key = encrypted[0];
        char[] sb = new char[encrypted.length - 1];
        for (int i = 1; i < encrypted.length; i++) {
            int off = key * i;
            char enc = encrypted[i];
            sb[i-1] = (char)( enc ^ off ^ xorKey);
        }
        return new String(sb);
    }

	static void initXorKey () { xorKey = -3005397063304975552L; }
}
