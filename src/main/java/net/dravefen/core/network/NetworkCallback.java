package net.dravefen.core.network;

import java.util.Map;

import net.dravefen.core.async.IBaseCallback;

/**
 * Network callback interface
 *
 * <p>
 * A callback for handling receipt of Network response
 * Implementations of this interface must override {@link IBaseCallback#onResult}
 * and {@link IBaseCallback#onError} in order
 * to handling the receipt of the Network Request Result.
 * In addition {@link NetworkCallback#onHeaders} may be overridden in order
 * to handling receipt of the Network Request Headers.
 * </p>
 * @param <V> For / On result to be handled type
 * 
 */
public interface NetworkCallback<V> extends IBaseCallback<V,BaseNetworkError> {
     /*>
       * Called when receipt of the HTTP Response headers
       * @param v
     */
    void onHeaders(Map<String, String> v);
}
