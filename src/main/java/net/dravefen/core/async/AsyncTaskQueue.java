package net.dravefen.core.async;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import cipher.runtime.strings.BlockCipher;
import net.dravefen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.log.ILogger;
import net.dravefen.core.log.Logger;
import net.dravefen.core.util.IContext;
import net.dravefen.core.util.Status;

/**
 *
 * Task queue backed by a HandlerThread.
 * This task queue can have multiple tasks and run them asynchronously.
 */
public class AsyncTaskQueue<T extends Task> {

    public static final int PRIORITY_FOREGROUND = -2;
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_BACKGROUND = 10;
    private final Object pendingLock = new Object();
    // Async Callback
    private ICallback<Boolean> completionCallback;
    private final HandlerThread handlerThread;
    private Handler handler;
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean isHandled = false;
            // a message without a task is not handled
            if (msg.obj != null) {
                // execute found Task
                Task task = (Task) msg.obj;
                try {
                    task.updateStatus(Status.Running);
                    Object result = task.execute();
                    task.updateStatus(Status.FinishedSuccessfully);
                    task.onFinished(result);
                    isHandled = true;
                }catch (Throwable e) {
                    String message = String.format(decodeBlockString(new int[]{}, 30).intern(), task.getToken(),
                            task.getTotalTime(), task.getRunTime());
                    CaughtExceptionManager.handleException(new Exception(message, e));
                    task.onError(e);
                    task.updateStatus(Status.FinishedWithError);
                    isHandled = false;
                }
            }

            return isHandled;
        }
    };
    private final List<T> pendingTasks = new ArrayList<>();
    private volatile QueueState state;

    static {
        initDecryptionTable();
    }

    // Common Logger
    private static final ILogger logger = new Logger();

    // Context for this queue
    private IContext context;

    // queue can be initialized with a name
    public AsyncTaskQueue(String name) {
        this(name, null, PRIORITY_DEFAULT);
    }

    public AsyncTaskQueue(String name, IContext context) {
        this(name, context, PRIORITY_DEFAULT);
    }

    /*
     * priority: thread priority given to the handler thread
     * name:      name of the handler thread, must not be null
     */
    public AsyncTaskQueue(String name, IContext context, int priority) throws NullPointerException {
        if(name == null) {
            throw new NullPointerException(decryptString(51, (char) 0, 0).intern());
        }
        this.context = context;
        // Define Handler Thread
        final AsyncTaskQueue queue = this;
        this.handlerThread = new HandlerThread(name, priority) {
            @Override
            protected final void onLooperPrepared() {
                try {
                    super.onLooperPrepared();
                    queue.flushPendingTasks();

                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }
        };

        // define state
        state = QueueState.Created;
    }


    // lifecycle start method, responsible for starting internal handler tasks
    // takes completionCallback handler as argument
    public synchronized void start(ICallback<Boolean> completionCallback) {
        // only a queue that was never started can be started
        if(state != QueueState.Created) {
            return;
        }

        this.completionCallback = completionCallback;
        this.handlerThread.start();
        // change state
        state = QueueState.Starting;
    }

    public synchronized void removeAllTasks() {
        // before the looper is ready the tasks wait in pendingTasks, and after quit there is no handler
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        synchronized (pendingLock) {
            pendingTasks.clear();
        }
    }

    // lifecycle quit method
    public synchronized void quit() throws IllegalStateException{

        // state check
        if(state == QueueState.Quit) {
            return;
        }

        state = QueueState.Quit;
        if(handler == null) {
            throw new IllegalStateException(decryptString(41, '\ue89d', 93).intern());
        }
        // quit thread
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();

        handler = null;
        if (Build.VERSION.SDK_INT >= 18) {
            this.handlerThread.quitSafely();
        } else {
            this.handlerThread.quit();
        }
    }

    private synchronized void flushPendingTasks() {
        // a queue quit before its looper was ready stops its thread here
        if (this.state == QueueState.Quit) {
            this.handlerThread.quit();
            return;
        }
        // flush all pending tasks and send for execution to handler thread

        this.handler = new Handler(handlerThread.getLooper(), handlerCallback);
        synchronized (pendingLock) {
            // flush all pending tasks and send for execution to handler thread
            for (Task pendingTask : pendingTasks) {
                try {
                    pendingTask.setContext(context);
                    handler.sendMessage(Message.obtain(null, pendingTask.getToken(), pendingTask));
                } catch (Throwable e) {
                    CaughtExceptionManager.handleException(e);
                }
            }

            pendingTasks.clear();
            this.state = QueueState.Started;
        }

        // callback call
        if(this.completionCallback != null) {
            this.completionCallback.onFinished(Boolean.TRUE);
        }
    }

    public synchronized void postTask(T task) throws NullPointerException, IllegalStateException {
        postDelayedTask(task, 0);
    }

    public synchronized void postDelayedTask(T task, long delay) throws NullPointerException, IllegalStateException {
        // a queue that was quit ignores new tasks
        if(this.state == QueueState.Quit) {
            return;
        }
        if(this.state == QueueState.Created) {
            throw new IllegalStateException(decryptString(54, '\u0000', 247).intern());
        }
        if(task == null) {
            throw new NullPointerException(decryptString(18, '\u0000', 456).intern());
        }

        Status taskStatus = task.getTaskStatus();
        switch(taskStatus) {
            case Initialize:
            case FinishedSuccessfully:
                // proceed ahead
                break;
            default:
                throw new IllegalStateException(decryptString(34, '\u0000', 518).intern() + task.getTaskStatus());
        }

        task.updateStatus(Status.Pending);
        synchronized (pendingLock) {
            // pause while pending tasks are flushed
            if(this.state == QueueState.Started) {
                task.setContext(context);
                handler.sendMessageDelayed(Message.obtain(null, task.getToken(), task), delay);
            } else {
                pendingTasks.add(task);
            }
        }
    }

    public void stopTasks(int token) {
        if(this.state != QueueState.Quit) {
            // queued tasks carry their token as the message's what
            handler.removeMessages(token);
        }
    }

    private static long decryptionKey;
    private static char[] decryptionTable;

    static void initDecryptionTable() {
        try {
            decryptionKey = 8894533816324590594L;
            char[] charTable = new char[552];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(charTable, 0, 552);
            decryptionTable = charTable;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    // decodes a string from the character table, each char masked by its position
    private static String decryptString(int length, char mask, int offset) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (decryptionTable[offset + i] ^ (i * decryptionKey) ^ (long) mask);
        }
        return new String(result);
    }

    private static int[] blockKey = {};

    // decodes a string stored as encoded blocks of four chars
    private static String decodeBlockString(int[] data, int length) {
        char[] block = new char[4];
        char[] result = new char[data.length << 1];
        int[] key = blockKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.apply(block, key, false);
            int position = i << 1;
            result[position] = block[0];
            result[position + 1] = block[1];
            result[position + 2] = block[2];
            result[position + 3] = block[3];
        }
        return new String(result, 0, length);
    }
}
