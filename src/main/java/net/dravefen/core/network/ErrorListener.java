package net.dravefen.core.network;

import com.android.volley.Response;

/**
 *<p>
 * Error listener wrapper class for handling response error
 *</p>
 * 
 *
 */
public class ErrorListener implements IErrorListener<Response.ErrorListener> {

    private final Response.ErrorListener listener;


    /* Instantiates a new Error listener.
     *
     * @param listener the listener
     */
    public ErrorListener(Response.ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public Response.ErrorListener getListener() {
        return listener;
    }
    
    @Override
    public void onErrorResponse(INetworkError error) {
        listener.onErrorResponse(null); }
}
