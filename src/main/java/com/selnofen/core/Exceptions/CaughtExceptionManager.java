package com.selnofen.core.Exceptions;

import net.dravefen.core.Exceptions.ICaughtExceptionHandler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Manages exceptions thrown inside the application, and executes an
 * {@link ICaughtExceptionHandler} on a separate thread.
 */
public class CaughtExceptionManager {

    private static final byte[] encryptedBytes =
            new byte[]{71, -6, 10, 99, -59, -18, -2, 54, -68, -46, -4, -18, -22, 68, -50, -45, -35,
                    -1, -16, -27, 69, -52, -66, 6, -17, -26, -19, -4, -21, -14, 63, -55, -40, -28,
                    -5, -23, -8, -28, 67, -67, -35, -25, -2, -11, -18, -59, -18,
                    -2, 1, -46, -4, -18, -22};

    private static ICaughtExceptionHandler exceptionHandler;
    private static Handler handler;
    private static HandlerThread handlerThread;

    private static Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean acted = false;
            Object object = msg.obj;
            if (object != null) {
                acted = true;
                Throwable throwable = (Throwable) object;
                // This runs on the handler thread and reads exceptionHandler at delivery time, so
                // it uses whichever handler was set most recently.
                exceptionHandler.handleException(throwable);
            }
            return acted;
        }
    };

    /**
     * Sets the caught exception handler
     *
     * @param newExceptionHandler - the exception handler
     */
    public static synchronized void setCaughtExceptionHandler(
            final ICaughtExceptionHandler newExceptionHandler) {
        if (handlerThread == null) {
            // The same table byte feeds all three decrypt arguments, so changing index 48 or the
            // table changes the length and every character.
            byte seed = encryptedBytes[48];
            // The thread name is built from the byte table at start-up, and intern() returns the
            // shared canonical copy of that string.
            handlerThread = new HandlerThread(decrypt(seed, (byte) (seed - 1), seed).intern()) {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // The handler is created on the new thread once its looper is ready, so for a
                    // short while after start() it is still null and exceptions passed in are
                    // dropped.
                    handler = new Handler(handlerThread.getLooper(), messageCallback);
                }
            };
            // The thread is created and started only once; later calls just swap the exception
            // handler it dispatches to.
            handlerThread.start();
        }
        exceptionHandler = newExceptionHandler;
    }

    /**
     * Handles the exception in the newly created thread. if no exception
     * handler is set the exception is not handled.
     *
     * @param throwable - the exception to handle
     */
    public static synchronized void handleException(final Throwable throwable) {
        if (exceptionHandler == null) {
            return;
        }
        // The handler only exists once the handler thread's looper is prepared
        if (handler == null) {
            return;
        }
        try {

            Message msg = Message.obtain();
            msg.obj = throwable;
            // Sending only queues the throwable, so the caller returns without waiting for
            // handleException on the handler thread.
            handler.sendMessage(msg);
        } catch (Throwable ignored2) {
        }

    }

    // Decodes a string from encryptedBytes
    private static String decrypt(byte lengthKey, byte startKey, int offsetKey) {
        // Length is lengthKey * 33 + 9, so it depends entirely on the seed byte; a result of zero
        // or less would make the array allocation fail.
        int length = lengthKey * 33 + 9;
        byte[] result = new byte[length];
        int offset = 44 - offsetKey * 41;
        int value = startKey * 2 + 67;
        int index = 0;
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            offset++;
            if (next == length) {
                // The high byte 0 turns each byte into one char, with no charset decoding.
                return new String(result, 0);
            }
            // Each output byte is derived from the previous one, so a single wrong table byte
            // corrupts every character after it.
            value = value - encryptedBytes[offset] - 15;
            index = next;
        }
    }
}
