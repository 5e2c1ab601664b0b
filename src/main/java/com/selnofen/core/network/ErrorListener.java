/*
 * Adapts a Volley Response.ErrorListener to IErrorListener, unwrapping each INetworkError before
 * forwarding it.
 */
package com.selnofen.core.network;

import com.selnofen.core.volley.Response;
import com.selnofen.core.volley.VolleyError;

public class ErrorListener implements IErrorListener<Response.ErrorListener> {
    private final Response.ErrorListener listener;

    public ErrorListener(Response.ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public Response.ErrorListener getListener() {
        return listener;
    }

    @Override
    public void onErrorResponse(INetworkError error) {
        // getError must return a VolleyError, as BaseNetworkError does, or this cast throws
        // ClassCastException.
        listener.onErrorResponse((VolleyError) error.getError());
    }
}
