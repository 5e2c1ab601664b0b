/*
 * Builds a GET request whose response is delivered as a JSONObject to the callback, wrapping a
 * BasicRequest with no body and no compression. The header helpers act only when the wrapped
 * request is a SimpleGenericRequest and do nothing otherwise.
 */
package net.dravefen.core.network;

import java.util.Map;

import net.dravefen.core.volley.Request;

import org.json.JSONObject;

public class GetRequestWithJsonResponse extends NetworkRequestBase<JSONObject>{

    public GetRequestWithJsonResponse(String url, NetworkCallback<JSONObject> callback) {
        // Defaults forceRefresh to false.
        this(url, callback, false);
    }

    public GetRequestWithJsonResponse(String url, NetworkCallback<JSONObject> callback, boolean forceRefresh) {
        super(new BasicRequest(Request.Method.GET, url, null, forceRefresh, false, callback));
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
