/*
 * Adapts a Volley NetworkResponse to INetworkResponse by forwarding each getter straight to a
 * public field of the wrapped response, with no null check, so the constructor argument must be
 * non-null.
 */
package net.dravefen.core.network;

import java.util.Map;

import com.android.volley.NetworkResponse;

/**
 * Base Network HTTP response
 */
public class BaseNetworkResponse implements INetworkResponse {
    private final NetworkResponse response;

    public BaseNetworkResponse(NetworkResponse response) {
        this.response = response;
    }

    @Override
    public int getStatusCode() {
        return response.statusCode;
    }
    @Override
    public byte[] getData() {
        return response.data;
    }
    @Override
    public Map<String, String> getHeaders() {
        return response.headers;
    }
    @Override
    public boolean isNotModified() {
        return response.notModified;
    }
    @Override
    public long getNetworkResponseTimeMs() {
        return response.networkTimeMs;
    }
}
