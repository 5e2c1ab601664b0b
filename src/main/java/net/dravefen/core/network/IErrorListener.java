package net.dravefen.core.network;

/**
 * Base error listener
 * 
 */
public interface IErrorListener<T> {

   /**
     * Gets error listener
     *
     * @return the listener
     */
    T getListener();

    /**
     * Raised When the Request failed
     * @param error Contains the Error happened 
     */
    void onErrorResponse(INetworkError error);
}
