/*
 * Builds a POST request that sends a raw byte body and delivers a JSONObject response to the
 * callback, through a wrapped BasicRequest. Header changes reach the request only when it is a
 * SimpleGenericRequest.
 */
package net.dravefen.core.network;

import java.util.Map;

import net.dravefen.core.volley.Request;

import org.json.JSONObject;

public class PostRequestWithJsonResponse extends NetworkRequestBase<JSONObject>{

    public PostRequestWithJsonResponse(String url, byte[] body, NetworkCallback<JSONObject> callback) {
        // Defaults both forceRefresh and compress to false.
        this(url, body, false, false, callback);
    }

    public PostRequestWithJsonResponse(String url, byte[] body, boolean forceRefresh, boolean compress, NetworkCallback<JSONObject> callback) {
        super(new BasicRequest(Request.Method.POST, url, body, forceRefresh, compress, callback));
    }

    public void addRequestHeader(String key, String value) {
        Request<JSONObject> request = getRequest();
        // For any other request type, the header is dropped without an error.
        if(request instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest)request).addRequestHeader(value, key);
        }
    }

    public void setRequestHeaders(Map<String, String> headers) {
        Request<JSONObject> request = getRequest();
        if(request instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest)request).setRequestHeaders(headers);
        }
    }
}
