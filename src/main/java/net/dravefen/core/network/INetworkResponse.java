package net.dravefen.core.network;

import java.util.Map;

/**
 *<p>
 * Base Network HTTP response
 *</p>
 * 
 * 
 */
public interface INetworkResponse {

  /**
     * Gets Response StatusCode
     *
     * @return the Int
     */
  int getStatusCode();

 /**
     * Gets Response body
     *
     * @return the byte array
     */
  byte[] getData();

 /**
     * Gets Response Header
     *
     * @return the Map<String,String>
     */
     Map<String, String> getHeaders();

 /**
     * Gets A Boolean variable contains a flag to know if the cache was modified or not
     *
     * @return the boolean
     */
    boolean isNotModified();

 /**
     * Gets Network Response Time(ms)
     *
     * @return the long
     */
    long getNetworkResponseTimeMs();
}
