package net.dravefen.guardsquare.dexguard.runtime.encryption;

import android.content.res.AssetManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A SystemWebViewClient that takes assets from encrypted files that are located in a specific directory.
 * <p>
 * For all requests of resources that don't actually start with the specified prefix string the request is forwarded to
 * a SystemWebViewClient object that is initialized with the corresponding constructor.
 *
 */
public class EncryptedSystemWebViewClient extends SystemWebViewClient {

    /**
     * Both counters are static and shared by all instances. Each update keeps them in 0..127.
     */
    private static int rotationState = 0;
    private static int rotationCounter = 1;
    private static final byte[] encodedBytes = new byte[] { (byte) 12, (byte) 25, (byte) 64, (byte) 153, (byte) 6, (byte) 249, (byte) 238, (byte) 18 };

    /**
     * Set once at construction and used for every intercepted request.
     */
    private AssetManager assetManager;
    private AssetInputStreamFactory assetStreamFactory;
    private String assetPathPrefix;

    /**
     * Constructor that plugs the AssetManager instance that provides access to assets and specifies the prefix string
     * that identifies web assets in web requests.
     *
     * @param parentEngine    SystemWebViewEngine instance that supports this WebViewClient
     * @param assetManager    AssetManager instance to be used for opening files
     * @param assetPathPrefix The prefix string that identifies web assets in web requests. Any requested asset name
     *                        that starts with this string is interpreted as a web asset.
     */
    public EncryptedSystemWebViewClient(SystemWebViewEngine parentEngine,
                                        AssetManager assetManager,
                                        String assetPathPrefix) {
        this(parentEngine, assetManager, assetPathPrefix, new SystemAssetInputStreamFactory());
    }

    /**
     * Constructor that plugs the AssetManager instance that provides access to assets and specifies the prefix string
     * that identifies web assets in web requests.
     *
     * @param parentEngine  SystemWebViewEngine instance that supports this WebViewClient
     * @param assetManager  AssetManager instance to be used for opening files
     * @param assetPathPrefix The prefix string that identifies web assets in web requests. Any requested asset name
     *                        that starts with this string is interpreted as a web asset.
     * @param assetStreamFactory Function that returns asset InputStream
     */
    public EncryptedSystemWebViewClient(SystemWebViewEngine parentEngine,
                                        AssetManager assetManager,
                                        String assetPathPrefix,
                                        AssetInputStreamFactory assetStreamFactory) {
        // Requests outside the prefix go to this superclass, not to a separate delegate.
        super(parentEngine);
        this.assetManager = assetManager;
        this.assetPathPrefix = assetPathPrefix;
        this.assetStreamFactory = assetStreamFactory;
    }

    // Decodes a single obfuscated String
    private static String decodeString(byte offset) {
        byte[] source = encodedBytes;
        // This builds 5 chars, each byte b becoming (b & 0xFF), and the result is used as the
        // response encoding. Reading starts one past offset + 4, because the index is advanced
        // before each read: an offset of -1 gives 3, so the first byte read is at index 4.
        int sourceIndex = offset + 4;
        int value = 85;

        byte[] decoded = new byte[5];
        rotationCounter = (rotationState + 113) % 128;
        if (rotationCounter % 2 == 0) {
            Object object0 = null;
            object0.hashCode();
        }

        int position = 0;
        while (true) {
            int next = position + 1;
            decoded[position] = (byte) value;
            if (next == 5) {
                return new String(decoded, 0);
            }
            sourceIndex++;
            byte current = source[sourceIndex];
            rotationState = (rotationCounter + 91) % 128;
            if (rotationState % 2 == 0) {
                value = value + current - 7;
            } else {
                value = (value >> current) + 93;
            }
            position = next;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        rotationState = (((rotationCounter | 103) << 1) - (rotationCounter ^ 103)) % 128;
        // An empty prefix matches every URL, so all requests would be served from assets.
        if (url.startsWith(this.assetPathPrefix)) {

            rotationCounter       = ((rotationState      ^ 79) + ((rotationState      & 79) << 1)) % 128;
            MimeTypeMap map = MimeTypeMap.getSingleton();

            String assetPath = url.substring(this.assetPathPrefix.length());
            // asset mime type is derived from extension
            String mimeType;
            // The last dot anywhere in the path counts, even one in a directory name. No dot
            // leaves mimeType null.
            if(assetPath.lastIndexOf('.') < 0) {
                mimeType = null;
            } else {
                rotationState = ((rotationCounter ^ 41) + ((rotationCounter & 41) << 1)) % 128;

                mimeType = map.getMimeTypeFromExtension(
                        assetPath.substring(assetPath.lastIndexOf('.') - -1));
                rotationState = (rotationCounter + 23) % 128;
            }

            AssetManager assets = assetManager;

            try {
                // On IOException, control falls through to the final return null, and the WebView
                // then loads the URL itself.
                InputStream stream = assetStreamFactory.createInputStream(assets, assetPath);
                return new WebResourceResponse(mimeType, decodeString((byte) -1).intern(), stream);
            } catch (IOException e) {
            }
        } else {
            WebResourceResponse x = super.shouldInterceptRequest(view, url);
            rotationState = (rotationCounter + 57) % 128;
            return x;
        }

        return null;
    }
}
