/*
 * POST request whose JSON response goes to an ICallback, built by wrapping a CallbackRequest in
 * BaseRequest; the body is either a string or raw bytes with explicit headers.
 */
package com.selnofen.core.network;

import com.selnofen.core.async.ICallback;

import java.util.Map;

import org.json.JSONObject;

public class PostRequestWithJsonResponse extends BaseRequest<JSONObject> {

    public PostRequestWithJsonResponse(final String url, final String postBody,
                                       ICallback<JSONObject> callback) {
        // Delegates with isPublic set to false.
        this(url, postBody, callback, false);
    }

    public PostRequestWithJsonResponse(final String url, final String postBody,
                                       ICallback<JSONObject> callback, boolean isPublic) {
        super(new CallbackRequest(1, url, postBody, callback, isPublic));
    }

    public PostRequestWithJsonResponse(final String url, final byte[] body,
                                       final Map<String, String> headers,
                                       ICallback<JSONObject> callback) {
        // This form passes the caller's headers with the raw body.
        super(new CallbackRequest(url, body, headers, callback));
    }
}
