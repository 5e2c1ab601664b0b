/*
 * A signal object in which doNotify sets a flag and wakes one waiter, and either doWait consumes
 * the flag, so a notify that comes before the wait is not lost. The flag is a boolean, not a
 * count, so several notifies before a wait release only one wait.
 */
package com.selnofen.core.async;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.Logger;

public class SynchronizeSemaphore implements ISynchronized {
    private static int callCounter = 0;
    private static int flowCounter = 1;
    private static final byte[] encodedTable = {26, -10, -16, -35, -12, 23, -11, -9, -12, 75, -61, -2, -8, 10, -25, 79, 8, -14,
            12, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -6, -79, -12, 23, -11, -9, -12, 75, -2, 8, -14, 12, -70, -20,
            20, -3, -12, -5, 10, -7, 0, 77, -6, -79};
    private static int seedValue = 107;
    private final Object lock = new Object();
    private boolean signaled = false;
    private static final Logger logger = new Logger();

    @Override // com.selnofen.core.async.ISynchronized
    public void doWait(long timeoutMillis) {
        synchronized (this.lock) {
            try {
                if (!this.signaled) {
                    this.lock.wait(timeoutMillis);
                }
                this.signaled = false;
            } catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                byte key = (byte) (seedValue & 5);
                decodeString(key, key, encodedTable[27]).intern();
                e.getMessage();
            }
        }
    }

    @Override // com.selnofen.core.async.ISynchronized
    public void doNotify() {
        synchronized (this.lock) {
            // notify wakes at most one waiter; if none is waiting the flag keeps the signal
            // for the next wait.
            this.signaled = true;
            this.lock.notify();
        }
    }

    @Override // com.selnofen.core.async.ISynchronized
    public void doWait() {
        synchronized (this.lock) {
            try {
                // Loops so a spurious wakeup waits again; returns only after consuming a signal,
                // or on interrupt.
                while (!this.signaled) {
                    this.lock.wait();
                }
                this.signaled = false;
            } catch (InterruptedException e) {
                CaughtExceptionManager.handleException(e);
                decodeString(encodedTable[27], encodedTable[27], encodedTable[27]).intern();
                e.getMessage();
            }
        }
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(short lengthKey, short offsetKey, byte valueKey) {
        int size = lengthKey * 5 + 23;
        byte[] table = encodedTable;
        int pos = -1;
        int value = 100 - valueKey * 4;
        int index = 30 - offsetKey * 27;
        byte[] out = new byte[size];
        int last = size - 1;
        while (true) {
            pos++;
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = table[index];
            int i = callCounter + 15;
            flowCounter = i % 128;
            value = value - delta - 1;
            int j = flowCounter + 51;
            callCounter = j % 128;
        }
    }
}
