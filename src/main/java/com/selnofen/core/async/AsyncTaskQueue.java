/*
 * Runs Task objects one at a time on a dedicated HandlerThread, in order of their due time. The
 * queue moves from CREATED to STARTING when start is called. It becomes STARTED once the worker's
 * looper is prepared and flushPendingTasks builds the Handler, and it becomes QUIT when quit is
 * called. Tasks posted while STARTING wait in pendingTasks and are sent when the looper is ready;
 * later ones go straight to the Handler with the task token as the message what. MessageCallback
 * runs each message's task on the worker thread and records its status, while callers' methods are
 * synchronized on the queue.
 */
package com.selnofen.core.async;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.Logger;
import com.selnofen.core.util.IContext;
import com.selnofen.core.util.Status;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles running {@link Task}'s in an async manner in a separate thread.
 *
 * @param <T> a {@link Task} subclass.
 */
public class AsyncTaskQueue<T extends Task> {
    private static final Logger logger = new Logger();

    /**
     * Thread priority values passed as the HandlerThread priority argument; lower numbers run at
     * higher priority, so BACKGROUND (10) yields to DEFAULT (0) and FOREGROUND (-2).
     */
    public static final int PRIORITY_BACKGROUND = 10;
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_FOREGROUND = -2;

    private static int callCounter = 0;
    private static int flowCounter = 1;
    private static final byte[] encodedTable = {9, -61, -91, -9, 1, -5, 1, -28, 13, 18, -8, 8, -75, 1, -9, 13, -13, 84, -12, -3,
            -69, 81, 4, -16, 16, -16, -69, 65, 11, 6, -13, -4, 3, 21, -89, 68, 1, 14, 1, -2, -3, 10, -20, -1, -54, 13,
            18, -8, -75, 81, 4, -16, 16, -16, -69, 78, 1, 5, -84, 83, 1, -19, 17, 2, -15, -1, -54, -14, 46, 23, 0, -1,
            -68, 84, -5, -79, 83, 1, -19, 17, 2, -84, 84, -12, -3, -69, 81, 4, -16, 16, -16, -69, 70, 3, 9, 1, 1, -70,
            -19, 18, -8, -75, 67, -2, 13, -71, 77, -84, 66, 3, -69, 46, 7, -9, 0, -19, 18, -8, -75, 67, -2, 13, -71, 77,
            -84, 66, 3, -69, 80, -1, 4, 1, -15, -1, -68, 87, -14, 11, -12, -72, 83, 1, -19, 19, 1, -2, -83, 11, -2, 13,
            -71, 77, -84, 73, 5, -5, 11, -11, -8, 11, -3, 17, -21, -69, 33, 50, 6, -11, -11, -15, 13, 18, -8, -26, 36,
            -16, 16, -16, -69, 87, -14, 11, -12, -72, 46, 7, -9, 0, -44, 81, 4, -16, 16, -16, -23, 19, 12, -8, -21, 11,
            -3, -5, -3, 19, -15, -17, 13, 18, -8, -67, 1, -9, 13, -13, 84, -19, 18, -8, -75, 87, -14, 11, -12, -72, 84,
            -5, -4, -6, 9, -78, 5, 78, -83, 73, 10, -83, 86, -21, 11, -3, -5, 1, -19, 17, 2, -76, 1, -9, 13, -13, 84,
            -12, -3, -69, 81, 4, -16, 16, -16, -69, 73, 10, -83, 73, 5, -78, 5, 78, -83, 83, 1, -19, 19, -15, -69, 65,
            11, 6, -13, -4, 3, 21, 4, -12, 11, -76, 1, -9, 13, -13, 33, 15, -7, -41, 44, 25, 17, -17, 7, -76, 5, 78, 20,
            -3, -69, 81, 4, -16, 16, -16, -69, 78, 1, 5, -84, 83, 1, -19, 17, 2, -15, -1, -68, 89, -20, 15, -84, 79, 3,
            -82, 65, 11, 6, -13, -4, 3, 21, -89, 81, 4, -12, 11, -1, -26, 13, 18, -8, -26, 36, -16, 16, -16, -21, 34,
            -13, 11, -15, 17, -13, -1, -60, 1, -9, 13, -13, 65, 3, 0, -68, 84, -19, 18, -8, -75, 5, 78, -83, 84, -5,
            -79, 81, 4, -16, 16, -16, -1, 4, 1, -48, 33, 7, -11, 24, -20, -1, -16, 13, 18, -8, -67, 1, -9, 13, -13, 84,
            -12, -3, -69, 81, 4, -16, 16, -16, -69, 65, 11, 6, -13, -4, 3, 21, -89, 68, 1, 14, 1, -2, -3, 10, -20, -1,
            -54, -1, 4, 1, -48, 33, 7, -11, 24, -20, -1, -16, 13, 18, -8, -67, 1, -9, 13, -13, 65, 3, 0, -68, 84, -19,
            18, -8, -75, 5, 78, -83, 84, -5, -79, 81, 4, -16, 16, -16, -1, 4, 1, -48, 33, 7, -11, 24, -20, -1, -16, 13,
            18, -8, -67, 1, -9, 13, -13, 84, -12, -3, -69, 81, 4, -16, 16, -16, -69, 73, 10, -83, 78, 1, 5, -84, 89,
            -20, 15, -84, 87, -8, 3, -7, -2, 5, -7, -57, -14, 51, 14, 21, -17, -69, 84, -19, 18, -8, -75, 5, 78, -83,
            70, 9, 3, -82, 76, -11, 19, -15, 13, -68};
    private static int seedValue = 168;

    /**
     * Guards pendingTasks; every holder of it is a synchronized method, so the queue monitor is
     * always taken first and then this lock, in the same order.
     */
    private final Object lock = new Object();
    /**
     * Holds tasks posted while STARTING, before the Handler exists; flushPendingTasks drains and
     * clears it.
     */
    private final ArrayList pendingTasks = new ArrayList();
    private final Handler.Callback handlerCallback = new MessageCallback();
    private final HandlerThread workerThread;
    /**
     * Told true once the pending tasks have been flushed and the queue is STARTED; may be null, in
     * which case nobody is told.
     */
    private ICallback<Boolean> callback;
    /**
     * Handed to each task through setContext just before it is sent, replacing any context the
     * task was built with, even when this one is null.
     */
    private IContext context;
    /**
     * Created on the worker thread's looper in flushPendingTasks and cleared by quit, so it is
     * null before the looper is prepared and after quit.
     */
    private Handler handler;
    /**
     * Volatile so the worker thread and callers see each other's state changes; holds one of the
     * QueueState values.
     */
    private volatile int state;

    /**
     * Runs each posted {@link Task} on the worker thread and updates its status.
     */
    private static final class MessageCallback implements Handler.Callback {
        private static int messageCallCounter = 0;
        private static int messageFlowCounter = 1;
        private static final byte[] messageTable = {84, -102, 43, -31, -3, 7, 78, -84, 19, -18, 8, 75, -70, -3, -5, 5, -10,
                11, 3, 1, 68, -14, 9, -78, -3, 7, 78, -84, 19, -18, 8, 75, -69, -13, 0, 3, -3, 82, -13, 13, -52,
                -13, -18, 8, 75, -73, -10, 83, -46, -7, 9, 0, 30, -63, 42, -58, 5, -5, 19, -11, 24, -21, -4, 8, 43,
                21, -63, 63, -73, 66, -70, -3, 7, 0, 5, -5, 7, 45, 21, -63, 63, -73, -3, 7, 78, -84, 19, -18, 8, 75,
                -69, -13, 0, 3, -3, 68, 9, -78};

        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message message) {
            // Stays false when the message has no task or the task throws; true tells the Handler
            // the message was handled, while false lets it fall back to its own handleMessage.
            boolean success = false;
            if (message.obj == null) {
                int i = messageCallCounter + 99;
                messageFlowCounter = i % 128;
                decodeText((byte) -messageTable[55], messageTable[34], messageTable[19]).intern();
            } else {
                Task task = (Task) message.obj;
                try {
                    // Status goes to Running, then to FinishedSuccessfully before onFinished sees
                    // the result; Task.updateStatus stamps the run start on Running and computes
                    // both durations on finish.
                    task.updateStatus(Status.Running);
                    Object execute = task.execute();
                    task.updateStatus(Status.FinishedSuccessfully);
                    task.onFinished(execute);
                    decodeText(messageTable[6], messageTable[22], messageTable[19]).intern();
                    byte start = messageTable[34];
                    decodeText((byte) (messageTable[52] - 1), start, start).intern();
                    task.getToken();
                    success = true;
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                    decodeText(messageTable[34], messageTable[39], messageTable[19]).intern();
                    e.getMessage();
                    task.onError(e);
                    task.updateStatus(Status.FinishedWithError);
                }
            }
            return success;
        }

        // Decodes an obfuscated string from the message table.
        private static String decodeText(int offsetKey, byte lengthKey, byte valueKey) {
            byte[] table = messageTable;
            int index = 82 - offsetKey;
            int value = valueKey * 77 + 37;
            int size = 30 - lengthKey;
            int pos = -1;
            byte[] out = new byte[size];
            int last = size - 1;
            // Each byte after the first is the previous one minus the next table entry, read
            // forward from the start index; the hibyte String constructor turns each byte into a
            // char with a zero high byte.
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                byte delta = table[index];
                int i = messageFlowCounter + 27;
                messageCallCounter = i % 128;
                index++;
                value -= delta;
                int j = messageFlowCounter + 117;
                messageCallCounter = j % 128;
            }
        }
    }

    /**
     * Only builds the worker thread, which is not started until start; priority goes to the
     * HandlerThread. A null name throws NullPointerException, while a null context is accepted.
     */
    public AsyncTaskQueue(String name, IContext context, int priority) throws NullPointerException {
        if (name == null) {
            throw new NullPointerException(decodeString(encodedTable[164], encodedTable[291], 144));
        }
        this.context = context;
        this.workerThread = new HandlerThread(name, priority) {
            @Override // android.os.HandlerThread
            protected final void onLooperPrepared() {
                try {
                    super.onLooperPrepared();
                    AsyncTaskQueue.this.flushPendingTasks();
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
        };
        this.state = QueueState.CREATED;
    }

    public AsyncTaskQueue(String name, IContext context) {
        // Uses priority 0, the same as PRIORITY_DEFAULT.
        this(name, context, 0);
    }

    public AsyncTaskQueue(String name) {
        this(name, null, 0);
    }

    /**
     * Acts only in CREATED state; a second call, or one after quit, leaves the thread and callback
     * unchanged. flushPendingTasks is also synchronized, so the worker cannot flush before this
     * method has set STARTING.
     */
    public synchronized void start(ICallback<Boolean> callback) {
        if (this.state != QueueState.CREATED) {
            byte lengthKey = encodedTable[392];
            decodeString(lengthKey, (byte) (lengthKey | 7), (short) (seedValue | 0x45));
        } else {
            int i = flowCounter + 17;
            callCounter = i % 128;
            this.callback = callback;
            this.workerThread.start();
            this.state = QueueState.STARTING;
        }
    }

    /**
     * handler is null until the looper is prepared and after quit; until then the tasks wait in
     * pendingTasks.
     */
    public synchronized void removeAllTasks() {
        // Drops queued and delayed messages of every what, then empties the pending list; a task
        // already executing keeps running. Removed tasks keep their Pending status, so
        // validateTask rejects posting them again.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        synchronized (this.lock) {
            this.pendingTasks.clear();
        }
    }

    /**
     * Only the first call acts; later calls return without effect.
     */
    public synchronized void quit() throws IllegalStateException {
        if (this.state != QueueState.QUIT) {
            this.state = QueueState.QUIT;
            // Quitting before the looper is prepared throws, but the state is already QUIT, so
            // flushPendingTasks quits the worker thread once its looper comes up.
            if (this.handler == null) {
                int i2 = flowCounter + 1;
                callCounter = i2 % 128;
                byte valueKey = encodedTable[70];
                throw new IllegalStateException(decodeString(encodedTable[69], valueKey, (short) (valueKey | 0x12a)));
            }
            // Clears every queued message before stopping the looper so no remaining task runs;
            // handler becomes null so removeAllTasks skips it afterwards.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.getLooper().quit();
            this.handler = null;
            // quitSafely exists only from API level 18; older releases fall back to quit.
            if (Build.VERSION.SDK_INT >= 18) {
                decodeString(encodedTable[32], (short) 29, 278);
                int i3 = Build.VERSION.SDK_INT;
                this.workerThread.quitSafely();
                return;
            }
            decodeString(encodedTable[32], (short) 29, 278);
            int i4 = Build.VERSION.SDK_INT;
            this.workerThread.quit();
        }
    }

    /**
     * Called on the worker thread from onLooperPrepared; it blocks until start has returned
     * because both hold the queue monitor.
     */
    private synchronized void flushPendingTasks() {
        if (this.state == QueueState.QUIT) {
            this.workerThread.quit();
            return;
        }
        // Bound to the worker's looper, so every message it receives is handled by MessageCallback
        // on that thread.
        this.handler = new Handler(this.workerThread.getLooper(), this.handlerCallback);
        synchronized (this.lock) {
            Iterator it = this.pendingTasks.iterator();
            // Pending tasks are sent in posting order with no delay and their token as what; an
            // exception for one task is reported and the loop goes on with the next.
            while (it.hasNext()) {
                Task task = (Task) it.next();
                try {
                    byte lengthKey = (byte) -encodedTable[173];
                    decodeString(lengthKey, (byte) (lengthKey + 1), 338);
                    task.getToken();
                    Handler handler = this.handler;
                    task.setContext(this.context);
                    handler.sendMessage(Message.obtain(null, task.getToken(), task));
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
            // From here postDelayedTask sees STARTED and sends tasks to the handler instead of
            // adding them to the list.
            this.pendingTasks.clear();
            this.state = QueueState.STARTED;
        }
        // Called on the worker thread after the flushed tasks are queued, possibly before any of
        // them has run.
        if (this.callback != null) {
            this.callback.onFinished(true);
        }
    }

    public synchronized void postTask(T task) throws NullPointerException, IllegalStateException {
        postDelayedTask(task, 0L);
    }

    /**
     * QUIT ignores the task silently, and CREATED throws IllegalStateException. STARTING validates
     * the task and stores it in pendingTasks, while STARTED validates it and sends it delayed by
     * delayMillis. Validation comes first, so a null or wrongly-statused task throws before its
     * status becomes Pending.
     */
    public synchronized void postDelayedTask(T task, long delayMillis) throws NullPointerException, IllegalStateException {
        if (this.state == QueueState.QUIT) {
            byte valueKey = (byte) -encodedTable[7];
            decodeString((byte) 30, valueKey, (short) (valueKey | 0x161));
        } else if (this.state == QueueState.CREATED) {
            throw new IllegalStateException(decodeString(encodedTable[174], encodedTable[70], (short) -encodedTable[293]));
        } else {
            validateTask(task);
            task.updateStatus(Status.Pending);
            synchronized (this.lock) {
                // Only STARTED has a handler; STARTING falls through to the pending list.
                if (this.state == QueueState.STARTED) {
                    decodeString((byte) (encodedTable[69] - 1), (byte) -encodedTable[7], (short) (seedValue | 0x104));
                    task.getToken();
                    Handler handler = this.handler;
                    task.setContext(this.context);
                    handler.sendMessageDelayed(Message.obtain(null, task.getToken(), task), delayMillis);
                } else {
                    decodeString((byte) 55, (byte) -encodedTable[7], 467);
                    task.getToken();
                    this.pendingTasks.add(task);
                }
            }
        }
    }

    /**
     * Removes every queued message whose what equals token, so all tasks sharing that token are
     * dropped, delayed ones included; a task already running finishes. After quit the call does
     * nothing.
     */
    public synchronized void stopTasks(int token) {
        if (this.state != QueueState.QUIT) {
            // Messages are posted with the task token as their "what" value.
            this.handler.removeMessages(token);
        } else {
            int i2 = callCounter + 77;
            flowCounter = i2 % 128;
            byte lengthKey = encodedTable[392];
            decodeString(lengthKey, (byte) (lengthKey | 7), (short) encodedTable[70]);
        }
    }

    /**
     * Accepts a task whose status is Initialize or FinishedSuccessfully, so a finished task can be
     * posted again. Any other status throws IllegalStateException with the status appended to its
     * message, and a null task throws NullPointerException.
     */
    private static void validateTask(Task task) throws NullPointerException, IllegalStateException {
        if (task != null) {
            switch (task.getTaskStatus()) {
                case Initialize:
                case FinishedSuccessfully:
                    decodeString((byte) -encodedTable[173], encodedTable[353], 194);
                    task.getToken();
                    return;
                default: {
                    byte lengthKey = encodedTable[24];
                    byte valueKey = (byte) (lengthKey << 1);
                    throw new IllegalStateException(decodeString(lengthKey, valueKey, (short) (valueKey | 0x4f)) + task.getTaskStatus());
                }
            }
        }
        byte lengthKey = encodedTable[70];
        throw new NullPointerException(decodeString(lengthKey, (byte) (lengthKey | 0x20), 94));
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(byte lengthKey, short valueKey, int offsetKey) {
        int size = lengthKey + 18;
        byte[] table = encodedTable;
        byte[] out = new byte[size];
        int last = size - 1;
        int value = valueKey + 84;
        int index = offsetKey + 4;
        int pos = 0;
        // The first byte is valueKey plus 84 and each next one adds the next table entry, read
        // forward from offsetKey plus 4; the bytes become chars through the hibyte constructor and
        // the result is interned.
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            value += table[index];
            index++;
            int i = callCounter + 53;
            flowCounter = i % 128;
        }
    }
}
