/*
 * HashMap with String keys that also implements CombinedMap; it holds a key string and renders its
 * entries as JSON text in getLabel. Lookups and removals accept any Object but pass only String
 * keys to HashMap. For anything else they return false, null or the given default, so a non-String
 * key never reaches the map. decodeString runs the same 16-round block decode as ConfigEntry's,
 * with its own keyTable, while holding BlockCipher2.LOCK.
 */
package com.jalverel.cleandroid;

import android.graphics.ImageFormat;
import android.view.Gravity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import k.d.a.NotNull;

import org.json.JSONObject;

import h.d1.x.Intrinsics;

public final class JsonMap3 extends HashMap<String, Object> implements CombinedMap {
    /**
     * Set only in the constructor.
     */
    final String key;

    public JsonMap3(@NotNull String key) {
        Intrinsics.e(key, decodeString(new int[]{}, 15 - Gravity.getAbsoluteGravity(0, 0)).intern());

        this.key = key;
    }

    @Override
    public final boolean containsKey(Object obj) {
        // A non-String key reports false without consulting the map.
        if (obj instanceof String) {
            return super.containsKey((String) obj);
        }
        return false;
    }

    @Override
    public final Set<Map.Entry<String, Object>> entrySet() {
        return super.entrySet();
    }

    @Override
    public final Object get(Object obj) {
        // A non-String key gives null, the same as an absent key, so callers cannot tell the two
        // apart.
        if (obj instanceof String) {
            return super.get((String) obj);
        }
        return null;
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        // For a non-String key, obj2 comes back unchanged.
        if (obj instanceof String) {
            return super.getOrDefault((String) obj, obj2);
        }
        return obj2;
    }

    @Override
    @NotNull
    public final String getLabel() {
        // Builds a new JSONObject from the current entries on every call, so the text reflects the
        // map at call time.
        String jSONObject = new JSONObject(this).toString();
        Intrinsics.d(jSONObject, decodeString(new int[]{}, ImageFormat.getBitsPerPixel(0) + 41).intern());
        return jSONObject;
    }

    @Override
    public final Set<String> keySet() {
        return super.keySet();
    }

    @Override
    public final Object remove(Object obj) {
        // A non-String key leaves the map unchanged and returns null.
        if (obj instanceof String) {
            return super.remove((String) obj);
        }
        return null;
    }

    @Override
    public final int size() {
        return super.size();
    }

    @Override
    public final Collection<Object> values() {
        return super.values();
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        // Needs a String key and a non-null expected value. A null obj2 returns false even when
        // the key maps to null.
        return obj instanceof String && obj2 != null && super.remove((String) obj, obj2);
    }

    /**
     * Round keys for decodeString; each call clones them.
     */
    private static int[] keyTable = {};

    // Decodes an obfuscated string constant with a 16-round Feistel network.
    static String decodeString(int[] data, int size)
    {
        String str;
        synchronized (BlockCipher2.LOCK) {
            char[] words = new char[4];
            // Each step consumes data[counter] and data[counter + 1] as one block and writes four
            // chars, so c holds two chars per int.
            char[] c = new char[(data.length << 1)];
            int[] tempKeys = keyTable.clone();

            for (BlockCipher2.counter = 0; BlockCipher2.counter < data.length; BlockCipher2.counter += 2) {
                words[0] = (char) (data[BlockCipher2.counter] >> 16);
                words[1] = (char) data[BlockCipher2.counter];
                words[2] = (char) (data[BlockCipher2.counter + 1] >> 16);
                words[3] = (char) data[BlockCipher2.counter + 1];

                BlockCipher2.left = (words[0] << 16) + words[1];
                BlockCipher2.right = (words[2]  << 16) + words[3];
                BlockCipher2.reverse(tempKeys);

                for (int i = 0; i < 16; i++) {
                    BlockCipher2.left ^= tempKeys[i];
                    BlockCipher2.right = BlockCipher2.roundFunction(BlockCipher2.left) ^ BlockCipher2.right;

                    int throwaway = BlockCipher2.left;
                    BlockCipher2.left = BlockCipher2.right;
                    BlockCipher2.right = throwaway;
                }

                int throwaway = BlockCipher2.left;
                BlockCipher2.left = BlockCipher2.right;
                BlockCipher2.right = throwaway;

                // Reads tempKeys[16] and [17], so the copy needs 18 entries whenever data is
                // non-empty.
                BlockCipher2.right ^= tempKeys[16];
                BlockCipher2.left ^= tempKeys[17];

                int[] output = new int[2];

                output[0] = BlockCipher2.left;
                output[1] = BlockCipher2.right;

                words[0] = (char) (BlockCipher2.left >>> 16);
                words[1] = (char) BlockCipher2.left;
                words[2] = (char) (BlockCipher2.right >>> 16);
                words[3] = (char) BlockCipher2.right;

                BlockCipher2.reverse(tempKeys);

                c[BlockCipher2.counter << 1] = words[0];
                c[(BlockCipher2.counter << 1) + 1] = words[1];
                c[(BlockCipher2.counter << 1) + 2] = words[2];
                c[(BlockCipher2.counter << 1) + 3] = words[3];
            }
            // size cuts off the unused tail of the last block.
            str = new String(c, 0, size);
        }
        return str;
    }

}
