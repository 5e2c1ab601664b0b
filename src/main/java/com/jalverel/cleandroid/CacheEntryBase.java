/*
 * Reads two long values from the preference store in the context's metadata when constructed, and
 * holds them with the Settings2 and Context2 it was given; subclasses supply the Action through
 * getState. Each value is stored under a key made of a decoded prefix followed by the settings
 * name, and falls back to the settings' primaryDefault or secondaryDefault. The values are read
 * once and then only returned by the getters. The getters also advance two static counters shared
 * by every instance. decryptText holds CipherState.lock because it works through CipherState's
 * static offset and keyIndex fields.
 */
package com.jalverel.cleandroid;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import k.d.a.d_2;

public abstract class CacheEntryBase {
    /**
     * The 64-bit mask used by decryptText. It is multiplied by each char's payload position, and
     * only the low 16 bits of the XOR survive the cast back to char.
     */
    private static long xorKey = 54832208029042293L;
    /**
     * flowIndex and flowCounter are class-wide and are reduced modulo 128 in the getters, so each
     * stays in 0..127 once it has been written.
     */
    private static int flowIndex;
    private static int flowCounter = 1;
    @d_2
    public final Settings2 settings;
    @d_2
    public final Context2 context;
    private final long primaryKey;
    private final long secondaryKey;

    public CacheEntryBase(@d_2 Settings2 settings, @d_2 Context2 context) {
        // The sign of the zoom controls timeout (-1, 0 or 1) becomes the decode key; a timeout of
        // 3000 ms gives 1.
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        h.d1.x.L.e(settings,
                decryptText("",
                zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1).intern());
        h.d1.x.L.e(context,
                decryptText("",
                1 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern());
        this.settings = settings;
        this.context = context;
        Metadata metadata = this.context.metadata;
        Settings2 primarySettings = this.settings;
        // Color.rgb(0, 0, 0) is the opaque-black int -16777216, so the table length is -16777216 +
        // 16777226 = 10.
        int tableLength = Color.rgb(0, 0, 0) + 16777226;
        int tableOffset = TextUtils.getTrimmedLength("") + 102;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The char argument is 15779 minus the sign of the global action key timeout, so a
        // positive timeout gives 15778.
        h.d1.x.L.e(primarySettings,
                Metadata.decodeTable(tableLength, tableOffset, (char) (15779 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)))
                .intern());
        PreferenceStore store = metadata.store;
        if (store == null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            h.d1.x.L.m(Metadata.decodeTable(18 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                    ViewConfiguration.getTapTimeout() >> 16, (char) Color.alpha(0)).intern());
        }
        // The preference key is the decoded prefix followed by primarySettings.name, so each
        // settings name reads its own entry. primaryDefault is passed as the fallback.
        // Process.myTid() >> 22 is 0 for thread ids below 4194304, which gives a decode length of
        // 18.
        this.primaryKey = store.getLong(new StringBuilder()
                .append(Metadata.decodeString((byte) (48 - TextUtils.indexOf("", '0', 0)),
                "",
                18 - (android.os.Process.myTid() >> 22)).intern()).append(primarySettings.name).toString(), primarySettings.primaryDefault);
        // The secondary value is read the same way through a second lookup of the metadata and
        // settings, with secondaryDefault as the fallback.
        Metadata secondaryMetadata = this.context.metadata;
        Settings2 secondarySettings = this.settings;
        h.d1.x.L.e(secondarySettings,
                Metadata.decodeTable(TextUtils.lastIndexOf("", '0') + 11, 102 - Color.blue(0),
                (char) (View.combineMeasuredStates(0, 0) + 15778)).intern());
        PreferenceStore secondaryStore = secondaryMetadata.store;
        if (secondaryStore == null) {
            h.d1.x.L.m(Metadata.decodeTable(17 - ExpandableListView.getPackedPositionType(0L),
                    ViewConfiguration.getDoubleTapTimeout() >> 16,
                    (char) (ViewConfiguration.getPressedStateDuration() >> 16)).intern());
        }
        // View.MeasureSpec.makeMeasureSpec(0, 0) is 0, so the byte argument is 29.
        this.secondaryKey = secondaryStore.getLong(new StringBuilder()
                .append(Metadata.decodeString((byte) (29 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                "",
                21 - TextUtils.indexOf("", "", 0)).intern()).append(secondarySettings.name).toString(), secondarySettings.secondaryDefault);
    }

    /**
     * Returns the secondary value read in the constructor. It also advances the shared counters,
     * starting from flowIndex.
     */
    public final long getSecondaryKey() {
        int next = flowIndex + 69;
        flowCounter = next % 128;
        int parity = next % 2;
        long key = this.secondaryKey;
        int step = flowCounter + 37;
        flowIndex = step % 128;
        int stepParity = step % 2;
        return key;
    }

    /**
     * Returns the primary value read in the constructor. When flowCounter + 121 is even, the value
     * is returned straight away.
     */
    public final long getPrimaryKey() {
        int next = flowCounter + 117;
        flowIndex = next % 128;
        int parity = next % 2;
        long key = this.primaryKey;
        int step = flowCounter + 121;
        flowIndex = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            return key;
        }
        try {
            int trap = 12 / 0;
            return key;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the Context2 given to the constructor and moves both static counters along.
     */
    @d_2
    public final Context2 getContext() {
        int next = flowCounter + 43;
        flowIndex = next % 128;
        int parity = next % 2;
        Context2 current = context;
        int step = flowIndex + 27;
        flowCounter = step % 128;
        int stepParity = step % 2;
        return current;
    }

    /**
     * Returns the Settings2 given to the constructor. When flowCounter + 75 is even, the plain
     * else branch is taken.
     */
    @d_2
    public final Settings2 getSettings() {
        int next = flowCounter + 75;
        flowIndex = next % 128;
        Settings2 current;
        if ((next % 2 != 0 ? 88 : 18) != 18) {
            current = this.settings;
            try {
                int trap = 92 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            current = this.settings;
        }
        return current;
    }

    // Decodes an obfuscated string constant; the first four chars of the permuted buffer act as key.
    private static String decryptText(String encrypted, int key) {
        // A null input passes through as a null array and is not replaced by an empty one.
        char[] encryptedChars = (char[]) (encrypted != null ? encrypted.toCharArray() : encrypted);
        String result;
        synchronized (CipherState.lock) {
            // The permuted buffer's first four chars are kept as key material; everything after
            // them is payload.
            char[] decoded = CipherState.permute(xorKey, encryptedChars, key);
            CipherState.offset = 4;
            while (CipherState.offset < decoded.length) {
                // keyIndex is the payload position. At offset 4 it is 0, so the first payload char
                // is XORed only with decoded[0]; at offset 5 it is XORed with decoded[1] and the
                // low 16 bits of xorKey.
                CipherState.keyIndex = CipherState.offset - 4;
                decoded[CipherState.offset] =
                        (char) (decoded[CipherState.offset] ^ decoded[CipherState.offset % 4] ^ CipherState.keyIndex * xorKey);
                CipherState.offset++;
            }
            // The four key chars are dropped, so the result has decoded.length - 4 chars.
            result = new String(decoded, 4, decoded.length - 4);
        }
        return result;
    }

    /**
     * Each concrete entry supplies the Action it performs.
     */
    @d_2
    public abstract Action getState();
}
