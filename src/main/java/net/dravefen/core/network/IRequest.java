package net.dravefen.core.network;

import java.util.Map;

import net.dravefen.core.async.ICallback;

/**
 *<p>
 * Base request to implement for handling HTTP requests
 * Implementations of this interface must override Request<T> type
 * in order to customize the types of utilized Response parsing and delivery.
 *</p>

 */
public interface IRequest<T,R> {

    /**
     * Sets the object for handling errors in the request
     * @param errCallback Contains the callback for handling errors
     */
    void setErrorCallback(ICallback<Exception> errCallback);

    /**
     * Sets the object for customizing the retry policy
     * @param retryPolicy the retry policy to be customized
     * @return Returns the instance for chaining
     */
    IRequest<?,?> setRequestRetryPolicy(IRetryPolicy retryPolicy);

    /**
     * Sets if should cache the request response
     * @param shouldCache Contains the request flag for caching
     * @return Returns the instance for chaining
     */
    IRequest<?,?> setRequestShouldCache(boolean shouldCache);

    /**
     * Sets the request Tag
     * @param tag Contains the tag to assign to the request
     * @return Returns the instance for chaining
     */
    IRequest<?,?> setRequestTag(Object tag);

    /**
     * Sets the request sequence
     * @param sequence Contains the sequence to assign to the request
     * @return Returns the instance for chaining
     */
    IRequest<?,?> setRequestSequence(int sequence);

    /**
     * Gets the request object
     * @return the request object
     */
    R getRequest();

    /**
     * Gets the request traffic stats tag
     * @return the traffic stats tag
     */
    int getRequestTrafficStatsTag();

    /**
     * Gets the request tag with which the request has been started
     * @return the request tag
     */
    Object getRequestTag();

/**  Get the request cache key for a request if present or null
     * @return the request cache key
     */
    String getRequestCacheKey();

    /** Get if the request should cache the response or not
     * @return true if should cache the response, false otherwise
     */
    boolean shouldCache();

    /**Get the request sequence with which the request has been initialized
     * @return the request sequence
     */
    int getRequestSequence();

    /** Get request timeout
     * @return the request timeout
     */
    int getTimeoutMs();

    /** Gets the object managing the retry policy for the request
     * @return the policy object
     */
    IRetryPolicy getRetryPolicy();

    /** Cancels the request
     */
    void cancelRequest();

    /** Gets if request has been cancelled or not
     * @return the flag set on request cancellation
     */
    boolean isRequestCanceled();

    /** Gets additional request headers
     * @return the additional request headers
     */
    Map<String, String> getRequestHeaders();

    /** Get the request body encoded in the  content tyoe
     * @return the request body
     */
    byte[] getRequestBody();

    /** Get the body content type
     * @return the body content type
     */
    String getRequestBodyContentType();
}
