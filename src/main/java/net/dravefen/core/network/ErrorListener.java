package net.dravefen.core.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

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
        listener.onErrorResponse(new VolleyError(new NetworkResponse(error.getStatusCode(), error.getResponseBody(),
                error.getResponseHeaders(), false, error.getNetworkTimeMs()))); }
}
