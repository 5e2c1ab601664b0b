package net.dravefen.core.network;

import com.android.volley.RetryPolicy;

/** Defining the Base interface for handling retry policy
 * 
 */
public interface IRetryPolicy<T extends RetryPolicy> {

  /** Get timeout value (in milliseconds).
     * @return timeout
     */
    int getCurrentTimeout();

    /** Returns the retry policy object
     * @return retry object policy
     */
    T getPolicy();

    /** Returns the current retry count.
     * @return current retry count
     */
    int getCurrentRetryCount();
}
