package net.dravefen.core.network;

import android.content.Context;

import net.dravefen.core.async.SuccessCallback;
import com.android.volley.Request;

/**
 *<p>
 * Network manager Base definition
 *</p>

 */
public interface INetworkManager {

  /**
   * Start the Network Manager
   *
   * @param context the context
   */
  void start(Context context) throws NullPointerException;

 /**
   * Start the Network Manager
   *
   * @param context the context
   * @param onComplete the on complete callback 
   */
   void start(Context context, SuccessCallback<Boolean> onComplete) throws  NullPointerException;

    /**
     * Is the Network Manager started
     *
     */
    boolean isStarted();


    /**
     * Add the request to the request queue specifyng a tag
     * @param request Contains the request
     * @param tag Contains the tag for the request
     */
    <T,P extends Request<T>> void addToRequestQueue(IRequest<T,P> request, String tag);

    /**
     * Add the request to the request queue 
     * @param request Contains the request
     */
    <T,P extends Request<T>> void addToRequestQueue(IRequest<T,P> request);

    /**
     * Cancell pending requests with a tag specified
     * @param tag Contains the tag for cancell pending requests
     */
    void cancelPendingRequests(String tag);

    /**
     * Shutdown the network manager
     */
    void stop();
}
