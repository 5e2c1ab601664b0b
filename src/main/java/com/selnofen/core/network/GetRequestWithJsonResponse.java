/*
 * Builds a GET request that hands its JSONObject response to the callback through a
 * CallbackRequest passed to BaseRequest.
 */
package com.selnofen.core.network;

import com.selnofen.core.async.ICallback;

import org.json.JSONObject;

public class GetRequestWithJsonResponse extends BaseRequest<org.json.JSONObject> {

    public GetRequestWithJsonResponse(String url, final ICallback<JSONObject> callback) {
        // Caching stays off unless a caller asks for it.
        this(url, callback, false);
    }

    public GetRequestWithJsonResponse(String url, final ICallback<JSONObject> callback, boolean shouldCache) {
        // Method 0 is GET
        super(new CallbackRequest(0, url, null, callback, shouldCache));
    }
}
