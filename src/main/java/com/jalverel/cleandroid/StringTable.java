package com.jalverel.cleandroid;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class StringTable {

    private static int phase = 1;
    private static int state;
    @NotNull
    private static final Map<String, String> primaryMap;
    @NotNull
    private static final Map<String, String> secondaryMap;

    private static long cipherKey;
    private static char[] cipherTable;

    static {
        initKeys();
        primaryMap = MapsKt.mapOf(TuplesKt.to(decryptChars("", Gravity.getAbsoluteGravity(0, 0)).intern(), decodeString(true, new int[]{}, "").intern()), TuplesKt.to(decryptChars("", MotionEvent.axisFromString("") + 1).intern(), decryptChars("", ViewConfiguration.getLongPressTimeout() >> 16).intern()), TuplesKt.to(decryptChars("", ViewConfiguration.getMinimumFlingVelocity() >> 16).intern(), decodeString(true, new int[]{}, "").intern()), TuplesKt.to(decryptChars("", Color.argb(0, 0, 0, 0)).intern(), decodeString(false, new int[]{}, "").intern()), TuplesKt.to(decodeString(false, new int[]{}, "").intern(), decodeString(false, new int[]{}, "").intern()), TuplesKt.to(decryptChars("", ViewConfiguration.getWindowTouchSlop() >> 8).intern(), decryptChars("", View.MeasureSpec.getSize(0)).intern()));
        secondaryMap = MapsKt.mapOf(TuplesKt.to(decryptChars("", ViewConfiguration.getJumpTapTimeout() >> 16).intern(), decodeString(true, new int[]{}, "").intern()), TuplesKt.to(decryptChars("", -1 - TextUtils.indexOf("", '0', 0, 0)).intern(), decodeString(true, new int[]{}, null).intern()), TuplesKt.to(decodeString(true, new int[]{}, "").intern(), decodeString(false, new int[]{}, "").intern()), TuplesKt.to(decryptChars("", TextUtils.indexOf("", "", 0, 0)).intern(), decodeString(false, new int[]{}, "").intern()));
        int i = state + 103;
        phase = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    @NotNull
    public static final Map<String, String> getSecondaryMap() {
        int i = state + 95;
        phase = i % 128;
        Map<String, String> map = secondaryMap;
        if (i % 2 == 0) {
            int unused = 99 / 0;
        }
        int i2 = phase + 21;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            return map;
        }
        int unused = 9 / 0;
        return map;
    }

    @NotNull
    public static final Map<String, String> getPrimaryMap() {
        int i = state + 23;
        phase = i % 128;
        Map<String, String> map = primaryMap;
        int i2 = state + 95;
        phase = i2 % 128;
        if (i2 % 2 != 0) {
            return map;
        }
        int unused = 66 / 0;
        return map;
    }

    private static String decryptChars(String str, int i) {
        char[] charArray = str != null ? str.toCharArray() : null;
        Object obj = StringDecoder.lock;
        synchronized (obj) {
            char[] permute = StringDecoder.permute(cipherKey, charArray, i);
            StringDecoder.offset = 4;
            while (StringDecoder.offset < permute.length) {
                StringDecoder.keyIndex = StringDecoder.offset - 4;
                permute[StringDecoder.offset] = (char) (int) (permute[StringDecoder.offset] ^ permute[StringDecoder.offset % 4] ^ StringDecoder.keyIndex * cipherKey);
                StringDecoder.offset++;
            }
            return new String(permute, 4, permute.length - 4);
        }
    }

    static void initKeys() {
        cipherKey = -2266110746990504668L;
        cipherTable = "".toCharArray();
    }

    private static String decodeString(boolean z, int[] iArr, String str) {
        try {
            String str2;
            byte[] bytes = str != null ? str.getBytes("") : null;
            Object obj = DecodeState.LOCK;
            synchronized (obj) {
                int i = iArr[0];
                int i2 = iArr[1];
                int i3 = iArr[2];
                int i4 = iArr[3];
                char[] cArr = cipherTable;
                char[] cArr2 = new char[i2];
                System.arraycopy(cArr, i, cArr2, 0, i2);
                if (bytes != null) {
                    char[] cArr3 = new char[i2];
                    char c = '\u0000';
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < i2) {
                        cArr3[DecodeState.sharedCounter] = (bytes[DecodeState.sharedCounter] != 1 ? (char) ((cArr2[DecodeState.sharedCounter] << 1) - c) : (char) ((cArr2[DecodeState.sharedCounter] << 1) + 1 - c));
                        c = cArr3[DecodeState.sharedCounter];
                        DecodeState.sharedCounter++;
                    }
                    cArr2 = cArr3;
                }
                if (i4 > 0) {
                    char[] cArr4 = new char[i2];
                    System.arraycopy(cArr2, 0, cArr4, 0, i2);
                    int i5 = i2 - i4;
                    System.arraycopy(cArr4, 0, cArr2, i5, i4);
                    System.arraycopy(cArr4, i4, cArr2, 0, i5);
                }
                if (z) {
                    char[] cArr5 = new char[i2];
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < i2) {
                        cArr5[DecodeState.sharedCounter] = cArr2[(i2 - DecodeState.sharedCounter) - 1];
                        DecodeState.sharedCounter++;
                    }
                    cArr2 = cArr5;
                }
                if (i3 > 0) {
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < i2) {
                        cArr2[DecodeState.sharedCounter] = (char) (cArr2[DecodeState.sharedCounter] - iArr[2]);
                        DecodeState.sharedCounter++;
                    }
                }
                str2 = new String(cArr2);
            }
            return str2;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
