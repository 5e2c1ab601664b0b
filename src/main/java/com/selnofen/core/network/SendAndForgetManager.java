/*
 * Queues JSON POST requests in a size-limited folder on disk and sends them one at a time through
 * an injected INetworkManager once the instance is started and a connection event has arrived.
 * Instances are kept per cache name in a static map: createInstance adds them and getInstance
 * looks them up. Adding a request, a connect event, start, and each successful send all call
 * triggerProcessing, which runs processQueue on a single-thread scheduler. processQueue checks the
 * started, connected and sending flags before sendNext peeks an item from the cache. A success
 * removes the item and moves on, while an error during a connection raises the item's retry count
 * and retries after one second.
 */
package com.selnofen.core.network;

import android.content.Context;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.async.SuccessCallback;
import com.selnofen.core.io.BaseRestrictedFolder;
import com.selnofen.core.io.JsonRequestItem;
import com.selnofen.core.log.Logger;
import com.selnofen.core.util.GenericEventType;
import com.selnofen.core.util.NetworkEventsReceiver;
import com.selnofen.core.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Class to handle sending different kind of request types through a different network
 * manager.
 * It will defer the sending based on the connection status.
 */
public class SendAndForgetManager {

    /**
     * Registry keyed by cache name, where a null name maps to one fixed default key; it is read
     * and written only through the synchronized static methods.
     */
    private static final HashMap<String, SendAndForgetManager> instances = new HashMap<>();

    private final Context context;

    /**
     * Single worker thread, so every processQueue run, whether queued by triggerProcessing or by
     * the retry delay, executes on it one at a time in submission order.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Raw folder whose items sendNext casts back to JsonRequestItem; entries are addressed by the
     * item timestamp string for remove, contains and replace.
     */
    final BaseRestrictedFolder requestCache;

    private final String cacheName;

    /**
     * Starts false and start does not set it, so nothing is sent until the receiver reports
     * ConnectedByWiFi or ConnectedByMobile.
     */
    final AtomicBoolean connected = new AtomicBoolean(false);

    final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * True while one request is in flight; it is claimed by compareAndSet in processQueue and
     * released on an empty cache, on success, on an error while disconnected, or in the delayed
     * retry.
     */
    final AtomicBoolean sending = new AtomicBoolean(false);

    private final INetworkManager networkManager;

    private final NetworkEventsReceiver eventsReceiver;

    /**
     * Sets the flag before triggering so the queued processQueue run passes the connection check
     * and flushes items cached while offline.
     */
    private SuccessCallback onConnectedCallback = new SuccessCallback() {
        @Override
        public void onFinished(Object result) {
            connected.set(true);
            triggerProcessing();
        }
    };

    /**
     * Only clears the flag, so an in-flight request is not cancelled; its onError then sees no
     * connection and releases sending without scheduling a retry.
     */
    private SuccessCallback onDisconnectedCallback = new SuccessCallback() {
        @Override
        public void onFinished(Object result) {
            connected.set(false);
        }
    };

    private SendAndForgetManager(String cacheName, Context context, INetworkManager networkManager) throws IOException {

        decodeString((byte) -encodedTable[27], (byte) -encodedTable[27], (short) 349);
        this.context = context;
        this.cacheName = cacheName;
        // Folder lives under the app files directory, named by the MD5 of the cache name, with a
        // size limit of 1024 * 1024 * 10 = 10,485,760; receivers are only registered later by
        // start.
        requestCache = new BaseRestrictedFolder<>(new File(context.getFilesDir(), Utility.md5(cacheName)), 1024 * 1024 * 10);
        this.networkManager = networkManager;
        this.eventsReceiver = new NetworkEventsReceiver();
    }

    /**
     * Start this instance of send and forget.
     */
    public void start() {
        decodeString((byte) encodedTable[445], (byte) encodedTable[187], (short) (encodedTable[187] | 0x32));
        networkManager.start(context);
        eventsReceiver.registerReceiver(context);
        // All three registrations pass the same second argument, and stop passes it again to
        // unregisterCallback to remove them.
        eventsReceiver.registerCallback(GenericEventType.ConnectedByWiFi, decodeString((byte) encodedTable[7], (byte) -encodedTable[27], (short) encodedTable[187]), onConnectedCallback);
        eventsReceiver.registerCallback(GenericEventType.ConnectedByMobile, decodeString((byte) encodedTable[7], (byte) -encodedTable[27], (short) encodedTable[187]), onConnectedCallback);
        eventsReceiver.registerCallback(GenericEventType.NotConnected, decodeString((byte) encodedTable[7], (byte) -encodedTable[27], (short) encodedTable[187]), onDisconnectedCallback);
        // started is set before triggerProcessing so the queued run can pass its first check,
        // though sending still waits for connected.
        started.set(true);
        triggerProcessing();
    }

    /**
     * Stop this instance of send and forget manager.
     * <p>
     * This method will unregister the network callbacks and the receiver from the used context.
     */
    public void stop() {
        decodeString((byte) (encodedTable[445] + 1), (byte) encodedTable[187], (short) encodedTable[291]);
        networkManager.stop();
        // With started false, later processQueue runs return without sending and cached items stay
        // on disk; connected keeps its last value.
        started.set(false);
        eventsReceiver.unregisterCallback(GenericEventType.ConnectedByWiFi, decodeString((byte) encodedTable[7], (byte) -encodedTable[27], (short) encodedTable[187]));
        eventsReceiver.unregisterCallback(GenericEventType.ConnectedByMobile, decodeString((byte) encodedTable[7], (byte) -encodedTable[27], (short) encodedTable[187]));
        eventsReceiver.unregisterCallback(GenericEventType.NotConnected, decodeString((byte) encodedTable[7], (byte) -encodedTable[27], (short) encodedTable[187]));
        eventsReceiver.unregisterReceiver(context);
    }

    /**
     * This is the main way of register a SendAndForget instance. Using a cache name, the instance
     * is registered in the {@see instances} map.
     * <p>
     * This method not accept to have multiple instances with the same name, use {@see getInstance}
     * to retrieve a pre-registered instance.
     *
     * @param cacheName      The cache name to use
     * @param context        Context to use for file accessing and connection management
     * @param networkManager Networkmanager instance which will do the sending
     * @return the crated instance which can be used to add requests to the queue
     * @throws IOException In case file access problems occur
     */
    public static synchronized SendAndForgetManager createInstance(String cacheName, Context context, INetworkManager networkManager) throws IOException {

        decodeString((byte) encodedTable[16], (byte) encodedTable[329], (short) 132);
        // A null name becomes the same fixed default that getInstance uses for null, so both calls
        // reach one shared instance.
        return (cacheName == null) ? newManager(decodeString((byte) encodedTable[445], (byte) encodedTable[445], (short) 217), context, networkManager) : newManager(cacheName, context, networkManager);
    }

    private static SendAndForgetManager newManager(String cacheName, Context context, INetworkManager networkManager) throws IOException {

        decodeString((byte) -encodedTable[269], (byte) encodedTable[329], (short) (encodedTable[329] | 0x1cc));
        // A duplicate name throws IllegalAccessError rather than returning the existing instance;
        // if the constructor throws IOException, the map is left untouched.
        if (!instances.containsKey(cacheName)) {
            SendAndForgetManager instance = new SendAndForgetManager(cacheName, context, networkManager);
            instances.put(cacheName, instance);
            return instance;
        } else {
            throw new IllegalAccessError(decodeString((byte) encodedTable[52], (byte) encodedTable[16], (short) 370));
        }
    }

    /**
     * @param cacheName The cache name
     * @return The instance if exist, null otherwise
     */
    public static synchronized SendAndForgetManager getInstance(String cacheName) {

        decodeString((byte) encodedTable[455], (byte) encodedTable[19], (short) 56);
        // Returns null when nothing is registered under the name.
        return (cacheName == null) ? instances.get(decodeString((byte) encodedTable[445], (byte) encodedTable[445], (short) 217)) : instances.get(cacheName);
    }

    public void postJsonStringToUrl(String url, String jsonString) {

        decodeString((byte) encodedTable[261], (byte) encodedTable[138], (short) 448);
        // The third argument is now plus 604,800,000 ms, which is seven days; the item is written
        // to the cache before triggering, so it persists while offline.
        JsonRequestItem item = new JsonRequestItem(url, jsonString, System.currentTimeMillis() + 604800000L);
        requestCache.put(item);
        triggerProcessing();
    }

    final void triggerProcessing() {

        decodeString((byte) -encodedTable[328], (byte) encodedTable[187], (short) encodedTable[420]);
        // Posting to the scheduler keeps receiver and network callbacks from blocking, and all
        // flag checks then run on the worker thread.
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    // Sends the next cached item only when started, connected and no other send is in progress.
    private void processQueue() {
        if (!started.get()) {
            decodeString((byte) encodedTable[329], (byte) encodedTable[187], (short) (encodedTable[187] | 0x93));
        } else if (!connected.get()) {
            decodeString((byte) -encodedTable[36], (byte) encodedTable[187], (short) (encodedTable[187] | 0x213));
        } else if (!sending.compareAndSet(false, true)) {
            decodeString((byte) encodedTable[420], (byte) encodedTable[187], (short) encodedTable[372]);
        } else {
            decodeString((byte) encodedTable[26], (byte) encodedTable[187], (short) (encodedTable[187] | 0x1f2));
            sendNext();
        }
    }

    /**
     * Precondition: the caller has already set sending to true; every path below either releases
     * it or hands it to a callback.
     */
    final void sendNext() {

        decodeString((byte) encodedTable[40], (byte) encodedTable[187], (short) (encodedTable[187] | 0x6b));
        final JsonRequestItem item = (JsonRequestItem) requestCache.peek();
        if (item == null) {
            decodeString((byte) encodedTable[187], (byte) encodedTable[187], (short) (encodedTable[187] | 0x128));
            // An empty cache releases the flag; the next postJsonStringToUrl triggers processing
            // again.
            sending.set(false);
        } else {
            decodeString((byte) encodedTable[26], (byte) encodedTable[187], (short) (encodedTable[187] | 0xb8));
            // The timestamp string is captured before sending so both callbacks address the same
            // cache entry even if other items are added meanwhile.
            String timestamp = String.valueOf(item.getItemTimestamp());
            decodeString((byte) encodedTable[268], (byte) encodedTable[187], (short) (encodedTable[187] | 0x199));
            String url = item.getUrl();
            String jsonString = item.getJsonData();
            decodeString((byte) encodedTable[289], (byte) encodedTable[13], (short) (encodedTable[13] | 0xf4));
            PostRequestWithJsonResponse request = new PostRequestWithJsonResponse(url, jsonString, new ICallback() {
                @Override
                public void onFinished(Object result) {

                    // Removing, releasing and then triggering chains through the cache one item
                    // per round trip.
                    requestCache.remove(timestamp);
                    sending.set(false);
                    triggerProcessing();
                }

                @Override
                public void onError(Throwable e) {

                    try {
                        // Without a connection no retry is scheduled; the item stays cached, and
                        // the next connect event triggers processing.
                        if (!connected.get()) {
                            sending.set(false);
                        } else {
                            // The stored copy is updated only if an entry still exists under that
                            // timestamp; the one-second retry is scheduled either way.
                            if (requestCache.contains(timestamp)) {
                                item.increaseNumberOfRetries();
                                try {
                                    requestCache.replace(item, timestamp);
                                } catch (FileNotFoundException e1) {
                                    CaughtExceptionManager.handleException(e1);
                                    decodeString((byte) -encodedTable[27], (byte) encodedTable[13], (short) (encodedTable[13] | 0x1a1));
                                }
                            }

                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is released right before processQueue rechecks
                                    // started and connected, so a stop or disconnect during the
                                    // delay prevents the resend.
                                    sending.set(false);
                                    processQueue();
                                }
                            }, 1, TimeUnit.SECONDS);
                        }
                    } catch (Throwable internalThrowable) {
                        // ignored, the item stays cached
                    }
                }
            }, true);
            networkManager.addToRequestQueue(request, decodeString((byte) -encodedTable[328], (byte) -encodedTable[27], (short) (seed | 0xc1)));
        }
    }

    static final Logger logger = new Logger();

    private static int seed = 30;
    /**
     * Read only by decodeString and by call sites that derive its arguments from entries.
     */
    static final byte[] encodedTable = {66, 15, -75, -117, -19, -10, 9, 34, -46, 9, 29, -42, -4, 10, 1, -16, 38, -21, -14, 12, -7, 1, -14, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -70, -10, -7, 14, -14, -2, 18, -18, -3, 75, -2, 1, -16, 42, -38, -6, -2, 18, -14, 10, -3, 60, -2, -2, 4, -2, 71, -2, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79, -2, -6, 83, -74, 4, -9, 6, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14, 12, -70, -10, -7, 14, -14, -16, 12, 3, -20, 14, 27, -38, -6, -2, 18, -14, 10, -3, 60, -2, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79, -2, -6, 83, -84, -2, 18, -18, -3, 14, 0, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14, 12, -88, 13, -4, -1, 75, -84, 13, -10, 9, 67, -80, 0, 8, -34, -2, 4, -21, 8, -9, -19, -10, 9, 34, -46, 9, 29, -42, -4, 10, 1, -16, 38, -21, -14, 12, -7, 1, -14, 81, -83, 12, -13, -5, 15, -15, -2, 83, -85, 18, -7, -12, 14, -9, 25, -19, -10, 9, -6, -6, 6, 35, -31, -12, -1, 9, 0, -3, -9, 66, -2, 8, -14, 12, -83, 12, -16, -2, 2, 3, 77, -85, 11, 2, 68, -68, 1, -12, -1, 9, 0, -3, -9, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 60, -2, 8, -14, 12, -69, -12, 0, 70, -78, 83, -73, 6, -22, 16, 68, -81, 10, -14, -2, 9, -11, -2, 14, 0, 67, -71, -4, -4, 6, 68, -85, 4, 78, -84, 13, -10, 9, -19, -10, 9, 34, -46, 9, 29, -42, -4, 10, 1, -16, 38, -21, -14, 12, -7, 1, -14, 73, -2, -21, -14, 12, -7, 1, -14, 81, -88, 13, -12, 11, 71, -81, -3, 2, -8, 12, 4, -2, 0, 67, -76, 5, -21, 88, -66, -12, -7, 12, 3, -4, -22, 88, -70, -20, 14, -11, -2, 0, 13, -10, 9, 34, -35, -18, -2, 19, -12, 25, -20, -13, -5, 15, -15, -2, 75, -2, -6, 10, -16, 12, 3, -19, 13, 18, -20, -16, 1, 8, 3, -15, 47, -45, -7, 6, -7, 75, -2, 0, -5, -2, 41, -42, 3, 0, 26, -34, 1, 8, -6, 6, 18, -28, 25, -30, 5, 67, -2, 8, -14, 12, -70, -10, -7, 14, -14, -16, 12, 3, -20, 14, 27, -38, -6, -2, 18, -14, 10, -3, 13, -19, -12, 11, 28, -27, -21, 80, -2, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -84, 13, -10, 9, -6, -6, 6, 13, -10, 9, 20, -32, 8, 30, -45, 2, 1, 27, -37, 15, -17, 15, 27, -30, 28, -28, -9, 6, 60, -2, 8, -14, 12, -79, -2, 78, -79, 8, -16, -4, 7, -4, 6};
    static int nextSequence = 1;
    static int sequenceCounter = 0;

    // Rebuilds a string from the encoded table: each following character is the previous one minus the next table entry minus one.
    private static String decodeString(byte deviceWidth, byte deviceHeight, short exposureTime) {

        // Length is 54 minus the first argument, so a value of 54 gives an empty array and the
        // first write below throws ArrayIndexOutOfBoundsException.
        byte[] characters = new byte[54 - deviceWidth];
        // The first character value is 115 minus the second argument, and table reading starts at
        // the third argument plus 4.
        int position = 115 - deviceHeight;
        int i = exposureTime + 4;
        int counter = 0;
        while (true) {
            // The cast keeps the low 8 bits, so a position of 100 followed by an entry of 10 gives
            // 89 as the next value.
            characters[counter] = (byte) position;
            counter += 1;
            if (counter == characters.length) {
                // The hibyte constructor with 0 maps each byte to the char of its unsigned value,
                // and intern returns the pooled instance for equal strings.
                return new String(characters, 0).intern();
            }
            byte delta = encodedTable[i];
            nextSequence = (sequenceCounter + 123) % 128;
            position = position - delta - 1;
            i += 1;
        }
    }
}
