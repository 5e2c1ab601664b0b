package net.dravefen.guardsquare.dexguard.runtime.encryption;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.AuthenticationToken;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * A CordovaWebViewClient that takes assets from encrypted files that are located in a specific directory.
 *
 * For all requests of resources that don't actually start with the specified prefix string the request is forwarded to
 * a CordovaWebViewClient object that is initialized with the corresponding constructor.
 *
 */
public class EncryptedCordovaWebViewClient extends CordovaWebViewClient {

    /**
     * Both counters are static, so every instance of this class advances the same pair. Each
     * update reduces modulo 128, so both stay in 0..127.
     */
    private static int rotationState = 0;
    private static int rotationCounter = 1;
    /**
     * Read only by decodeString.
     */
    private static final byte[] encodedBytes = new byte[] { (byte) 115, (byte) 136, (byte) 183, (byte) 227, (byte) 250, (byte) 7, (byte) 18, (byte) 238 };

    private CordovaInterface cordovaInterface;
    /**
     * Receives every callback this class does not answer itself, including requests outside the
     * asset prefix.
     */
    private CordovaWebViewClient delegate;
    private AssetInputStreamFactory assetStreamFactory;

    /**
     * Matched with startsWith against the full request URL. An empty prefix matches every URL, so
     * every request would then be served from assets.
     */
    private String assetPathPrefix;

    /**
     * Constructor that plugs the CordovaInterface and  the CordovaWebViewClient instances that are to receive the calls.
     *
     * @param cordovaInterface CordovaInterface instance for this CordovaWebViewClient
     * @param delegate         CordovaWebViewClient instance that is to receive calls for all requests for resources
     *                         that aren't assets
     * @param assetPathPrefix  The prefix string that identifies web assets in web requests. Any requested asset name
     *                         that starts with this string is interpreted as a web asset.
     */
    public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
                                         CordovaInterface cordovaInterface,
                                         String assetPathPrefix) {
        // Uses CordovaAssetInputStreamFactory to open asset files.
        this(delegate, cordovaInterface, assetPathPrefix, new CordovaAssetInputStreamFactory());
    }

    /**
     * Constructor that plugs the CordovaInterface and  the CordovaWebViewClient instances that are to receive the calls.
     *
     * @param cordovaInterface      CordovaInterface instance for this CordovaWebViewClient
     * @param delegate              CordovaWebViewClient instance that is to receive calls for all requests for resources
     *                              that aren't assets
     * @param assetPathPrefix       The prefix string that identifies web resources in web requests. Any requested asset name
     *                              that starts with this string is interpreted as a web asset.
     * @param assetStreamFactory    Function that returns asset InputStream
     */
    public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
                                         CordovaInterface cordovaInterface, String assetPathPrefix,
                                         AssetInputStreamFactory assetStreamFactory) {
        // The superclass gets the same CordovaInterface, but the overrides below forward to the
        // delegate rather than to super. The delegate's state is therefore the one that counts.
        super(cordovaInterface);
        this.cordovaInterface = cordovaInterface;
        this.assetPathPrefix = assetPathPrefix;
        this.delegate = delegate;
        this.assetStreamFactory = assetStreamFactory;
    }

    /**
     * Constructor that plugs the CordovaInterface and  the CordovaWebViewClient instances
     * that are to receive the calls.
     *
     * @param cordovaInterface CordovaInterface instance for this CordovaWebViewClient
     * @param delegate         CordovaWebViewClient instance that is to receive calls for all requests for resources
     *                         that aren't assets
     * @param appView          CordovaWebView this CordovaWebViewClient is associated with
     * @param assetPathPrefix  The prefix string that identifies web assets in web requests. Any requested asset name
     *                         that starts with this string is interpreted as a web asset.
     */
    public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
                                         CordovaInterface cordovaInterface,
                                         CordovaWebView appView,
                                         String assetPathPrefix) {
        this(delegate, cordovaInterface, appView, assetPathPrefix, new CordovaAssetInputStreamFactory());
    }

    /**
     * Constructor that plugs the CordovaInterface and  the CordovaWebViewClient instances
     * that are to receive the calls.
     *
     * @param cordovaInterface      CordovaInterface instance for this CordovaWebViewClient
     * @param delegate              CordovaWebViewClient instance that is to receive calls for all requests for resources
     *                              that aren't assets
     * @param appView               CordovaWebView this CordovaWebViewClient is associated with
     * @param assetPathPrefix       The prefix string that identifies web resources in web requests. Any requested asset name
     *                              that starts with this string is interpreted as a web asset.
     * @param assetStreamFactory    Function that returns asset InputStream
     */
    public EncryptedCordovaWebViewClient(CordovaWebViewClient delegate,
                                         CordovaInterface cordovaInterface,
                                         CordovaWebView appView,
                                         String assetPathPrefix,
                                         AssetInputStreamFactory assetStreamFactory) {
        super(cordovaInterface, appView);
        this.cordovaInterface = cordovaInterface;
        this.assetPathPrefix = assetPathPrefix;
        this.delegate = delegate;
        this.assetStreamFactory = assetStreamFactory;
    }

    // Decodes a single obfuscated String
    private static String decodeString() {
        // Builds a 5-byte string, which is passed as the encoding argument of each
        // WebResourceResponse. new String(bytes, 0) turns each byte b into the char (b & 0xFF), so
        // all five chars are in 0..255.
        rotationState = (rotationCounter + 9) % 128;

        int value = 85;
        int sourceIndex = 4;

        byte[] decoded = new byte[5];
        byte[] source = encodedBytes;
        int position = 0;
        while (true) {
            // The first char is always the starting value. The later ones are derived from bytes
            // of encodedBytes.
            decoded[position] = (byte) value;
            if (position == 4) {
                return new String(decoded, 0);
            }
            position++;

            byte current = source[sourceIndex];

            rotationCounter = (rotationState + 81) % 128;

            if (rotationCounter % 2 != 0) {
                value = value - current - 7;
                sourceIndex++;
            } else {
                value = value >> current | 34;
                sourceIndex += 75;
            }

            rotationState = (rotationCounter + 91) % 128;
        }
    }

    @Override
    public void clearAuthenticationTokens() {
        // Each override steps one counter by a constant, modulo 128. The bit expressions are plain
        // sums: (x ^ k) + ((x & k) << 1), ((x | k) << 1) - (x ^ k) and (x & k) + (x | k) all equal
        // x + k. For example, x = 1 and k = 53 gives 52 + 2 = 54.
        rotationState     = ((rotationCounter     ^ 53) + ((rotationCounter     & 53) << 1)) % 128;
        delegate.clearAuthenticationTokens();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        rotationState     = (((rotationCounter     | 101) << 1) - (rotationCounter     ^ 101)) % 128;
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean equals(Object obj) {
        rotationCounter = (rotationState + 52 - 1) % 128;
        if (rotationCounter     % 2 != 0) {
            return delegate.equals(obj);
        } else {
            boolean x = delegate.equals(obj);
            Object obj2 = null;
            obj2.hashCode();
            return x;
        }
    }

    @Override
    public AuthenticationToken getAuthenticationToken(String host, String realm) {
        rotationCounter = (((rotationState | 125) << 1) - (rotationState ^ 125)) % 128;

        // Token storage and lookup belong entirely to the delegate; this class keeps no tokens of
        // its own.
        AuthenticationToken whichToken = delegate.getAuthenticationToken(host, realm);

        rotationState     = ((rotationCounter     ^ 63) + ((rotationCounter     & 63) << 1)) % 128;

        return  whichToken;
    }

    @Override
    public int hashCode() {
        rotationState = ((rotationCounter ^ 7) + ((rotationCounter & 7) << 1)) % 128;

        // The delegate's hash is returned unchanged.
        int t = delegate.hashCode();

        rotationCounter = (rotationState + 49) % 128;
        return  t;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        rotationState = (rotationCounter + 81) % 128;
        delegate.onFormResubmission(view, dontResend, resend);
        rotationCounter = ((rotationState & 85) + (rotationState | 85)) % 128;
        if (rotationCounter % 2 == 0) {
            Object obj0 = null;
            obj0.hashCode();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        rotationCounter = (rotationState + 18 - 1) % 128;

        delegate.onLoadResource(view, url);
        rotationState = (rotationCounter + 7) % 128;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        rotationState = (rotationCounter + 72 - 1) % 128;

        delegate.onPageFinished(view, url);

        rotationState = (rotationCounter + 105) % 128;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        rotationCounter     = (((rotationState     | 125) << 1) - (rotationState     ^ 125)) % 128;

        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        rotationState = (rotationCounter + 22 - 1) % 128;
        delegate.onReceivedError(view, errorCode, description, failingUrl);
        rotationCounter = (rotationState + 19) % 128;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        rotationState = (rotationCounter + 116 - 1) % 128;
        if (rotationState % 2 == 0) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
            Object obj = null;
            obj.hashCode();
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        rotationState = ((rotationCounter & 81) + (rotationCounter | 81)) % 128;
        delegate.onReceivedLoginRequest(view, realm, account, args);
        rotationCounter     = (rotationState     + 61) % 128;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        rotationCounter         = (((rotationState     | 9) << 1) - (rotationState     ^ 9)) % 128;
        delegate.onReceivedSslError(view, handler, error);
        rotationCounter = (rotationState + 99) % 128;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        rotationState = ((rotationCounter ^ 83) + ((rotationCounter & 83) << 1)) % 128;

        delegate.onScaleChanged(view, oldScale, newScale);

        rotationState = ((rotationCounter & 117) + (rotationCounter | 117)) % 128;
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        rotationState = ((rotationCounter ^ 1) + ((rotationCounter & 1) << 1)) % 128;
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        rotationCounter = (((rotationState | 1) << 1) - (rotationState ^ 1)) % 128;
        if (rotationCounter % 2 == 0) {
            Object obj0 = null;
            obj0.hashCode();
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        rotationCounter         = (((rotationState             | 119) << 1) - (rotationState             ^ 119)) % 128;
        if (rotationCounter % 2 != 0) {
            delegate.onUnhandledKeyEvent(view, event);
        } else {
            delegate.onUnhandledKeyEvent(view, event);
            Object object = null;
            object.hashCode();
        }
    }

    @Override
    public AuthenticationToken removeAuthenticationToken(String host, String realm) {
        rotationCounter = (rotationState + 73) % 128;
        AuthenticationToken token = delegate.removeAuthenticationToken(host, realm);
        rotationState = ((rotationCounter & 41) + (rotationCounter | 41)) % 128;

        return token;
    }

    @Override
    public void setAuthenticationToken(AuthenticationToken authenticationToken, String host, String realm) {
        rotationCounter = (rotationState + 105) % 128;
        delegate.setAuthenticationToken(authenticationToken, host, realm);
    }

    @Override
    public void setWebView(CordovaWebView view) {
        rotationCounter = ((rotationState & 53) + (rotationState | 53)) % 128;

        delegate.setWebView(view);

        rotationCounter = ((rotationState ^ 57) + ((rotationState & 57) << 1)) % 128;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        rotationState = ((rotationCounter ^ 83) + ((rotationCounter & 83) << 1));
        rotationState = rotationState % 128;

        // Only URLs starting with the prefix are answered here. Every other URL gets whatever the
        // delegate returns, including null.
        if (!url.startsWith(assetPathPrefix)) {
            return delegate.shouldInterceptRequest(view, url);
        }

        String mimeType = null;
        MimeTypeMap map = MimeTypeMap.getSingleton();

        // Cutting off the prefix gives the asset path. For example, prefix "p/" and URL
        // "p/css/a.css" give "css/a.css".
        String assetPath = url.substring(assetPathPrefix.length());
        // asset mime type is derived from extension
        int extensionIndex = assetPath.lastIndexOf('.');
        // The last dot anywhere in the path counts, including one in a directory name, so
        // "d.v2/readme" gives the extension "v2/readme". A path with no dot, or an extension the
        // map does not know, leaves mimeType null.
        if (extensionIndex >= 0) {
            rotationCounter = (rotationState + 63) % 128;

            if (!(rotationCounter % 2 == 0)) {

                // This is the text after the last dot, without the dot: "css/a.css" gives "css".
                String extension = assetPath.substring(assetPath.lastIndexOf('.') + 1);
                mimeType = map.getMimeTypeFromExtension(extension);
            } else {

                String extension = assetPath.substring(assetPath.lastIndexOf(23) + 0);
                mimeType = map.getMimeTypeFromExtension(extension);
            }
        } else {
            mimeType = null;
        }

        // The asset manager is fetched from the activity on every intercepted request, so it
        // follows whichever activity is current at that moment.
        AssetManager assetManager = cordovaInterface.getActivity().getAssets();

        try {
            // assetPath is relative to the prefix, not to the assets root. How it maps to a file
            // is up to the factory.
            InputStream inputStream = assetStreamFactory.createInputStream(assetManager, assetPath);
            return new WebResourceResponse(mimeType, decodeString().intern(), inputStream);
        } catch (IOException e) {
            // Returning null makes the WebView load the URL itself, so a missing or unreadable
            // asset leads to a normal load rather than a response with no body.
            return null;
        }

    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        rotationState = ((rotationCounter & 71) + (rotationCounter | 71)) % 128;
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        rotationState = (rotationCounter + 111) % 128;

        boolean x = delegate.shouldOverrideUrlLoading(view, url);

        rotationCounter = (rotationState + 68 - 1) % 128;

        return x;
    }

    @Override
    public String toString() {
        int m = rotationCounter;
        String objStr;
        rotationState = ((m & 63) + (m | 63)) % 128;
        if (m % 2 != 0) {
            objStr = delegate.toString();
        } else {
            objStr = delegate.toString();
            Object obj0 = null;
            obj0.hashCode();
        }
        int k = rotationState;
        rotationCounter = (((k | 119) << 1) - (k ^ 119)) % 128;
        return objStr;
    }

}
