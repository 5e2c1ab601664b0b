/*
 * Callback base that discards errors, so subclasses only implement onFinished.
 */
package net.dravefen.core.async;

public abstract class SuccessCallback<T> extends ICallback<T> {
    @Override
    public void onError(Throwable throwable) {
        // NOP
    }
}
