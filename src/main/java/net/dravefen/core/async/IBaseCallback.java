package net.dravefen.core.async;

/**
 * Generic Base Callback with two methods
 * onFinished
 * onError
 */
public interface IBaseCallback<T, E> {
    /**
     * It will be called whenever its corresponding asynchronous task is finished.
     *
     * @param result can be of any type
     */
    void onFinished(T result);

    /**
     * It will be called whenever any exception occurs while execution of
     * asynchronous task.
     *
     * @param e exception
     */
    void onError(E e);
}
