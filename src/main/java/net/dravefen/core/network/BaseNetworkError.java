/*
 * Adapts a VolleyError to the INetworkError contract so callers read status code, body, headers
 * and network time without touching Volley types. The getters for status code, body and headers
 * look through the wrapped error's networkResponse and return -1 or null when the error or its
 * response is absent. createParseError wraps a new ParseError. A static pair-wise character
 * decoder reads tables that the static initializer sets up before any instance exists.
 */
package net.dravefen.core.network;

import common.text.cipher.CipherHelper;

import java.util.Map;

import net.dravefen.core.log.Logger;
import net.dravefen.core.volley.NetworkResponse;
import net.dravefen.core.volley.ParseError;
import net.dravefen.core.volley.VolleyError;

/**
 *<p>
 * Base Network Error wrapper around a VolleyError
 *</p>
 *
 */
public class BaseNetworkError implements INetworkError<VolleyError> {

      /**
       * nextStep and prevStep are static counters shared by every instance and by decodeString;
       * each update adds a constant and reduces modulo 128, so both stay in 0..127, e.g. nextStep
       * 1 plus 69 gives prevStep 70.
       */
      private static int nextStep = 1;
    
  /**
   * Factory used when a response cannot be parsed: it returns the wrapper around a freshly built
   * ParseError.
   */
  public static INetworkError createParseError() {
          BaseNetworkError error = new BaseNetworkError(new ParseError());
      int step = nextStep + 69;
      prevStep = step % 128;
      int parity = step % 2;
          return error;
  }

  /**
   * Set once in the constructor; status, body and header getters check it for null, but
   * getNetworkTimeMs reads it directly and so needs it non-null.
   */
  private final VolleyError volleyError;

    /*>
     *<p>
     * Instantiates a new Base network error.
     *</p>
     *
     * @param volleyError the error
     */
   public BaseNetworkError(VolleyError volleyError) {
    this.volleyError = volleyError;
  }

  /*>
   *<p>
   * Gets Network Time(ms)
   *</p>
   *
   * @return the long
   */
  @Override
  public long getNetworkTimeMs() {
      int step = prevStep + 21;
      nextStep = step % 128;
      int parity = step % 2;
      long networkTimeMs = volleyError.getNetworkTimeMs();
      int step2 = prevStep + 63;
      nextStep = step2 % 128;
      int parity2 = step2 % 2;
      return networkTimeMs;
  }

  /*>
   *<p>
   * Gets Response StatusCode
   *</p>
   *
   * @return the int
   */
  @Override
  public int getStatusCode() {
      int step = prevStep + 11;
      nextStep = step % 128;
      int parity = step % 2;
      try {
          // A status code is returned only when both the error and its networkResponse exist; an
          // error without a response falls through to -1.
          if (volleyError != null) {
              int step2 = nextStep + 71;
              prevStep = step2 % 128;
              if (step2 % 2 == 0) {
                  if (volleyError.networkResponse != null) {
                      return volleyError.networkResponse.statusCode;
                  }
              } else {
                  NetworkResponse networkResponse = volleyError.networkResponse;
                  ((BaseNetworkError) null).superHashCode();
                  if (networkResponse != null) {
                      return volleyError.networkResponse.statusCode;
                  }
              }
          }
      } catch (Throwable e) {
          decodeString("", 15, (byte) 91).intern();
      }
      int step3 = prevStep + 93;
      nextStep = step3 % 128;
      int parity3 = step3 % 2;
        return -1;
  }

  /*>
   *<p>
   * Gets Response body
   *</p>
   *
   * @return the byte[]
   */
  @Override
  public byte[] getResponseBody() {
      int step = nextStep + 27;
      prevStep = step % 128;
      // Both arms of this test come down to volleyError == null: with an odd step it is checked
      // directly, with an even step a non-null error maps to 88, and 88 != 88 is false, so null is
      // returned only for a missing error.
      if(step % 2 != 0? volleyError == null : (volleyError != null ? 88 : 20) != 88) {
          int step2 = nextStep + 77;
          prevStep = step2 % 128;
          int parity = step2 % 2;

          return null;
      } else {
          // A present error without a networkResponse also yields null rather than an empty array.
          return volleyError.networkResponse != null ? volleyError.networkResponse.data : null;
      }
  }

  /*>
   *<p>
   * Gets Response Headers
   *</p>
   *
   * @return the Map<String, String>
   */
  @Override
  public Map<String, String> getResponseHeaders() {
      VolleyError error = volleyError;
      if (error == null) {
          int step = nextStep + 59;
          prevStep = step % 128;
          if (step % 2 == 0) {
              return null;
          }
          ((BaseNetworkError) null).superHashCode();
          return null;
      }
      int step = nextStep + 61;
      prevStep = step % 128;
      int parity = step % 2;
      // Headers come from the wrapped response itself, and are null when no response was received.
      return volleyError.networkResponse != null ? volleyError.networkResponse.headers : null;
  }

  /**
   * Returns the wrapped VolleyError typed as Exception, so callers can rethrow or log it without
   * the Volley type.
   */
  public Exception getException() {
      int step = nextStep + 65;
      prevStep = step % 128;
      if(step % 2 == 0) {
          ;
      }

      VolleyError error = volleyError;
      int step2 = nextStep + 85;
      prevStep = step2 % 128;
      int parity = step2 % 2;
      return error;
  }

    private static int prevStep;

    /*
     * Decodes an obfuscated string with a digraph substitution table.
     */
    private static String decodeString(String str, int len, byte b)
    {
        // A null input leaves data null, so only len, not the input, sets the output size.
        char[] data = str != null ? str.toCharArray() : null;
        char[] dr = decodeAlphabet;
        char ds = decodeKey;
        char[] res = new char[len];
        // With an odd len the last character is handled on its own; in the decrement branch len
        // drops by one so the pair loop covers only the even prefix.
        if (len % 2 != 0)
        {
            int step = prevStep + 101;
            nextStep = step % 128;
            if (step % 2 == 0)
            {
                len += 62;
                res[len] = (char)(data[len] % b);
            }
            else
            {
                len--;
                res[len] = (char)(data[len] - b);
            }
        }
        if (len > 1)
        {
            int i1 = 0;
            // The double negation reduces to i1 < len; i1 advances by two, so each pass consumes
            // one character pair.
            while (!(i1 < len ? false : true))
            {
                char c = data[i1];
                char c1 = data[i1 + 1];
                // A pair of equal characters is shifted back by b each; differing characters are
                // mapped through row and column positions from CipherHelper.
                if (!(c == c1))
                {
                    int r1 = CipherHelper.rowOf(c, ds);
                    int col1 = CipherHelper.columnOf(c, ds);
                    int r2 = CipherHelper.rowOf(c1, ds);
                    int col2 = CipherHelper.columnOf(c1, ds);
                    if (!(col1 == col2))
                    {
                        // Same row: both column indices are shifted before the table lookup; the
                        // final else handles the same-column case by shifting rows instead.
                        if (r1 == r2)
                        {
                            int step = nextStep + 17;
                            prevStep = step % 128;
                            int parity = step % 2;
                            int t = CipherHelper.shiftOf(col1, ds);
                            int t2 = CipherHelper.shiftOf(col2, ds);
                            int idx1 = CipherHelper.combine(r1, t, ds);
                            int idx2 = CipherHelper.combine(r2, t2, ds);
                            res[i1] = dr[idx1];
                            res[i1 + 1] = dr[idx2];
                        }
                        else
                        {
                            // Different row and column: each character takes its own row and the
                            // other character's column.
                            int idx1 = CipherHelper.combine(r1, col2, ds);
                            int idx2 = CipherHelper.combine(r2, col1, ds);
                            res[i1] = dr[idx1];
                            res[i1 + 1] = dr[idx2];
                        }
                    }
                    else
                    {
                        int t = CipherHelper.shiftOf(r1, ds);
                        int t2 = CipherHelper.shiftOf(r2, ds);
                        int idx1 = CipherHelper.combine(t, col1, ds);
                        int idx2 = CipherHelper.combine(t2, col2, ds);
                        res[i1] = dr[idx1];
                        res[i1 + 1] = dr[idx2];
                    }
                }
                else
                {
                    res[i1] = (char)(c - b);
                    res[i1 + 1] = (char)(c1 - b);
                    int step = prevStep + 41;
                    nextStep = step % 128;
                    int parity = step % 2;
                }
                i1 += 2;
            }
        }
        return new String(res);
    }

    /**
     * Assigns the lookup table and key that decodeString reads; it must run before any decode
     * call.
     */
    static void initDecodeTables() {
        decodeAlphabet = new char[]{}; decodeKey = 4;
    }

    private static char[] decodeAlphabet;
    private static char decodeKey;
    static {
        initDecodeTables();
        new Logger();
        int step = prevStep + 81;
        nextStep = step % 128;
        int parity = step % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
