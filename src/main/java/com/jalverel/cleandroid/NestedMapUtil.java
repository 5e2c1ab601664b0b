/*
 * Stores, reads and removes values in a two-level map, where the value at outer is itself a Map
 * keyed by inner. Each method does nothing, or returns null, when map or inner is null. putNested
 * also ignores a null value and creates the inner map on first use.
 */
package com.jalverel.cleandroid;

import java.util.HashMap;
import java.util.Map;

// Helpers for maps whose values are inner maps, addressed by an outer key.
public class NestedMapUtil {
    static {
        // Builds a DefaultChecker named after this class once, at class load; the instance is not
        // kept.
        new DefaultChecker(NestedMapUtil.class.getSimpleName());
    }


    public static void putNested(Map map, String outer, Object inner, Object object) {
        if (map != null && inner != null && object != null) {
            Map item;
            if (map.containsKey(outer)) {
                item = (Map) map.get(outer);
            } else {
                item = new HashMap();
            }

            item.put(inner, object);
            // Writing item back matters only for a newly created inner map; an existing one is
            // re-stored as the same reference.
            map.put(outer, item);
        }
    }

    public static Object getNested(Map map, String outer, Object inner) {

        Object result = null;
        if (map != null && inner != null && map.containsKey(outer)) {
            // A missing inner key and a key mapped to null both give null.
            if (((Map) map.get(outer)).containsKey(inner)) {
                return ((Map) map.get(outer)).get(inner);
            }

        }

        return result;
    }

    public static void removeNested(Map map, String outer, Object inner) {
        // An absent outer key does nothing, and an inner map left empty stays in place.
        if (map != null && inner != null && map.containsKey(outer))
            ((Map) map.get(outer)).remove(inner);
    }


}
