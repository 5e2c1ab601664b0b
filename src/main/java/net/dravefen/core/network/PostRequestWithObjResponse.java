/*
 * Builds a POST request that sends the given body bytes and delivers the result to the callback as
 * an ObjectWrapper, by handing an ObjectRequest to RequestWrapper. The header helpers forward to
 * the wrapped request only when it is a SimpleGenericRequest.
 */
package net.dravefen.core.network;

import java.util.Map;

import net.dravefen.core.io.wrapper.ObjectWrapper;
import net.dravefen.core.volley.Request;

/**
 * {@link RequestMethod#POST} request in which the response is converted
 * into a non-string object wrapped in {@link ObjectWrapper}.
 *
 * */
public class PostRequestWithObjResponse extends RequestWrapper<ObjectWrapper>
{

    public PostRequestWithObjResponse(String url, byte[] body, NetworkCallback<ObjectWrapper> networkCallback)
    {
        // The short form turns off both persistData and cacheData.
        this(url, body, false, false, networkCallback);
    }

    public PostRequestWithObjResponse(String url, byte[] body, boolean persistData, boolean cacheData, NetworkCallback<ObjectWrapper> networkCallback)
    {
        super(new ObjectRequest(RequestMethod.POST, url, body, persistData, cacheData, networkCallback));
    }

    public void addRequestHeader(String headerValue, String headerKey)
    {
        Request<ObjectWrapper> req = getRequest();
        // Headers for any other request type are silently dropped; the same check guards
        // setRequestHeaders.
        if (req instanceof SimpleGenericRequest)
        {
            ((SimpleGenericRequest)req).addRequestHeader(headerValue, headerKey);
        }
    }

    public void setRequestHeaders(Map<String, String> headers)
    {
        Request<ObjectWrapper> req = getRequest();
        if (req instanceof SimpleGenericRequest)
        {
            ((SimpleGenericRequest)req).setRequestHeaders(headers);
        }
    }
}
