package net.dravefen.core.network;

import com.android.volley.Response;

/**
 *<p>
 * Base error listener for network requests
 * </p>
 */
public abstract class BaseErrorListener implements Response.ErrorListener {

}
