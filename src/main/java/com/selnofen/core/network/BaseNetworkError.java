/*
 * Wraps a VolleyError behind INetworkError, passing through its network time and the error itself;
 * createParseError builds one around a new ParseError.
 */
package com.selnofen.core.network;

import com.selnofen.core.volley.ParseError;
import com.selnofen.core.volley.VolleyError;

public class BaseNetworkError implements INetworkError<VolleyError> {

    private final VolleyError error;

    public static INetworkError createParseError() {
        return new BaseNetworkError(new ParseError());
    }

    public BaseNetworkError(VolleyError error) {
        this.error = error;
    }

    @Override
    public long getNetworkTimeMs() {
        return error.getNetworkTimeMs();
    }

    @Override
    public VolleyError getError() {
        return error;
    }
}
