package net.dravefen.core.network;

import java.util.Map;

/**
 * Base Network response error 
 * 
 * 
 */
public interface INetworkError<T> {

  /**
     * Gets Network Time
     *
     * @return the Long
     */
    long getNetworkTimeMs();

 /**
     * Gets Response StatusCode
     *
     * @return the Int
     */
  int getStatusCode();

    /**
     * Gets Response Body
     *
     * @return the byte array
     */
    byte[] getResponseBody();

 /**
     * Gets Response Headers
     *
     * @return the Map<String, String>
     */
     Map<String, String> getResponseHeaders();

}
