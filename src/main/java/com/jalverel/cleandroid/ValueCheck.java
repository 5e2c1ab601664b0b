/*
 * A one-argument Kotlin predicate over strings that null-checks its argument, notifies the owning
 * ValueFilter.Action, and returns false when Metadata.check accepts the string. decodeString
 * reorders characters with StringDecoder.permute, XORs each character past the first four with the
 * key, and returns the characters from index four on.
 */
package com.jalverel.cleandroid;

import android.widget.ExpandableListView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ValueCheck extends Lambda implements Function1 {

    private static long key = 504782293349833006L;
    private static int counter = 0;
    private static int state = 1;
    private static String decodeString(String encString, int keepIndex) {

        char[] encData = encString != null ? encString.toCharArray() : null;

        String decodedString = null;

        //critical section
        synchronized (StringDecoder.lock) {
            // StringDecoder's shared offset and keyIndex fields are written only inside this lock,
            // so concurrent decodes cannot interleave.
            encData = StringDecoder.permute(key, encData, keepIndex);

            StringDecoder.offset = 4;
            while (StringDecoder.offset < encData.length) {
                StringDecoder.keyIndex = StringDecoder.offset - 4;
                // Each character is XORed with one of the first four characters (offset % 4) and
                // with (offset - 4) * key cut to a char.
                encData[StringDecoder.offset] = (char) (encData[StringDecoder.offset] ^ encData[StringDecoder.offset % 4] ^ (StringDecoder.keyIndex * key));

                StringDecoder.offset++;
            }

            decodedString = new String(encData, 4, encData.length - 4);
        }

        return decodedString;
    }

    public final Boolean invoke(String str) {

        // null check of the parameter, as Kotlin does
        h.d1.x.L.e(str, decodeString("", ExpandableListView.getPackedPositionType(0)).intern());
        ValueFilter.Action.access(this.owner);
        // When the check fails, the result is true exactly when counter + 59 is odd. counter and
        // state are static, so they carry over between calls.
        int branch = !Metadata.check(str) ? 70 : 67;
        boolean result = false;
        if (branch == 70) {
            int next = counter + 59;
            state = next % 128;
            if (next % 2 == 0) {
                result = true;
            }
            result ^= true;
            int following = state + 99;
            counter = following % 128;
            int parity = following % 2;
        }
        return result;
    }

    @Override
    public Object invoke(Object value) {
        // This bridges the erased Function1 signature, and an argument that is not a String throws
        // ClassCastException.
        return this.invoke((String) value);
    }

    ValueCheck(ValueFilter.Action owner) {
        super(1);
        this.owner = owner;
    }

    private ValueFilter.Action owner;

}
