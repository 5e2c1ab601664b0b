package net.dravefen.core.network;

import java.util.Map;

import net.dravefen.core.util.ByteArrayWrapper;
import net.dravefen.core.volley.Request;

/**
 * {@link RequestMethod#GET} request in which the response is converted
 * into a simple array byte wrapped in {@link ByteArrayWrapper}.
 *
 * */
public class GetRequestWithByteArrayResponse extends RequestWrapper<ByteArrayWrapper>
{

    public GetRequestWithByteArrayResponse(String url, NetworkCallback<ByteArrayWrapper> networkCallback)
    {
        this(url, networkCallback, false);
    }

    public GetRequestWithByteArrayResponse(String url, NetworkCallback<ByteArrayWrapper> networkCallback, boolean shouldCache)
    {
        super(new ByteArrayRequest(url, shouldCache, networkCallback));
    }

    /**
     * Add request header
     * @param headerValue The Header value
     * @param headerKey The Header key
     */
    public void addRequestHeader(String headerValue, String headerKey)
    {
        Request<ByteArrayWrapper> req = getRequest();
        if (req instanceof SimpleGenericRequest)
        {
            ((SimpleGenericRequest)req).addRequestHeader(headerValue, headerKey);
        }
    }

    /**
     * Set request headers
     * @param headers The Headers
     */
    public void setRequestHeaders(Map<String, String> headers)
    {
        Request<ByteArrayWrapper> req = getRequest();
        if (req instanceof SimpleGenericRequest)
        {
            ((SimpleGenericRequest)req).setRequestHeaders(headers);
        }
    }
}
