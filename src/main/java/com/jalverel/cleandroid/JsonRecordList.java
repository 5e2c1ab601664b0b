/*
 * Holds a list of Config elements and turns it into JSON text: getLabel builds a JSON array from
 * each element's getHeaders() value. The nested Loader works the other way. load parses a JSON
 * array string whose elements are objects, copies each object into a new ParamMap, and wraps the
 * maps in a new JsonRecordList. toMap turns nested objects into maps recursively. contains,
 * indexOf, lastIndexOf and remove check for Config with instanceof before handing the call to
 * ArrayList, so other argument types give false or -1 without searching. Every decoder locks a
 * shared state object, because its loop counters are static fields.
 */
package com.jalverel.cleandroid;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import k.d.a.d_2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonRecordList extends ArrayList<Config> implements Labeled {
    /**
     * Set by initKey from the static initializer, so it is in place before decryptString can run.
     */
    private static long xorKey;
    private static int flowIndex;
    /**
     * One Loader is shared by the whole class and is created once the key has been set.
     */
    @d_2
    public static final Loader loader;
    private static int flowCounter;

    static {
        // The order of these steps matters: counters first, then the key, then the loader.
        // Anything the loader decodes later depends on the key already being set.
        flowCounter = 1;
        initKey();
        loader = new Loader((byte) 0);
        int next = flowIndex + 119;
        flowCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 43 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public JsonRecordList() {
        super();
    }

    // Decodes an obfuscated string constant with the class key.
    private static String decryptString(String encrypted, int key) {
        // A null input stays null here.
        char[] encryptedChars = (char[]) (encrypted != null ? encrypted.toCharArray() : encrypted);
        String result;
        synchronized (SharedState.LOCK) {
            // The key and the loop index are written into SharedState's static fields, so the lock
            // is held for the whole loop.
            SharedState.keyValue = key;
            char[] decryptedChars = new char[encryptedChars.length];
            SharedState.counter = 0;
            while (SharedState.counter < encryptedChars.length) {
                // Each char is XORed with index * key and then with xorKey, and the cast keeps the
                // low 16 bits. At index 0 only xorKey's low 16 bits apply. The output has the same
                // length as the input.
                decryptedChars[SharedState.counter] =
                        (char) (encryptedChars[SharedState.counter] ^ SharedState.counter * SharedState.keyValue ^ xorKey);
                SharedState.counter++;
            }
            result = new String(decryptedChars);
        }
        return result;
    }

    @Override
    public final boolean contains(Object element) {
        int next = flowCounter + 121;
        flowIndex = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            if (!(element instanceof Config)) {
                int step = flowIndex + 21;
                flowCounter = step % 128;
                int parity = step % 2;
                return false;
            }
            return super.contains((Config) element);
        }
        boolean isConfig = element instanceof Config;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    @d_2
    public final String getLabel() {
        // Each element adds one entry, its getHeaders() value, in list order, so an empty list
        // serializes as "[]".
        JSONArray array = new JSONArray();
        Iterator<Config> iterator = iterator();
        while (true) {
            // When the iterator is exhausted, the array is turned into a string and returned.
            // Otherwise the loop adds the next element and goes round again.
            if ((iterator.hasNext() ? 70 : 18) != 70) {
                String json = array.toString();
                h.d1.x.L.d(json,
                        decryptString("",
                        44381 - View.MeasureSpec.getSize(0)).intern());
                int next = flowIndex + 49;
                flowCounter = next % 128;
                // When flowIndex + 49 is odd, the JSON string is returned directly.
                if ((next % 2 == 0 ? 84 : 47) != 84) {
                    return json;
                }
                try {
                    int trap = 47 / 0;
                    return json;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int next = flowCounter + 85;
            flowIndex = next % 128;
            int parity = next % 2;
            array.put(iterator.next().getHeaders());
        }
    }

    @Override
    public final int indexOf(Object element) {
        // A Config argument is looked up with ArrayList.indexOf. Any other argument skips the
        // search.
        if ((!(element instanceof Config) ? 98 : 60) != 98) {
            int index = super.indexOf((Config) element);
            int next = flowCounter + 21;
            flowIndex = next % 128;
            int parity = next % 2;
            return index;
        }
        int next = flowIndex + 99;
        flowCounter = next % 128;
        // For a non-Config argument, -1 is returned when flowIndex + 99 is odd.
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            return -1;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final int lastIndexOf(Object element) {
        int next = flowCounter + 91;
        flowIndex = next % 128;
        // When flowCounter + 91 is even, the else-if branch decides: a Config is searched from the
        // end, and anything else falls through to -1.
        if (next % 2 != 0) {
            boolean isConfig = element instanceof Config;
            int branch;
            try {
                int trap = 85 / 0;
                branch = !isConfig ? 77 : 74;
            } catch (Throwable e) {
                throw e;
            }
            if (branch != 77) {
                return super.lastIndexOf((Config) element);
            }
        } else if ((!(element instanceof Config) ? 1 : 0) != 1) {
            return super.lastIndexOf((Config) element);
        }
        int step = flowIndex + 55;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            try {
                int trap = 24 / 0;
                return -1;
            } catch (Throwable e) {
                throw e;
            }
        }
        // -1 means no match, and it is the result for any argument that is not a Config.
        return -1;
    }

    @Override
    public final boolean remove(Object element) {
        int next = flowIndex + 49;
        flowCounter = next % 128;
        int parity = next % 2;
        // Only a Config can be removed. Any other argument leaves the list unchanged and gives
        // false.
        if ((!(element instanceof Config) ? 12 : 25) != 12) {
            return super.remove((Config) element);
        }
        int step = flowCounter + 5;
        flowIndex = step % 128;
        if (step % 2 != 0) {}
        return false;
    }

    @Override
    public final int size() {
        int next = flowCounter + 71;
        flowIndex = next % 128;
        int parity = next % 2;
        int zero = 0;
        if ((parity != 0 ? 1 : 0) != 1) {
            // When flowCounter + 71 and flowCounter + 53 are both even, the count comes straight
            // from ArrayList.size.
            int size = super.size();
            int step = flowCounter + 53;
            flowIndex = step % 128;
            if ((step % 2 == 0 ? 1 : zero) == 1) {
                return size;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        super.size();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public JsonRecordList(@d_2 Collection<? extends Config> collection) {
        // The collection is copied into the list by ArrayList's constructor. The check call after
        // it can only run once super has returned.
        super(collection);
        h.d1.x.L.e(collection, decryptString("", TextUtils.lastIndexOf("", '0') + 8090).intern());
    }

    static void initKey() {
        // This is the 64-bit mask mixed into every char that decryptString decodes.
        xorKey = 8842521616062523353L;
    }

    /**
     * Parses JSON text into a JsonRecordList. keyOffset is subtracted from every char in
     * decryptShifted, and stateB and stateC are its own counters, kept apart from the outer
     * class's counters.
     */
    public static final class Loader {
        private static int keyOffset = 196;
        private static int stateB;
        private static int stateC = 1;

        private Loader() {}

        // Converts a JSON object into a map, nested objects included.
        private final Map<String, Object> toMap(JSONObject json) {
            try {
                Map<String, Object> map = new HashMap<>();
                // The keys come from the object itself, so the json.get call below always finds a
                // value for each key.
                Iterator<String> keys = json.keys();
                h.d1.x.L.d(keys,
                        decryptShifted(false, 290 - KeyEvent.getDeadChar(0, 0), 17 - Color.red(0),
                        "",
                        15 - ExpandableListView.getPackedPositionChild(0L)).intern());
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    int offset = 291 - (ViewConfiguration.getTapTimeout() >> 16);
                    int length = 19 - (android.os.Process.myPid() >> 22);
                    int rotation = KeyEvent.getDeadChar(0, 0) + 15;
                    int trapFlag = 1;
                    h.d1.x.L.d(value,
                            decryptShifted(true, offset, length,
                            "",
                            rotation).intern());
                    // Only JSONObject values are replaced, by a recursive toMap, so objects at any
                    // depth become maps. JSONArray values and plain values go into the map
                    // unchanged.
                    if ((value instanceof JSONObject ? 1 : 0) != 0) {
                        int next = stateB + 45;
                        stateC = next % 128;
                        if (next % 2 != 0) {
                            trapFlag = 0;
                        }
                        value = toMap((JSONObject) value);
                        if (trapFlag != 0) {
                            try {
                                int trap = 71 / 0;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    }
                    // A JSONObject cannot hold a key twice, so put never overwrites an earlier
                    // entry here.
                    map.put(key, value);
                    int step = stateB + 107;
                    stateC = step % 128;
                    int parity = step % 2;
                }
                return map;
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        public Loader(byte marker) {
            this();
        }

        @d_2
        public final JsonRecordList load(@d_2 String json) {
            try {
                int offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 299;
                // TypedValue.complexToFloat(0) is 0.0, so the sign term is 0 and the decode length
                // is 17.
                float complexToFloat = TypedValue.complexToFloat(0);
                h.d1.x.L.e(json,
                        decryptShifted(false, offset, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 17,
                        "",
                        View.resolveSize(0, 0) + 5).intern());
                AbstractCollection collection = new ArrayList<>();
                // new JSONArray throws a JSONException if the text is not a JSON array. "[]"
                // produces an empty list.
                JSONArray array = new JSONArray(json);
                int length = array.length();
                int index = 0;
                while (index < length) {
                    // getJSONObject throws if an element is not an object, which aborts the whole
                    // load.
                    JSONObject item = array.getJSONObject(index);
                    AbstractMap<String, Object> map = new ParamMap();
                    h.d1.x.L.d(item,
                            decryptShifted(false, TextUtils.indexOf("", "", 0, 0) + 300, View.resolveSizeAndState(0, 0, 0) + 10,
                            "",
                            View.combineMeasuredStates(0, 0) + 5).intern());
                    // Each object is first turned into a plain map with nested maps, then copied
                    // into a new ParamMap, so each record has its own map.
                    map.putAll(toMap(item));
                    collection.add(map);
                    index++;
                    int next = stateB + 15;
                    stateC = next % 128;
                    if (next % 2 == 0) {}
                }
                // The finished maps are wrapped in a new list through the copying constructor.
                return new JsonRecordList(collection);
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        // Decodes an obfuscated string constant: shifts each char, rotates, optionally reverses.
        private static String decryptShifted(boolean reversed, int offset, int length, String encrypted, int rotation) {
            char[] encryptedChars = (char[]) (encrypted != null ? encrypted.toCharArray() : encrypted);
            String result;
            synchronized (Counters.lock) {
                // length sets the size of the output and how many input chars are read, so the
                // input must hold at least length chars.
                char[] decoded = new char[length];
                Counters.activeCount = 0;
                while (Counters.activeCount < length) {
                    Counters.pendingCount = encryptedChars[Counters.activeCount];
                    // Each char is shifted by offset - keyOffset; with offset 290 and keyOffset
                    // 196 that is +94.
                    decoded[Counters.activeCount] = (char) (Counters.pendingCount + offset);
                    decoded[Counters.activeCount] -= keyOffset;
                    Counters.activeCount++;
                }
                // The buffer is rotated left by rotation places: with length 5 and rotation 2,
                // "abcde" becomes "cdeab". System.arraycopy throws if rotation is greater than
                // length.
                if (rotation > 0) {
                    Counters.errorCount = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    System.arraycopy(copy, 0, decoded, length - Counters.errorCount, Counters.errorCount);
                    System.arraycopy(copy, Counters.errorCount, decoded, 0, length - Counters.errorCount);
                }
                char[] output;
                // When reversed is set, the rotated buffer is read back to front into a new array.
                if (reversed) {
                    output = new char[length];
                    Counters.activeCount = 0;
                    while (Counters.activeCount < length) {
                        output[Counters.activeCount] = decoded[length - Counters.activeCount - 1];
                        Counters.activeCount++;
                    }
                } else {
                    output = decoded;
                }
                result = new String(output);
            }
            return result;
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked, so the original exception leaves unwrapped. The declared
            // RuntimeException return type lets callers write throw rethrow(e).
            throw (T) thrown;
        }
    }
}
