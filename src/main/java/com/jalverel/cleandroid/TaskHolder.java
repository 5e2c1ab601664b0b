/*
 * Task bound to a Context2. Its request is a StringDecryptor2 built from the context's request
 * params, and its name comes from decryptString and is passed to BaseTask. decryptString uses the
 * same permute-then-XOR steps as AbstractTask but its own cipherKey, and it works on
 * StringDecoder's static fields while holding StringDecoder.lock. cancel stops the request from
 * getRequest() before BaseTask's cancel runs.
 */
package com.jalverel.cleandroid;

import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import k.d.a.NotNull;

import h.d1.x.Intrinsics;

public final class TaskHolder extends BaseTask {

    private static int flagA;
    private static int flagB = 1;
    /**
     * Multiplier for the key stream; its value differs from AbstractTask's.
     */
    private static long cipherKey = 5751449584661090945L;

    // Decodes an obfuscated string constant: permutes the input, then XORs it with a key stream.
    private static String decryptString(String input, int offset) {
        char[] characters = (char[]) (input != null ? input.toCharArray() : input);

        String output;
        synchronized (StringDecoder.lock) {
            char[] decoded = StringDecoder.permute(cipherKey, characters, offset);

            // Char p (p ≥ 4) is XORed with char p % 4 and with the low 16 bits of cipherKey * (p -
            // 4). The first four chars serve only as key and are left out of the output.
            StringDecoder.offset = 4;
            while (StringDecoder.offset < decoded.length) {
                StringDecoder.keyIndex = StringDecoder.offset - 4;
                decoded[StringDecoder.offset] = (char) (decoded[StringDecoder.offset] ^ (decoded[StringDecoder.offset % 4] ^ (cipherKey * ((long)
                                                                                                                                              StringDecoder.keyIndex))));
                StringDecoder.offset++;
            }
            output = new String(decoded, 4, decoded.length - 4);
        }
        return output;
    }

    public TaskHolder(@NotNull Context2 context) {
        // The super call must come first, so the request is built before context is checked.
        super(new StringDecryptor2(context.getRequestParams()), context, decryptString("", 1 - (ViewConfiguration.getEdgeSlop()

                >> 16)).intern());

        Intrinsics.f(context, decryptString("", 1 - ExpandableListView.getPackedPositionType(0L)).intern());


    }

    // Cancels the underlying request before the task itself.
    @Override
    public final void cancel() {
        flagA = flagB + 51;
        // The request is cancelled before the task's own cancel.
        getRequest().cancel();
        super.cancel();
        flagA = flagB + 103;
        // flagB is 1 and is not written in this class, so flagA is 104, which is even, and the
        // method returns here.
        if (flagA % 2 != 1)
            return;
        throw null;
    }


}
