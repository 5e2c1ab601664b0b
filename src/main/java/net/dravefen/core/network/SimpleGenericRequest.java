package net.dravefen.core.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.dravefen.core.async.ICallback;
import net.dravefen.core.volley.AuthFailureError;
import net.dravefen.core.volley.Request;
import net.dravefen.core.volley.Response;
import net.dravefen.core.volley.VolleyError;

/**
 * Simple HTTP request that handles Headers and Body of Request
 *
 * @param <T> the type parameter
 */
public abstract class SimpleGenericRequest<T> extends Request<T>
{


    private ICallback<Exception> errorCallback;
    private Map<String, String> headers;
    private String contentType;
    private final byte[] body;

   SimpleGenericRequest(int method, String url, byte[] body, NetworkCallback<T> networkCallback)
    {
        super(method, url, new Response.ErrorListener()
        {
            
            @Override
            public final void onErrorResponse(VolleyError error)
            {
                if (networkCallback != null) {
                    networkCallback.onError(new BaseNetworkError(error));
                }
            }
        });
        this.body = body;
    }

    /**
     *<p>
     * Set the Error Callback for handling errors
     *</p>
     *
     * @param errCallback Contains the error callback
     */
    protected void setErrorCallback(ICallback<Exception> errCallback)
    {
        int step = prevStep + 27;
        nextStep = step % 128;
        if (step % 2 == 0) {

        }
        this.errorCallback = errCallback;
        int step2 = nextStep + 107;
        prevStep = step2 % 128;
        if (step2 % 2 != 0) {
            ((SimpleGenericRequest) null).superHashCode();
        }
    }

    /**
     *<p>
     * Adds Content into Headers request
     *</p>
     *
     * @param headerValue Contains the content 
     * @param headerKey Contains the key used to retrieve the content
     */
    public void addRequestHeader(String headerValue, String headerKey)
    {
       int step = nextStep + 5;
        prevStep = step % 128;
        if (step % 2 != 0)
        {
            headers = getHeaders();
            headers.put(headerKey, headerValue);
            extractContentType();
            ((SimpleGenericRequest) null).superHashCode();
        }
        else
        {
            headers = getHeaders();
            headers.put(headerKey, headerValue);
            extractContentType();
            int step2 = prevStep + 109;
            nextStep = step2 % 128;
            int parity = step2 % 2;
        }
    }

    /**
     *<p>
     * Set Headers Request
     *</p>
     *
     * @param headers HTTP request Header
     */
    public void setRequestHeaders(Map<String, String> headers)
    {
        int step = prevStep + 105;
        nextStep = step % 128;
        if (step % 2 == 0) {

        }
        this.headers = getHeaders();
        this.headers.putAll(headers);
        extractContentType();
    }

    /*
     * Moves the matching header entry out of the header map and keeps
     * its value as the body content type.
     */
    private void extractContentType()
    {
        if (!(headers == null))
        {
            int step = prevStep + 25;
            nextStep = step % 128;
            int parity = step % 2;
            if (parity == 0 ? headers.containsKey(decodeString(49, '\u95b3', 1).intern()) : headers.containsKey(decodeString(12, '\u95b3', 0).intern()))
            {
                contentType = headers.get(decodeString(12, '\u95b3', 0).intern());
                headers.remove(decodeString(12, '\u95b3', 0).intern());
                int step2 = prevStep + 65;
                nextStep = step2 % 128;
                int parity2 = step2 % 2;
            }
        }
    }

    /*>
       The effective request headers merge the Additional headers set with superClass header set
     @return a Map<String, String> to use for the API call, or an empty map in the event of auth failure.
     */
    @Override
    public Map<String, String> getHeaders()
    {
        int step = prevStep + 117;
        nextStep = step % 128;
        if (step % 2 == 0)
        {
            ((SimpleGenericRequest) null).superHashCode();
        }
        if (headers != null)
        {
            int step2 = nextStep + 25;
            prevStep = step2 % 128;
            if (step2 % 2 != 0)
            {
                ((SimpleGenericRequest) null).superHashCode();
            }
            return headers;
        }
        try
        {
            Map<String, String> mergedHeaders = super.getHeaders();
            headers = new HashMap<>();
            headers.putAll(mergedHeaders);
        }
        catch (AuthFailureError e)
        {
            return Collections.emptyMap();
        }
        int step3 = nextStep + 15;
        prevStep = step3 % 128;
        int parity = step3 % 2;
        return headers;
    }

    /*>
       * The content type taken from the request headers, or the superClass content type if none was set
     @return a Content type Back.
     */
    @Override
    public String getBodyContentType()
    {
        if (contentType == null)
        {
            String initialContentType = super.getBodyContentType();
            int step = nextStep + 5;
            prevStep = step % 128;
            if (step % 2 != 0)
            {
                return initialContentType;
            }
            else
            {
                return initialContentType;
            }
        }
        else
        {
            int step = prevStep + 7;
            nextStep = step % 128;
            if (!(step % 2 != 0))
            {
                return contentType;
            }
            else
            {
                return contentType;
            }
        }
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError)
    {
        int step = nextStep + 39;
        prevStep = step % 128;
        int parity = step % 2;
        if (errorCallback != null)
        {
            int step2 = prevStep + 119;
            nextStep = step2 % 128;
            int parity2 = step2 % 2;
            errorCallback.onFinished(volleyError);
        }
        return super.parseNetworkError(volleyError);
    }
    
    @Override
    public final void deliverResponse(T response)
    {
        int step = nextStep + 105;
        prevStep = step % 128;
        if ((step % 2 == 0 ? false : true))
        {
            handleResponse(response);
            ((SimpleGenericRequest) null).superHashCode();
        }
        else
        {
            handleResponse(response);
        }
        int step2 = prevStep + 97;
        nextStep = step2 % 128;
        int parity = step2 % 2;
    }

    @Override
    public byte[] getBody()
    {
        int step = prevStep + 57;
        nextStep = step % 128;
        int parity = step % 2;
        byte[] bs = body;
        int step2 = prevStep + 37;
        nextStep = step2 % 128;
        int parity2 = step2 % 2;
        return bs;
    }

    abstract void handleResponse(T response);

    private static long xorSeed = 8845248520943281789L;
    private static char[] encodedChars = {};

    private static int nextStep = 1;

    private static int prevStep;

    /*
     * Decodes an obfuscated string by xor-ing the stored characters with a position-dependent key.
     */
    private static String decodeString(int size, char keySeed, int startOffset)
    {
        char[] decodedChars = new char[size];
        for (int i = 0; i < size; i++)
        {
            int step = nextStep + 11;
            prevStep = step % 128;
            int parity = step % 2;
            decodedChars[i] = (char) (int) (encodedChars[startOffset + i] ^ (i * xorSeed) ^ keySeed);
            int step2 = prevStep + 17;
            nextStep = step2 % 128;
            int parity2 = step2 % 2;
        }
        return new String(decodedChars);
    }

    private int superHashCode()
    {
        return super.hashCode();
    }

}
