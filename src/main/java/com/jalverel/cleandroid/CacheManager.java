package com.jalverel.cleandroid;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import e.a.b.a.a;

import java.util.ArrayList;
import java.util.Map;

import k.d.a.NotNull;

public class CacheManager implements Session {
    private static int sequence;
    private static int state = 1;
    private static long xorKey = -9168739236302110199L;
    private final TransformingStorage file;
    private final RequestParams2 storage;
    private final String key;
    private final CacheHolder lock;
    private final RequestParams cache;
    private static char[] charMap;
    private static char gridWidth = '\u0004';

    public CacheManager(@NotNull String fileName, @NotNull RequestParams2 storage, @NotNull String key) {
        h.d1.x.Intrinsics.e(fileName,
                safe_get("",
                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1).intern());
        h.d1.x.Intrinsics.e(storage,
                safe_get("",
                (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1).intern());
        byte shift = (byte) (55 - TextUtils.indexOf("", '0', 0, 0));
        float maxVolume = AudioTrack.getMaxVolume();
        h.d1.x.Intrinsics.e(key,
                unscramble(shift, "",
                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 9).intern());
        this.storage = storage;
        this.key = key;
        this.file = new TransformingStorage(fileName, new ByteSource(new ByteTransformCodec()));
        this.lock = new CacheHolder(this.file);
        this.cache = new RequestParams(this.storage, this.key, h.U0.w.d());
    }

    private static String safe_get(String encoded, int offset) {
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        String decoded;
        synchronized (ConstantsHolder.lock) {
            char[] expanded = ConstantsHolder.expand(xorKey, chars, offset);
            // the first four characters are the key block
            ConstantsHolder.i = 4;
            while (ConstantsHolder.i < expanded.length) {
                ConstantsHolder.j = ConstantsHolder.i - 4;
                expanded[ConstantsHolder.i] = (char) (int) (expanded[ConstantsHolder.i] ^ expanded[ConstantsHolder.i % 4] ^ ConstantsHolder.j * xorKey);
                ConstantsHolder.i++;
            }
            decoded = new String(expanded, 4, expanded.length - 4);
        }
        return decoded;
    }

    private final String checksum() {
        int temp1 = sequence + 29;
        state = temp1 % 128;
        int temp2 = temp1 % 2;
        String var10000 = "";
        try {
            var10000 = h.l1.s.b(getToken(),
                    safe_get("", 1 - (ViewConfiguration.getLongPressTimeout() >> 16)).intern(),
                    null, 2, null);
        } catch (Throwable var6) {
            return var10000;
        }
        int temp3 = sequence + 67;
        state = temp3 % 128;
        int temp4 = temp3 % 2;
        return var10000;
    }

    @Override
    public final void setData(@NotNull Map<String, Object> params) {
        int temp2 = sequence + 45;
        state = temp2 % 128;
        if ((temp2 % 2 == 0 ? 76 : 27) != 27) {
            byte var3 = (byte) (61 >>> (android.os.Process.myPid() >> 40));
            long var5 = SystemClock.currentThreadTimeMillis();
            h.d1.x.Intrinsics.e(params,
                    unscramble(var3, "",
                    64 >> (var5 < -1L ? -1 : var5 == -1L ? 0 : 1)).intern());
        } else {
            byte var3 = (byte) (75 - (android.os.Process.myPid() >> 22));
            long var5 = SystemClock.currentThreadTimeMillis();
            h.d1.x.Intrinsics.e(params,
                    unscramble(var3, "",
                    (var5 < -1L ? -1 : var5 == -1L ? 0 : 1) + 7).intern());
        }

        this.cache.setParams(params);
        int temp1 = state + 71;
        sequence = temp1 % 128;
        int temp3 = temp1 % 2;
    }

    @Override
    @NotNull
    public final Map<String, Object> getParams() {
        int temp2 = state + 13;
        sequence = temp2 % 128;
        Map<String, Object> var10000;
        if ((temp2 % 2 != 0 ? 45 : 22) != 22) {
            var10000 = this.storage.get(this.key);
            try {
                int temp3 = 84 / 0;
            } catch (Throwable var2) {
                throw var2;
            }
        } else {
            var10000 = this.storage.get(this.key);
        }

        int temp1 = sequence + 61;
        state = temp1 % 128;
        int temp4 = temp1 % 2;
        return var10000;
    }

    @Override
    @NotNull
    public RequestParams getResult() {
        RequestParams result;
        synchronized (this.cache) {
            ArrayList<JsonMap2> var2 = this.cache.getItems();
            if (this.file.file.length() > 0L) {
                var2.addAll(this.loadCache().getItems());
            }

            result = new RequestParams(this.storage, this.key, var2);
        }
        return result;
    }

    @Override
    public void flush() {
        synchronized (this.lock) {
            synchronized (this.file) {
                this.file.clear();
            }
        }
        synchronized (this.cache) {
            this.cache.setItems(new ArrayList());
        }
    }

    @Override
    public final int getStatus() {
        int temp1 = state + 121;
        sequence = temp1 % 128;
        int temp3 = temp1 % 2;
        int var10000 = this.cache.getItems().size();
        int temp2 = state + 91;
        sequence = temp2 % 128;
        int temp4 = temp2 % 2;
        return var10000;
    }

    @Override
    @NotNull
    public final String getToken() {
        int temp2 = sequence + 89;
        state = temp2 % 128;
        String var2;
        int separator;
        boolean ignoreCase;
        int defaultsMask;
        if ((temp2 % 2 == 0 ? 55 : 51) != 51) {
            var2 = this.file.file.getAbsolutePath();
            h.d1.x.Intrinsics.d(var2,
                    ArrayDecoder.decode(false, new int[]{},
                    "")
                    .intern());
            separator = 23;
            ignoreCase = true;
            defaultsMask = 92;
        } else {
            var2 = this.file.file.getAbsolutePath();
            h.d1.x.Intrinsics.d(var2,
                    ArrayDecoder.decode(true, new int[]{},
                    "")
                    .intern());
            separator = 47;
            ignoreCase = false;
            defaultsMask = 6;
        }
        String var1 = var2.substring(h.l1.s.b(var2, (char) separator, 0, ignoreCase, defaultsMask, null));
        h.d1.x.Intrinsics.d(var1,
                safe_get("",
                1 - Color.blue(0)).intern());
        int temp1 = state + 117;
        sequence = temp1 % 128;
        if ((temp1 % 2 != 0 ? 54 : 29) != 54) {
            return var1;
        }
        try {
            int temp3 = 16 / 0;
            return var1;
        } catch (Throwable var3) {
            throw var3;
        }
    }

    @Override
    public final void reset() {
        int temp2 = state + 25;
        sequence = temp2 % 128;
        int temp3 = temp2 % 2;
        this.setEnabled(false);
        int temp1 = sequence + 95;
        state = temp1 % 128;
        if ((temp1 % 2 == 0 ? 98 : 41) != 98) {
            return;
        }
        try {
            int temp4 = 95 / 0;
            return;
        } catch (Throwable var1) {
            throw var1;
        }
    }

    @Override
    public final void setCallback(@NotNull JsonRecordList records) {
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        h.d1.x.Intrinsics.e(records,
                unscramble((byte) (94 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                "", 9 - MotionEvent.axisFromString("")).intern());

        synchronized (this.cache) {
            ArrayList<JsonMap2> var2 = this.cache.getItems();
            var2.addAll(records);
            this.cache.setItems(var2);
        }
    }

    @Override
    public void setConfig(@NotNull JsonMap2 item) {
        float maxVolume = AudioTrack.getMaxVolume();
        h.d1.x.Intrinsics.e(item,
                safe_get("",
                maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1).intern());

        synchronized (this.cache) {
            ArrayList<JsonMap2> var4 = this.cache.getItems();
            var4.add(item);
            this.cache.setItems(var4);
        }
    }

    @Override
    public final void setEnabled(boolean force) {
        synchronized (this.cache) {
            ArrayList<JsonMap2> var3 = this.cache.getItems();
            if (this.file.file.length() > 0L) {
                var3.addAll(this.loadCache().getItems());
            }

            if (force || !var3.isEmpty()) {
                this.cache.setItems(var3);
                this.lock.put(this.cache);
                this.cache.setItems(new ArrayList());
            }

            h.M0 var4 = h.M0.a;
        }
    }

    private final RequestParams loadCache() {
        RequestParams var2;
        synchronized (this.lock) {
            var2 = this.lock.get();
            if (var2.getParams().isEmpty()) {
                Map var3 = this.cache.getParams();
                var3.put(unscramble((byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 78), "",
                        TextUtils.indexOf("", '0', 0) + 4).intern(), this.checksum());
                var2.setParams(var3);
            }
        }
        return var2;
    }

    private static String unscramble(byte shift, String string, int len) {
        char[] cache = (char[]) (string != null ? string.toCharArray() : string);
        String decoded_str;
        synchronized (ScrambleState.lock) {
            char[] chars = charMap;
            char param = gridWidth;
            char[] decoded_arr = new char[len];

            // an odd length leaves a last character that is only shifted
            if (len % 2 != 0) {
                len--;
                decoded_arr[len] = (char) (cache[len] - shift);
            }

            if (len > 1) {
                ScrambleState.bounds = 0;
                while (ScrambleState.bounds < len) {
                    // take the next pair of characters
                    ScrambleState.char2 = cache[ScrambleState.bounds];
                    ScrambleState.char3 = cache[ScrambleState.bounds + 1];

                    // a pair of equal characters is only shifted
                    if (ScrambleState.char2 == ScrambleState.char3) {
                        decoded_arr[ScrambleState.bounds] = (char) (ScrambleState.char2 - shift);
                        decoded_arr[ScrambleState.bounds + 1] = (char) (ScrambleState.char3 - shift);
                    } else {
                        ScrambleState.char2_row = ScrambleState.char2 / param;
                        ScrambleState.char2_col = ScrambleState.char2 % param;
                        ScrambleState.char3_row = ScrambleState.char3 / param;
                        ScrambleState.char3_col = ScrambleState.char3 % param;

                        if (ScrambleState.char2_col == ScrambleState.char3_col) {
                            // same column: shift both rows
                            ScrambleState.char2_row = a.a(ScrambleState.char2_row, param, 1, param);
                            ScrambleState.char3_row = a.a(ScrambleState.char3_row, param, 1, param);
                            int char2_pos = ScrambleState.char2_row * param + ScrambleState.char2_col;
                            int char3_pos = ScrambleState.char3_row * param + ScrambleState.char3_col;
                            decoded_arr[ScrambleState.bounds] = chars[char2_pos];
                            decoded_arr[ScrambleState.bounds + 1] = chars[char3_pos];
                        } else if (ScrambleState.char2_row == ScrambleState.char3_row) {
                            // same row: shift both columns
                            ScrambleState.char2_col = a.a(ScrambleState.char2_col, param, 1, param);
                            ScrambleState.char3_col = a.a(ScrambleState.char3_col, param, 1, param);
                            int char2_pos = ScrambleState.char2_row * param + ScrambleState.char2_col;
                            int char3_pos = ScrambleState.char3_row * param + ScrambleState.char3_col;
                            decoded_arr[ScrambleState.bounds] = chars[char2_pos];
                            decoded_arr[ScrambleState.bounds + 1] = chars[char3_pos];
                        } else {
                            // otherwise the two characters swap their columns
                            int char2_pos = ScrambleState.char2_row * param + ScrambleState.char3_col;
                            int char3_pos = ScrambleState.char3_row * param + ScrambleState.char2_col;
                            decoded_arr[ScrambleState.bounds] = chars[char2_pos];
                            decoded_arr[ScrambleState.bounds + 1] = chars[char3_pos];
                        }
                    }

                    ScrambleState.bounds += 2;
                }
            }

            decoded_str = new String(decoded_arr);
        }
        return decoded_str;
    }

    static {
        charMap = new char[0];
    }
}
