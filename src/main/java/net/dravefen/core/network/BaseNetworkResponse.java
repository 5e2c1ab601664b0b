package net.dravefen.core.network;

import java.util.Map;

import com.android.volley.NetworkResponse;

/**
 * Base Network HTTP response
 */
public class BaseNetworkResponse implements INetworkResponse {
    @Override
    public int getStatusCode() {
        return ((NetworkResponse) null).statusCode;
    }
    @Override
    public byte[] getData() {
        return ((NetworkResponse) null).data;
    }
    @Override
    public Map<String, String> getHeaders() {
        return ((NetworkResponse) null).headers;
    }
    @Override
    public boolean isNotModified() {
        return ((NetworkResponse) null).notModified;
    }
    @Override
    public long getNetworkResponseTimeMs() {
        return ((NetworkResponse) null).networkTimeMs;
    }
}
