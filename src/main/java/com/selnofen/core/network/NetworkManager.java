/*
 * Keeps a static registry of network managers, one per string key, each owning a request queue
 * that runs behind its own handler thread. createInstance registers a manager, start launches a
 * NetworkThread that builds and starts the queue on its looper and only then marks the manager
 * running, and addToRequestQueue configures and enqueues requests while running. The HTTP stack
 * uses a certificate-backed socket factory when a certificate holder is given, otherwise an
 * AndroidHttpClient whose user agent is derived reflectively from the context. stop tears down the
 * client, queue and thread. Text constants are rebuilt at run time by decodeString from
 * encodedData.
 */
package com.selnofen.core.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.log.ILogger;
import com.selnofen.core.log.Logger;
import com.selnofen.core.security.ICert;
import com.selnofen.core.security.SecureUtility;
import com.selnofen.core.volley.DefaultRetryPolicy;
import com.selnofen.core.volley.ExecutorDelivery;
import com.selnofen.core.volley.Request;
import com.selnofen.core.volley.RequestQueue;
import com.selnofen.core.volley.toolbox.BasicNetwork;
import com.selnofen.core.volley.toolbox.DiskBasedCache;
import com.selnofen.core.volley.toolbox.HttpClientStack;
import com.selnofen.core.volley.toolbox.HttpStack;
import com.selnofen.core.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class NetworkManager implements INetworkManager {
    // region Constants
    protected static final String defaultUniqueIdentifier = "Default";
    protected static final String USER_AGENT = "CoreUtils/0";

    protected static final ILogger logger = new Logger();
    // endregion

    // region Protected Variable Members
    protected static final Map<String, INetworkManager> managersMap = new HashMap<String, INetworkManager>();
    /**
     * May be null, in which case createHttpStack skips the socket factory and builds the fallback
     * stack.
     */
    protected final ICert certHolder;
    // endregion

    // region Variable Members
    Handler handler;
    NetworkThread workerThread;
    RequestQueue requestQueue;
    /**
     * Volatile because it is written on the worker thread and read on callers' threads.
     */
    volatile boolean running = false;
    private final String uniqueKey;
    /**
     * Assigned only when the fallback stack is built; stop closes it.
     */
    private AndroidHttpClient httpClient;
    // endregion

    protected NetworkManager(String key, ICert cert) {
        uniqueKey = key;
        certHolder = cert;
    }

    public static synchronized INetworkManager createInstance(String key, ICert cert) {
        // A null key is replaced by one fixed default key; getInstance and removeInstance derive
        // it the same way, so all three reach the same entry.
        if (key == null) {
            byte base = (byte) encodedData[301];
            byte length = (byte) encodedData[8];
            key = decodeString(base, length, (short) (length | 0x71));
        }
        return createAndRegister(key, cert);
    }

    private static NetworkManager createAndRegister(String key, ICert cert) {
        // A duplicate key throws IllegalAccessError and leaves the registered manager untouched.
        if (!managersMap.containsKey(key)) {
            NetworkManager manager = new NetworkManager(key, cert);
            managersMap.put(key, manager);
            return manager;
        } else {
            throw new IllegalAccessError(decodeString((byte) -encodedData[287], (byte) 39, 93));
        }
    }

    public static synchronized INetworkManager getInstance(String key) {
        if (key == null) {
            byte base = (byte) encodedData[301];
            byte length = (byte) encodedData[8];
            key = decodeString(base, length, (short) (length | 0x71));
        }
        // Returns null when no manager is registered under the key.
        return managersMap.get(key);
    }

    public static synchronized INetworkManager removeInstance(String key) {
        if (key == null) {
            byte base = (byte) encodedData[301];
            byte length = (byte) encodedData[8];
            key = decodeString(base, length, (short) (length | 0x71));
        }
        // Removal only drops the map entry; a running manager keeps its thread and queue until
        // stop is called on it.
        return managersMap.remove(key);
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    /**
     * Entries stay registered after stopping, so startAll can start them again with a new context.
     */
    public static void stopAll() {
        for (INetworkManager manager : managersMap.values()) {
            manager.stop();
        }
    }

    public static void startAll(Context context) {
        for (INetworkManager manager : managersMap.values()) {
            manager.start(context);
        }
    }

    @Override
    public synchronized void start(Context context) throws NullPointerException {
        if (context == null) {
            byte value = (byte) encodedData[58];
            // A null context is rejected before any thread is created.
            throw new NullPointerException(decodeString(value, value, 332));
        }
        // running turns true only after the worker thread has built and started the queue; the
        // thread is named with a decoded prefix followed by the key.
        if (!running) {
            workerThread = new NetworkThread(this, decodeString((byte) -encodedData[325], (byte) encodedData[319],
                    (short) (maskSeed & 0x3bf)) + uniqueKey, context);
            workerThread.start();
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public synchronized void stop() {
        if (httpClient != null) {
            httpClient.close();
        }

        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        running = false;
    }

    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag) {
        // When the manager is not running the request is dropped without any callback or
        // exception.
        if (running) {
            try {
                // A null or empty tag becomes the same default tag the one-argument overload uses,
                // so cancelPendingRequests with that tag reaches both.
                if (TextUtils.isEmpty(tag)) {
                    tag = decodeString((byte) -encodedData[11], (byte) encodedData[5], 129);
                }
                request.setRequestTag(tag);
                request.setRequestShouldCache(false);
                // Caching, retry policy and error callback are overwritten on every request; in
                // Volley's argument order this is a 30000 ms timeout, one retry and a backoff
                // multiplier of 1, so the retry keeps the same timeout.
                request.setRequestRetryPolicy(new RetryPolicyWrapper<T>(new DefaultRetryPolicy(30000, 1, 1f)));
                request.setErrorCallback(getNetworkErrorCallback());
                requestQueue.add(request.getRequest());
            } catch (Exception e) {
                // Failures while configuring or enqueuing go to CaughtExceptionManager and never
                // reach the caller.
                CaughtExceptionManager.handleException(e);
            }
        }
    }

    /**
     * Subclasses may override this; returning null here attaches no error callback.
     */
    protected ICallback<Exception> getNetworkErrorCallback() {
        return null;
    }

    @Override
    public <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request) {
        this.addToRequestQueue(request, decodeString((byte) -encodedData[11], (byte) encodedData[5], 129));
    }

    @Override
    public void cancelPendingRequests(String tag) {
        // The queue is null before the worker thread finishes starting and after stop, so
        // cancelling then does nothing.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    // region Helper Methods
    protected SSLSocketFactory sslSocketFactoryInstance() {
        SSLSocketFactory sslSocketFactory = null;
        // Any failure, including a missing cert or key store, is rethrown so no stack without the
        // configured certificate is used.
        try {
            sslSocketFactory = SecureUtility.sslSocketFactory(certHolder.getCert(), certHolder.getKeyStore());
        } catch (Throwable t) {
            throw rethrow(t);
        }
        return sslSocketFactory;
    }

    protected HttpStack createHttpStack(Context context) {
        HttpStack stack = null;
        SSLSocketFactory sslSocketFactory = null;
        // The assignment inside the condition means sslSocketFactoryInstance runs only when a
        // certificate holder exists, and its failures propagate instead of falling back.
        if (certHolder != null && (sslSocketFactory = sslSocketFactoryInstance()) != null) {
            stack = new HurlStack(null, sslSocketFactory);
        }
        if (stack == null) {
            // This default user agent stays in effect if the package lookup below fails with
            // NameNotFoundException.
            String userAgent = decodeString((byte) encodedData[58], (byte) encodedData[5], 103);
            try {
                // the user agent is built reflectively from the package name and the version code
                byte nameBase = (byte) (encodedData[235] + 1);
                byte nameLength = (byte) encodedData[44];
                // A no-argument method invoked reflectively on the context yields the package
                // name.
                String packageName = (String) Class.forName(decodeString((byte) (encodedData[286] + 1),
                        (byte) (encodedData[420] - 1), 420))
                        .getMethod(decodeString(nameBase, nameLength, (short) nameLength))
                        .invoke(context);
                // A second no-argument method on the context yields the object queried next.
                Object packageManager = Class.forName(decodeString((byte) (encodedData[286] + 1),
                        (byte) (encodedData[420] - 1), 420))
                        .getMethod(decodeString((byte) (encodedData[235] + 1), (byte) encodedData[28],
                                (short) encodedData[30]))
                        .invoke(context);
                byte classBase = (byte) (encodedData[286] + 1);
                byte classLength = (byte) (classBase & 0xe8);
                // A method taking a String and an int is invoked on that object with the package
                // name and 0; an int field read from its result is appended to the package name
                // after a separator.
                Object packageInfo = Class.forName(decodeString(classBase, classLength, (short) (classLength | 0x14c)))
                        .getMethod(decodeString((byte) (encodedData[235] + 1), (byte) encodedData[44], 153),
                                String.class, int.class)
                        .invoke(packageManager, packageName, 0);
                byte separatorBase = (byte) encodedData[27];
                byte separatorLength = (byte) separatorBase;
                userAgent = packageName + decodeString(separatorBase, separatorLength, (short) (separatorLength | 0x67))
                        + Class.forName(decodeString((byte) (encodedData[286] + 1), (byte) encodedData[30], 312))
                        .getField(decodeString((byte) encodedData[102], (byte) encodedData[5],
                                (short) (encodedData[3] - 1)))
                        .getInt(packageInfo);
            } catch (Throwable t) {
                // Method.invoke wraps exceptions from the invoked method in
                // InvocationTargetException, so the cause is inspected rather than the wrapper.
                Throwable cause = t.getCause();
                if (!(cause instanceof PackageManager.NameNotFoundException)) {
                    throw rethrow(cause);
                }
                // unknown package: the default user agent is used
            }
            this.httpClient = AndroidHttpClient.newInstance(userAgent);
            stack = new HttpClientStack(this.httpClient);
        }
        return stack;
    }

    static RequestQueue createRequestQueue(NetworkManager manager, Context context) {
        // The disk cache lives in a subdirectory of the context's cache directory.
        File cacheDir = new File(context.getCacheDir(),
                decodeString((byte) encodedData[58], (byte) encodedData[139], (short) encodedData[27]));
        BasicNetwork network = new BasicNetwork(manager.createHttpStack(context));
        Handler deliveryHandler = manager.handler;
        // NetworkThread sets the handler before calling this, so the main looper is used only when
        // it is still null.
        if (manager.handler == null) {
            deliveryHandler = new Handler(Looper.getMainLooper());
        }
        // Four network dispatcher threads share the queue; ExecutorDelivery posts results through
        // the chosen handler.
        return new RequestQueue(new DiskBasedCache(cacheDir), network, 4, new ExecutorDelivery(deliveryHandler));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    // endregion

    static final byte[] encodedData = {2, 74, -43, 114, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1, -6, 15, -9, -6, 70, -21, -44, 1,
            -6, 15, -19, 4, -3, 0, 16, -27, 29, -19, -12, -4, 16, -14, -1, 35, -36, 16, -16, 16, 69, -13, 13, -78, -1,
            -5, 84, -83, -1, 19, -17, -2, 15, 1, 68, -89, 20, -15, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1, -6, 15, -9,
            -6, 70, -66, 3, 63, -34, -17, -2, -8, 10, -6, 2, 24, -20, -13, 13, -6, 2, -13, -44, 1, -6, 15, -9, -6, 84,
            -67, 2, -13, 71, -77, 84, -66, -3, 69, -46, -7, 9, 0, -13, 10, -14, 3, 6, 5, 54, -53, -12, 1, -6, 15, -9,
            -6, 70, -66, 3, 63, -34, -17, -2, -8, 10, -6, 2, 28, -37, 8, -9, -1, 19, -17, -2, 84, -13, 13, -33, -43, -6,
            13, 4, -3, -21, 89, -83, -1, 19, -17, -2, 15, 1, -3, 0, 16, -27, 29, -19, -12, -4, 16, -14, -1, 35, -36, 16,
            -16, 16, 61, -1, 9, -13, 13, -69, -13, 0, 3, -3, 68, -3, 0, 16, -27, 29, -19, -12, -4, 16, -14, -1, 35, -36,
            16, -16, 16, 61, -1, 9, -13, 13, -65, -3, 0, 68, -78, 9, -18, 87, -82, 13, -12, -4, 16, -14, -1, 84, -84, 5,
            79, -81, -4, 16, -16, 16, 55, 14, -84, 19, -6, 45, -1, 19, -17, -2, 76, -1, 9, -13, 13, -83, -1, 19, -17,
            -2, 84, -46, -23, -15, -3, 8, -3, 7, 75, -77, 12, -13, 13, -6, 2, -13, 2, -15, 36, -17, -2, -8, 10, -6, 2,
            28, -37, 8, -9, -23, -15, 49, -30, -11, 0, 10, 1, -2, -8, 12, -1, -1, 5, -20, 9, -8, 21, -21, 19, -6, -33,
            -1, 5, -20, 9, -8, 17, -13, -1, 10, -6, 1, 43, -44, 11, -1, -44, -3, 13, 16, -31, 11, -3, -7, 68, -1, -20,
            -13, 13, -6, 2, -13, 82, -87, 14, -11, 12, 72, -80, -2, 3, -7, 13, 5, -1, 1, 68, -75, 6, -20, 89, -65, -11,
            -6, 13, 4, -3, -21, 89, -69, -19, 15, -10, -1, 1, 0, 7, 25, -28, 12, -8, 6, -15, 46, -27, -2, -17, 5, -3,
            -7, 48, -37, -5, -1, 19, -13, 11, -2, 61, -1, 2, -15, 36, -17, -2, -8, 10, -6, 2, 24, -20, -13, 13, -6, 2,
            -13, 2, -15, 36, -17, -2, -8, 10, -6, 2, 23, -19, -12, 8, -44, -3, 13, 16, -31, 11, -3, -7};
    /**
     * Used only in start, masked with 0x3bf to give the offset for the worker thread's name
     * prefix.
     */
    private static int maskSeed = 204;

    /**
     * Rebuilds a string from the running differences stored in encodedData.
     *
     * @param base      start value of the first character, less 47
     * @param lastIndex index of the last character
     * @param offset    distance of the first difference from position 424
     * @return output string
     */
    private static String decodeString(int base, byte lastIndex, int offset) {
        // Each character after the first is the previous one minus the next stored difference,
        // read forward from index 424 - offset; for lastIndex 2 the result is base+47, then
        // base+47-d0, then base+47-d0-d1, with d0 and d1 at indexes 424-offset and 425-offset.
        int length = lastIndex + 1;
        byte[] data = encodedData;
        int position = -1;
        int dataIndex = 424 - offset;
        int value = base + 47;
        byte[] chars = new byte[length];
        int last = length - 1;
        while (true) {
            position++;
            chars[position] = (byte) value;
            if (position == last) {
                // The deprecated String(byte[], int hibyte) constructor with hibyte 0 maps each
                // byte b to the char b & 0xff; intern returns the shared instance.
                return new String(chars, 0).intern();
            }
            int delta = -data[dataIndex];
            dataIndex++;
            value += delta;
        }
    }
}
