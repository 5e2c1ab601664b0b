/*
 * Keeps a callback value alongside the settings and context that it hands to CacheEntryBase. The
 * constructor passes settings and context to the parent first, checks each argument through
 * Intrinsics.f with a text from decryptText, and then stores onComplete. decryptText works on
 * StringDecoder's static fields, so it holds StringDecoder.lock for the whole decode.
 */
package com.jalverel.cleandroid;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import h.d1.w.a;

import k.d.a.NotNull;

import h.M0;
import h.d1.x.Intrinsics;

public abstract class AbstractTask extends CacheEntryBase {
    /**
     * Multiplier for the key stream in decryptText; it changes for each output position.
     */
    private static long cipherKey = -9142661121323788454L;

    // Decodes an obfuscated string constant: permutes the input, then XORs it with a key stream.
    private static String decryptText(String input, int offset) {
        char[] characters = (char[]) (input != null ? input.toCharArray() : input);

        String output;
        // StringDecoder.offset and keyIndex are shared static loop counters, so another thread
        // decoding at the same time would corrupt them without this lock.
        synchronized (StringDecoder.lock) {
            char[] decoded = StringDecoder.permute(cipherKey, characters, offset);

            // The first four chars act as a repeating key and are never output. Char p (p ≥ 4) is
            // XORed with char p % 4 and with cipherKey * (p - 4), and the cast keeps only the low
            // 16 bits; for example, p = 6 uses char 2 and cipherKey * 2.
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

    @NotNull
    public final a<M0> onComplete;

    public AbstractTask(@NotNull Context2 context, @NotNull Settings2 settings, @NotNull a<M0> onComplete) {
        super(settings, context);
        Intrinsics.f(context, decryptText("", ViewConfiguration.getLongPressTimeout() >> 16).intern());
        Intrinsics.f(settings, decryptText("", ViewConfiguration.getMaximumDrawingCacheSize() >> 24).intern());
        Intrinsics.f(onComplete, decryptText("", -1 - TextUtils.indexOf("", '0', 0)).intern());
        this.onComplete = onComplete;
    }
}
