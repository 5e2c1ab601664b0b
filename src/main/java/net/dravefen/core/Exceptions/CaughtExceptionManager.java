/*
 * Passes throwables reported from any thread to one registered ICaughtExceptionHandler, which runs
 * them on a dedicated background HandlerThread. setCaughtExceptionHandler has to come first: it
 * starts the thread once, the thread's onLooperPrepared builds the Handler bound to
 * messageCallback, and the method then stores the handler. handleException wraps each throwable in
 * a Message and posts it, and messageCallback later unwraps message.obj and hands it to the
 * handler currently stored. A throwable reported before both the handler and the Handler exist is
 * dropped. Both public methods are synchronized on the class.
 */
package net.dravefen.core.Exceptions;

import cipher.table.util.CipherHelper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class CaughtExceptionManager {
    /**
     * Read when each message is delivered, not when it is posted, so a handler set later also
     * receives throwables that are already queued.
     */
    private static ICaughtExceptionHandler caughtExceptionHandler;

    /**
     * Null until the background looper is prepared, and handleException drops reports while it is
     * null.
     */
    private static Handler handler;
    /**
     * Created at most once, and later calls to setCaughtExceptionHandler reuse the running thread.
     */
    private static HandlerThread handlerThread;

    private static char[] alphabet;
    private static char key;
    // sequenceIndex stays odd and stepIndex even, so the branches calling
    // superHashCode() on null are never taken.
    private static int stepIndex = 0;
    private static int sequenceIndex = 1;

    private static Handler.Callback messageCallback;

    static {
        initTables();
        messageCallback = new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                // A message without an object returns false, so the Handler falls back to its own
                // handleMessage; messages posted by handleException always carry the throwable.
                if (message.obj != null) {
                    Throwable throwable = (Throwable) message.obj;
                    caughtExceptionHandler.handleException(throwable);
                    return true;
                }
                else {
                    return false;
                }
            }
        };
        // With sequenceIndex 1 this gives step 126, which becomes stepIndex.
        int step = sequenceIndex + 125;
        stepIndex = step % 128;
        if (step % 2 == 0) {
        }
    }

    public static synchronized void setCaughtExceptionHandler(ICaughtExceptionHandler newCaughtExceptionHandler) {
        stepIndex = (sequenceIndex + 101) % 128;
        if (handlerThread == null) {
            // The thread's name comes from decryptString.
            handlerThread = new HandlerThread(decryptString("", 42, (byte) 113).intern()) {
                @Override
                protected final void onLooperPrepared() {
                    super.onLooperPrepared();
                    // The Handler is built here rather than in setCaughtExceptionHandler because
                    // the looper exists only once the thread is running, on that thread.
                    handler = new Handler(handlerThread.getLooper(), messageCallback);
                }
            };
            handlerThread.start();
            int step = sequenceIndex + 101;
            stepIndex = step % 128;
            if (step % 2 != 0) {
            }
        }
        // Replacing the handler does not restart the thread or rebuild the Handler.
        caughtExceptionHandler = newCaughtExceptionHandler;
    }

    public static synchronized void handleException(Throwable exception) {
        if (caughtExceptionHandler != null) {
            int step = stepIndex + 105;
            sequenceIndex = step % 128;
            // Both arms of the ternary make the same null test.
            if (step % 2 == 0 ? handler != null : handler != null) {
                try {
                    // Message.obtain takes a message from the platform pool instead of allocating
                    // one each time.
                    Message message = Message.obtain();
                    message.obj = exception;
                    // sendMessage only queues the message, so the caller returns before the
                    // handler runs on the background thread.
                    handler.sendMessage(message);
                    return;
                } catch (Throwable thrwble) {
                    decryptString("", 9, (byte) 101).intern();
                }
            }
        }
        // Reached when no handler is set, the Handler is not ready yet, or posting failed.
        int step0 = sequenceIndex + 9;
        stepIndex = step0 % 128;
        if (step0 % 2 != 0) {
            ((CaughtExceptionManager) null).superHashCode();
        }
    }

    /**
     * Uses the same pairwise grid scheme as the worker's decoder, but tests for a shared column
     * before a shared row.
     */
    private static String decryptString(
            String cipherText,
            int length,
            byte shift
    ) {
        char[] cipherChars = null;
        int step0 = stepIndex + 107;
        sequenceIndex = step0 % 128;
        if (step0 % 2 == 0) {
            ((CaughtExceptionManager) null).superHashCode();
            if (cipherText != null) {
                cipherChars = cipherText.toCharArray();
            }
        } else if (cipherText != null) {
            cipherChars = cipherText.toCharArray();
        }
        char[] targetAlphabet = alphabet;
        char targetKey = key;

        // declare and init the decrypted state
        char[] decrpytedChars = new char[length];

        // an odd last char has no partner and is only shifted
        if ((length % 2 != 0 ? 70 : 22) != 22) {
            length--;
            int num = cipherChars[length];
            decrpytedChars[length] = (char) (num - shift);
        }

        if (length > 1) {
            for (int decrpytedIndex = 0; decrpytedIndex < length; decrpytedIndex += 2) {
                // Updates the shared counter once for each pair processed.
                stepIndex = (sequenceIndex + 61) % 128;
                // grab a pair of chars from the input
                char char1 = cipherChars[decrpytedIndex];
                int nextIndex = decrpytedIndex + 1;
                char char2 = cipherChars[nextIndex];

                // check if both chars are the same or not
                if (char1 == char2) {
                    // While sequenceIndex is odd, step is even, so the else branch runs and each
                    // character is shifted down by shift.
                    int step = sequenceIndex + 29;
                    stepIndex = step % 128;
                    if (step % 2 != 0) {
                        decrpytedChars[decrpytedIndex] = (char) (char1 / shift);
                        decrpytedChars[decrpytedIndex - 1] = (char) (char2 * shift);
                    } else {
                        decrpytedChars[decrpytedIndex] = (char) (char1 - shift);
                        decrpytedChars[nextIndex] = (char) (char2 - shift);
                    }
                } else {
                    // retrieve the row and column of both chars in the table
                    int retrieveCharRow = CipherHelper.rowOf(char1, targetKey);
                    int retrieveCharColumn = CipherHelper.columnOf(char1, targetKey);
                    int retrieveCharRow2 = CipherHelper.rowOf(char2, targetKey);
                    int retrieveCharColumn2 = CipherHelper.columnOf(char2, targetKey);

                    if (retrieveCharColumn == retrieveCharColumn2) {
                        // same column: both chars move to the previous row
                        int previousRow = CipherHelper.previous(retrieveCharRow, targetKey);
                        int previousRow2 = CipherHelper.previous(retrieveCharRow2, targetKey);
                        int index1 = CipherHelper.indexAt(previousRow, retrieveCharColumn, targetKey);
                        int index2 = CipherHelper.indexAt(previousRow2, retrieveCharColumn2, targetKey);
                        decrpytedChars[decrpytedIndex] = targetAlphabet[index1];
                        decrpytedChars[nextIndex] = targetAlphabet[index2];
                    }
                    // check if the row is equal within both chars
                    else if (retrieveCharRow == retrieveCharRow2) {
                        // same row: both chars move to the previous column
                        int previousColumn = CipherHelper.previous(retrieveCharColumn, targetKey);
                        int previousColumn2 = CipherHelper.previous(retrieveCharColumn2, targetKey);
                        int index1 = CipherHelper.indexAt(retrieveCharRow, previousColumn, targetKey);
                        int index2 = CipherHelper.indexAt(retrieveCharRow2, previousColumn2, targetKey);
                        decrpytedChars[decrpytedIndex] = targetAlphabet[index1];
                        decrpytedChars[nextIndex] = targetAlphabet[index2];
                        // The same-row path also rewrites sequenceIndex from stepIndex.
                        sequenceIndex = (stepIndex + 99) % 128;
                    } else {
                        // rectangle: the columns are swapped
                        int index1 = CipherHelper.indexAt(retrieveCharRow, retrieveCharColumn2, targetKey);
                        int index2 = CipherHelper.indexAt(retrieveCharRow2, retrieveCharColumn, targetKey);
                        decrpytedChars[decrpytedIndex] = targetAlphabet[index1];
                        decrpytedChars[nextIndex] = targetAlphabet[index2];
                    }
                }
            }
        }

        // return the decrypted array of char converted into a string
        return new String(decrpytedChars);
    }

    /**
     * Called first in the static initializer, before messageCallback is built, so decryptString
     * has its tables before setCaughtExceptionHandler can name the thread.
     */
    static void initTables() {

        alphabet = new char[]{};
        key = (char) 5;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
