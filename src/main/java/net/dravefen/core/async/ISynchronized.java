/*
 * Declares a waiting operation, optionally with a timeout, and a notifying operation.
 */
package net.dravefen.core.async;

public interface ISynchronized {

    void doWait();

    void doWait(long timeout);

    void doNotify();
}
