package net.dravefen.core.network;

import java.util.Map;

import net.dravefen.core.io.wrapper.ObjectWrapper;
import net.dravefen.core.volley.Request;

/**
 * {@link RequestMethod#GET} request in which the response is converted
 * into a non-string object wrapped in {@link ObjectWrapper}.
 *
 * */
public class GetRequestWithNonStringResponse extends RequestWrapper<ObjectWrapper>
{

    public GetRequestWithNonStringResponse(String url, NetworkCallback<ObjectWrapper> networkCallback)
    {
        this(url, networkCallback, false);
    }

    public GetRequestWithNonStringResponse(String url, NetworkCallback<ObjectWrapper> networkCallback, boolean shouldCache)
    {
        super(new ObjectRequest(RequestMethod.GET, url, null, shouldCache, false, networkCallback));
    }

    /**
     * Add request header
     * @param headerValue The Header value
     * @param headerKey The Header key
     */
    public void addRequestHeader(String headerValue, String headerKey)
    {
        Request<ObjectWrapper> req = getRequest();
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
        Request<ObjectWrapper> req = getRequest();
        if (req instanceof SimpleGenericRequest)
        {
            ((SimpleGenericRequest)req).setRequestHeaders(headers);
        }
    }
}
