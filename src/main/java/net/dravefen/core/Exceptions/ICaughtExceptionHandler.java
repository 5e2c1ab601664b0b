/*
 * Callback for code that handles a throwable passed to it.
 */
package net.dravefen.core.Exceptions;

public interface ICaughtExceptionHandler{
    void handleException(Throwable t);
}
