/*
 * A BaseTask built around a TaskSource that wraps the context's handle, with a decoded name passed
 * to the base constructor. execute prepares that task source before handing control to BaseTask's
 * execute. decryptPair decodes strings two chars at a time, running 16 subtractive rounds over
 * four static 16-bit keys while holding StringLock.lock.
 */
package com.jalverel.cleandroid;

import android.graphics.Color;

import k.d.a.d_2;

public final class StateBridge extends BaseTask {
    private static char keyA = '\ue05e';
    private static char keyB = '\u5f88';
    private static char keyC = '\u0730';
    private static char keyD = '\u590a';
    private static int flowIndex;
    private static int flowCounter = 1;

    public StateBridge(@d_2 Context2 context) {
        // The TaskSource and the decoded name have to be built inside the super call, so
        // context.getHandle() runs before the check call on the next line. Color.green(0) is 0,
        // which gives a length of 4.
        super(new TaskSource(context.getHandle()), context, decryptPair("", 4 - Color.green(0)).intern());
        h.d1.x.L.f(context, decryptPair("", 7 - Color.blue(0)).intern());
    }

    // Decodes an obfuscated string constant two chars at a time (16 rounds).
    private static String decryptPair(String encrypted, int length) {
        char[] encryptedChars = (char[]) (encrypted != null ? encrypted.toCharArray() : encrypted);
        String result;
        synchronized (StringLock.lock) {
            char[] decrypted = new char[encryptedChars.length];
            StringLock.index = 0;
            char[] pair = new char[2];
            // Chars are read in pairs, so the input needs an even length.
            while (StringLock.index < encryptedChars.length) {
                pair[0] = encryptedChars[StringLock.index];
                pair[1] = encryptedChars[StringLock.index + 1];
                // The round constant starts at 58224 and drops by 40503 each round. Together with
                // the subtractions, this runs the rounds in reverse order.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // The compound subtraction wraps modulo 65536, because the result is stored
                    // back into a char.
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + keyC ^ (pair[0] >>> 5) + keyD;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + keyA ^ (pair[1] >>> 5) + keyB;
                    sum -= 40503;
                }
                decrypted[StringLock.index] = pair[0];
                decrypted[StringLock.index + 1] = pair[1];
                StringLock.index += 2;
            }
            // Only the first length chars are kept, which drops the padding char in the last pair.
            result = new String(decrypted, 0, length);
        }
        return result;
    }

    @Override
    public final void execute() {
        int next = flowCounter + 11;
        flowIndex = next % 128;
        int parity = next % 2;
        // The task source is prepared before BaseTask.execute runs. Changing this order would have
        // the base execute run on a source that has not been prepared.
        getTaskSource().prepare();
        super.execute();
        int step = flowCounter + 27;
        flowIndex = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int trap = 4 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }
}
