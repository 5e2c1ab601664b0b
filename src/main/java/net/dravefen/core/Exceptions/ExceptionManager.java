/*
 * Reports caught throwables. It turns a throwable and its cause chain into a type string and finds
 * the calling class from the stack. It then sends both, with a severity and an optional
 * description, to TelemetryUtils, and afterwards passes the throwable on to
 * CaughtExceptionManager. The public reporting methods are static and synchronized on the class,
 * so reports run one at a time. Text constants come from decodeString, which needs keyTable to be
 * set by the static initializer first.
 */
package net.dravefen.core.Exceptions;

import crypto.strings.cipher.BlockCipher;

import net.dravefen.core.util.TelemetryUtils;

public class ExceptionManager {
    private static int keyTable[];
    static{
        initKeyTable();
    }

    public synchronized static void handleException(Throwable exception){
        // Reports with severity -1 and no description.
        handleCaughtException(exception, -1);
    }

    public static String buildExceptionType(Throwable e){
        String inference = null;
        if(e != null){
            // Starts from the outermost simple name and folds each deeper cause into the format
            // together with the text built so far; a null throwable yields null.
            inference = e.getClass().getSimpleName();
            Throwable cause = e.getCause();
            while (cause != null) {
                String t = String.format(
                        decodeString((new int[]{}
                                ), 5).intern(),
                        cause.getClass().getSimpleName(),
                        inference
                );

                inference = t;
                cause = cause.getCause();
            }
        }
        // these strings are decoded but their results are not used
        decodeString((new int[]{}
        ), 16).intern();
        decodeString((new int[]{}
        ), 22).intern();

        return inference;
    }

    public synchronized static void handleCaughtException(Throwable throwable, int severity) {

        handleCaughtException(throwable, severity, null);

    }

    public synchronized static void handleCaughtException(Throwable throwable, int severity, String description) {

        try {

            String type = buildExceptionType(throwable);

            // A telemetry failure is caught below, so the handoff to CaughtExceptionManager still
            // runs.
            if (description == null) {

                TelemetryUtils.saveExceptionInfoEvent(severity, callerTag(), type);

            } else {

                TelemetryUtils.saveExceptionInfoEvent(severity, callerTag(), type, description);

            }

        } catch (Throwable thw) {

            decodeString((new int[]{}
            ), 16).intern();
            thw.getMessage();

        }

        CaughtExceptionManager.handleException(throwable);
        decodeString((new int[]{}
        ), 16).intern();
        throwable.getMessage();

    }

    private synchronized static String callerTag() {
        String className = decodeString((new int[]{}
        ), 7).intern();

        try {

            // Frames before the first class whose name contains ExceptionManager are skipped, as
            // are all such frames, including CaughtExceptionManager ones; the next frame names the
            // caller.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            boolean found = false;

            for (int i = 0; i < stackTraceElements.length; i++) {

                StackTraceElement element = stackTraceElements[i];

                if (element.getClassName().contains(ExceptionManager.class.getSimpleName())) {
                    found = true;
                } else if (found) {

                    // first caller outside this class, reduced to its last name part
                    className = element.getClassName();
                    String[] parts = className.split(decodeString((new int[]{}
                    ), 2).intern());
                    // Only the last part after the split is kept; if no frame qualifies or the
                    // walk throws, the default decoded above is returned.
                    className = parts[parts.length - 1];

                    break;
                }

            }

        } catch (Throwable main) {
            decodeString((new int[]{}
            ), 16).intern();
            main.getMessage();

        }
        return className;
    }

    private static String decodeString(int[] encrypted, int len) {
        char[] ret = new char[(encrypted.length << 1)];
        // Works on a copy so that processing cannot alter the shared keyTable.
        int[] alg = keyTable.clone();
        char[] temp = new char[4];
        // Each pair of ints yields four chars, the high half then the low half of each int, so the
        // array length must be even; for example, four ints give eight chars, and len then trims
        // the result.
        for(int idx = 0; idx < encrypted.length; idx += 2) {
            temp[0] = (char)(encrypted[idx] >> 16);
            temp[1] = (char)encrypted[idx];

            temp[2] = (char)(encrypted[idx + 1] >> 16);

            temp[3] = (char)encrypted[idx + 1];

            BlockCipher.process(temp, alg, false);
            int pos = idx << 1;
            ret[pos] = temp[0];
            ret[(pos + 1)] = temp[1];
            ret[(pos + 2)] = temp[2];
            ret[(pos + 3)] = temp[3];
        }

        return new String(ret, 0, len);
    }

    static void initKeyTable(){
        keyTable = new int[]{};
    }
}
