/*
 * Worker thread that, once its looper is ready, gives the owning NetworkManager a handler on that
 * looper, builds and starts its request queue, and marks it running only on success; failures go
 * to CaughtExceptionManager.
 */
package com.selnofen.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.ILogger;

final class NetworkThread extends HandlerThread {
    private NetworkManager manager;
    private Context context;

    NetworkThread(NetworkManager callingManager, String workerName, Context arg) {
        super(workerName);
        manager = callingManager;
        context = arg;
    }

    /**
     * Callback to perform initialization.
     */
    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler must exist before createRequestQueue, which reads it for response delivery.
        manager.handler = new Handler(manager.workerThread.getLooper());
        try {
            manager.requestQueue = NetworkManager.createRequestQueue(manager, context);
            manager.requestQueue.start();
            // Reached only when queue creation and start both succeed; otherwise running stays
            // false.
            manager.running = true;
        } catch (final Throwable ex) {
            CaughtExceptionManager.handleException(ex);
            final ILogger logger = NetworkManager.logger;
        }
    }
}
