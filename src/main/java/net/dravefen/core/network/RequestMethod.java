/*
 * Lists HTTP methods as int codes, GET 0 and POST 1 through PATCH 7.
 */
package net.dravefen.core.network;

import com.android.volley.Request;

/*>
 * Defines available HTTP request methods
 *
 */
public interface RequestMethod extends Request.Method
{
	int OPTIONS = 5;
	int DELETE = 3;
	int PUT    = 2;
	int GET    = 0;
	int HEAD   = 4;
	int TRACE  = 6;
	int PATCH  = 7;
	int POST   = 1;

}
