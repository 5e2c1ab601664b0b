package com.jalverel.cleandroid;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import h.d1.x.L;
import k.d.a.d_2;
import k.d.a.e_2;

import org.json.JSONObject;

public final class RequestParams extends HashMap<java.lang.String, java.lang.Object> implements Labeled {
    @e_2
    private ParamsSource source;
    @e_2
    private String sourceKey;
    
    static {
        iterState = 1;
        com.jalverel.cleandroid.RequestParams.initTable();
        helper = new com.jalverel.cleandroid.RequestParams.JsonHelper((byte) 0);
        int step = com.jalverel.cleandroid.RequestParams.scrambleState + 93;
        iterState = step % 128;
        if (step % 2 == 0) {
            // an even step faults on purpose
            int trap = 56 / 0;
        }
    }

    public RequestParams(@k.d.a.d_2 Map<java.lang.String, java.lang.Object> params) {
        this();
        L.e(params, com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern());
        this.setParams(params);
    }

    public RequestParams(@k.d.a.d_2 ParamsSource requestSource, @k.d.a.d_2 String key, @k.d.a.d_2 List<? extends RequestItem> items) {
        this();
        L.e(requestSource, com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, null).intern());
        L.e(key, com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern());
        L.e(items, com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern());
        this.source = requestSource;
        this.sourceKey = key;
        this.setParams(requestSource.get(key));
        this.setItems(items);
    }

    public RequestParams() {
        super();
    }

    @k.d.a.d_2
    public final java.util.ArrayList<RequestItem> getItems() {
        java.util.ArrayList<RequestItem> items = new ArrayList<>();
        if (this.get(com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern()) != null) {
            int step = scrambleState + 49;
            iterState = step % 128;
            java.lang.Object value = this.get(com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern());
            if (value == null) {
                throw new NullPointerException(com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern());
            }
            items.addAll((java.util.List<? extends RequestItem>) value);
        }
        int step = scrambleState + 7;
        iterState = step % 128;
        if (step % 2 != 0) {
            return items;
        }
        throw null;
    }

    @k.d.a.d_2
    public final HashMap<java.lang.String, java.lang.Object> getParams() {
        int step = scrambleState + 17;
        iterState = step % 128;
        ParamsSource currentSource = this.source;
        if (currentSource == null) {
            int next = scrambleState + 63;
            iterState = next % 128;
        } else {
            int next = iterState + 3;
            scrambleState = next % 128;
            java.lang.String key = this.sourceKey;
            if (key != null) {
                return new HashMap<>(currentSource.get(key));
            }
        }
        if (this.get(com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern()) == null) {
            return new HashMap<>();
        }
        java.lang.Object value = this.get(com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern());
        if (value == null) {
            throw new NullPointerException(com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern());
        }
        return ((HashMap<java.lang.String, java.lang.Object>) value);
    }

    @Override
    public final Set<java.lang.String> keySet() {
        int step = iterState + 105;
        scrambleState = step % 128;
        Set<java.lang.String> keys;
        if (step % 2 == 0) {
            keys = super.keySet();
        } else {
            keys = super.keySet();
            int trap = 17 / 0;
        }
        return keys;
    }

    @Override
    public final boolean remove(java.lang.Object key, java.lang.Object value) {
        boolean isStringKey = true;
        if (key != null) {
            int step = scrambleState + 23;
            iterState = step % 128;
            isStringKey = key instanceof String;
            if (step % 2 == 0) {
                int trap = 72 / 0;
            }
        }
        if (!isStringKey) {
            int step = iterState + 13;
            scrambleState = step % 128;
            return false;
        }
        return super.remove(((String) key), value);
    }

    @Override
    public final Object remove(java.lang.Object key) {
        int step = iterState + 19;
        scrambleState = step % 128;
        if (key instanceof String) {
            Object removed = super.remove(((String) key));
            int next = scrambleState + 7;
            iterState = next % 128;
            return removed;
        }
        return null;
    }

    @Override
    public final int size() {
        int step = scrambleState + 105;
        iterState = step % 128;
        int size = super.size();
        int next = iterState + 75;
        scrambleState = next % 128;
        if (next % 2 == 0) {
            return size;
        }
        throw null;
    }

    @Override
    public final Collection<java.lang.Object> values() {
        int step = scrambleState + 107;
        iterState = step % 128;
        if (step % 2 != 0) {
            return super.values();
        }
        super.values();
        throw null;
    }

    @k.d.a.d_2
    public final RequestParams setItems(@k.d.a.d_2 List<? extends RequestItem> items) {
        int step = iterState + 69;
        scrambleState = step % 128;
        L.e(items, com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern());
        this.put(com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern(), items);
        int next = iterState + 35;
        scrambleState = next % 128;
        return this;
    }

    @k.d.a.d_2
    public final RequestParams setParams(@k.d.a.d_2 Map<java.lang.String, java.lang.Object> params) {
        L.e(params, com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern());
        this.put(com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern(), params);
        if (!params.containsKey(com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern())) {
            int step = scrambleState + 93;
            iterState = step % 128;
            params.put(com.jalverel.cleandroid.RequestParams.decodeString(false, new int[]{}, "").intern(), String.valueOf(System.currentTimeMillis()));
            int next = scrambleState + 109;
            iterState = next % 128;
        }
        return this;
    }

    @Override
    public final boolean containsKey(Object key) {
        int step = scrambleState + 15;
        iterState = step % 128;
        if (step % 2 == 0) {
            int trap = 29 / 0;
        }
        if (!(key instanceof String)) {
            return false;
        }
        boolean contained = super.containsKey(((String) key));
        int next = iterState + 107;
        scrambleState = next % 128;
        if (next % 2 == 0) {
            return contained;
        }
        throw null;
    }

    @Override
    public final Set<Map.Entry<java.lang.String, java.lang.Object>> entrySet() {
        int step = scrambleState + 125;
        iterState = step % 128;
        if (step % 2 != 0) {
            return super.entrySet();
        }
        super.entrySet();
        throw null;
    }

    @Override
    public final Object get(Object key) {
        int step = iterState + 115;
        scrambleState = step % 128;
        if (!(key instanceof String)) {
            return null;
        }
        Object value = super.get(((String) key));
        int next = scrambleState + 33;
        iterState = next % 128;
        if (next % 2 != 0) {
            return value;
        }
        throw null;
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        int step = iterState + 75;
        scrambleState = step % 128;
        boolean isStringKey;
        if (key != null) {
            int next = iterState + 53;
            scrambleState = next % 128;
            isStringKey = key instanceof String;
        } else {
            isStringKey = true;
        }
        if (isStringKey) {
            return super.getOrDefault(((String) key), defaultValue);
        }
        int next = iterState + 49;
        scrambleState = next % 128;
        return defaultValue;
    }

    @Override
    @k.d.a.d_2
    public final String getLabel() {
        java.lang.String json = new JSONObject(((Map) this)).toString();
        L.d(json, com.jalverel.cleandroid.RequestParams.decodeString(true, new int[]{}, "").intern());
        return json;
    }

    // Rebuilds a string from a slice of the packed character table.
    private static String decodeString(boolean reverse, int[] table, String str) {
        try {
            byte[] bits = str != null ? str.getBytes("") : null;
            String result;
            synchronized (DecodeState.LOCK) {
                int start = table[0];
                int length = table[1];
                int shift = table[2];
                int rotation = table[3];
                char[] packed = com.jalverel.cleandroid.RequestParams.charTable;
                char[] chars = new char[length];
                System.arraycopy(packed, start, chars, 0, length);
                char[] decoded;
                if (bits != null) {
                    decoded = new char[length];
                    DecodeState.sharedCounter = 0;
                    char previous = '\u0000';
                    while (DecodeState.sharedCounter < length) {
                        if (bits[DecodeState.sharedCounter] == 1) {
                            decoded[DecodeState.sharedCounter] = ((char) ((chars[DecodeState.sharedCounter] << 1) + 1 - previous));
                        } else {
                            decoded[DecodeState.sharedCounter] = ((char) ((chars[DecodeState.sharedCounter] << 1) - previous));
                        }
                        previous = decoded[DecodeState.sharedCounter];
                        ++DecodeState.sharedCounter;
                    }
                } else {
                    decoded = chars;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, decoded, split, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < length) {
                        reversed[DecodeState.sharedCounter] = decoded[length - DecodeState.sharedCounter - 1];
                        ++DecodeState.sharedCounter;
                    }
                    decoded = reversed;
                }
                if (shift > 0) {
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < length) {
                        decoded[DecodeState.sharedCounter] = ((char) (((int) decoded[DecodeState.sharedCounter]) - table[2]));
                        ++DecodeState.sharedCounter;
                    }
                }
                result = new String(decoded);
            }
            return result;
        }
        catch (Throwable thrown) {
            throw com.jalverel.cleandroid.RequestParams.sneakyThrow(thrown);
        }
    }

    private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static void initTable() {
        com.jalverel.cleandroid.RequestParams.charTable = new char[]{};
    }

    public static final class JsonHelper {
        private static long seed = -5399108036926171048L;
        private static int lastIndex;
        private static int version = 1;

        private JsonHelper() {
            super();
        }

        public JsonHelper(byte b) {
            this();
        }

        @k.d.a.d_2
        public static Map<String, Object> toMap(@k.d.a.d_2 JSONObject json) {
            try {
                L.e(json, com.jalverel.cleandroid.RequestParams.JsonHelper.decryptString("", TextUtils.getOffsetBefore("", 0)).intern());
                Map<String, Object> map = new HashMap<>();
                Iterator<String> keys = json.keys();
                L.d(keys, com.jalverel.cleandroid.RequestParams.JsonHelper.decryptString("", ViewConfiguration.getScrollBarSize() >> 8).intern());
                int step = lastIndex + 31;
                version = step % 128;
                while (keys.hasNext()) {
                    int next = lastIndex + 81;
                    version = next % 128;
                    String key = keys.next();
                    Object value = json.get(key);
                    L.d(key, com.jalverel.cleandroid.RequestParams.JsonHelper.decryptString("", ViewConfiguration.getDoubleTapTimeout() >> 16).intern());
                    L.d(value, com.jalverel.cleandroid.RequestParams.JsonHelper.decryptString("", ViewConfiguration.getTapTimeout() >> 16).intern());
                    map.put(key, value);
                }
                return map;
            } catch (Throwable thrown) {
                throw com.jalverel.cleandroid.RequestParams.JsonHelper.sneakyThrow(thrown);
            }
        }

        public static String decryptString(String str, int keyLength) {
            char[] chars = str != null ? str.toCharArray() : null;
            String result;
            synchronized (StringDecoder.lock) {
                char[] decoded = StringDecoder.permute(com.jalverel.cleandroid.RequestParams.JsonHelper.seed, chars, keyLength);
                StringDecoder.offset = 4;
                while (StringDecoder.offset < decoded.length) {
                    StringDecoder.keyIndex = StringDecoder.offset - 4;
                    decoded[StringDecoder.offset] = (char) (int) (decoded[StringDecoder.offset] ^ decoded[StringDecoder.offset % 4] ^ StringDecoder.keyIndex * com.jalverel.cleandroid.RequestParams.JsonHelper.seed);
                    ++StringDecoder.offset;
                }
                result = new String(decoded, 4, decoded.length - 4);
            }
            return result;
        }

        private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static char[] charTable;
    // rolling state shared by every accessor
    private static int scrambleState;
    private static int iterState;
    @d_2
    public static final RequestParams.JsonHelper helper;
}
