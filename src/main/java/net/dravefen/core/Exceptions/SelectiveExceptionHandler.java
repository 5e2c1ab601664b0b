/*
 * Installs itself as the JVM default uncaught-exception handler and sends each uncaught throwable
 * either to a Listener or to the handler it replaced. The choice depends on whether any stack
 * frame of the throwable contains one of the filter strings. Creating a second instance puts it in
 * front of the first, because each constructor saves the current default as its previous handler.
 */
package net.dravefen.core.Exceptions;

import crypto.strings.cipher.PairCipher;

import java.util.Set;

import net.dravefen.core.log.Logger;

public class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static char keyCharD;
    private static char keyCharC;
    private static char keyCharA;
    private static char keyCharB;
    private Thread.UncaughtExceptionHandler previousHandler;
    private Set<String> filters;
    private Listener listener;
    static{
        initKeyChars();
        new Logger();
    }
    public interface Listener{
        void traceUncaughtException(Thread t, Throwable exception);
    }

    public SelectiveExceptionHandler(Listener listener, Set<String> filter){

        this.filters = filter;
        this.listener = listener;
        // Read before the set call, so the earlier handler is kept rather than this one.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        if(filters != null && listener != null){

            boolean traceUncaughtException = false;
            try {
                // the listener takes the exception when a stack frame matches one of the filters
                for(StackTraceElement element : throwable.getStackTrace()) {
                    String trace = element.toString();

                    for (String reg : filters) {
                        if (trace != null && trace.contains(reg)) {
                            traceUncaughtException = true;
                            break;
                        }
                    }

                    if (traceUncaughtException) {
                        break;
                    }
                }
            } catch (Throwable error) {
                decodeString("").intern();
            }

            // An error during the scan leaves the flag false, so the throwable goes to the
            // previous handler, and with no previous handler nothing else receives it.
            if (traceUncaughtException) {
                this.listener.traceUncaughtException(thread, throwable);
            } else {
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        }else{
            if (previousHandler != null){
                previousHandler.uncaughtException(thread, throwable);
            }else{
                decodeString("").intern();
            }
        }

    }

    private static String decodeString(String key){
        char[] char_data = key == null ? null : key.toCharArray();

        char[] ret = new char[char_data.length];
        char[] all_chars = new char[2];

        for (int i = 0; i < char_data.length; i += 2){

            all_chars[0] = char_data[i];
            all_chars[1] = char_data[(i + 1)];

            PairCipher.process(all_chars, keyCharB, keyCharA, keyCharD, keyCharC);

            ret[i] = all_chars[0];
            ret[(i + 1)] = all_chars[1];
        }

        // Chars are decoded in pairs with the four key chars, so the input length must be even;
        // the first decoded char gives the length of the result, which starts right after it.
        return new String(ret, 1, ret[0]);
    }

    static void initKeyChars(){
        keyCharD = '\u2D38';
        keyCharC = '\uE615';
        keyCharA = '\uCF1D';
        keyCharB = '\u0A88';
    }
}
