/*
 * Fixes the callback's error type to Throwable, leaving the result type generic.
 */
package net.dravefen.core.async;

public abstract class ICallback<T> implements IBaseCallback<T, Throwable>{
}
