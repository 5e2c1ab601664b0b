/*
 * Serves EventInfo entries for a page key: each key maps to a map of entries by id, kept in a
 * bounded LRU cache and filled from the PageSource on a miss. loadPage looks up the key's map and
 * builds it from source.getEvents if it is absent or empty. It caches only non-empty maps, then
 * returns the entry for the requested id or the one stored under -1. Exceptions are passed to
 * ErrorLogger and logger.onPause, and the result is then null. The static counters cursor and
 * currentKey are shared by every instance and updated on each call without synchronization.
 */
package com.jalverel.cleandroid;

import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PageCache {

    /**
     * Gets onClear after most steps of a lookup and onPause when a lookup fails.
     */
    private final Listener logger;
    public PageSource source;
    private LruCache<String, Map<Integer, EventInfo>> cache;

    public PageCache(PageSource source) {
        logger = new DefaultChecker(PageCache.class.getSimpleName());
        this.source = source;
        // LruCache with the default sizeOf counts entries, so at most 20 page keys stay cached and
        // the least recently used key is evicted first.
        cache = new LruCache<>(20);
    }

    // Returns the entry stored under the given id, falling back to the entry stored under -1.
    public final EventInfo loadPage(String data, int id) {
        // With the initial currentKey of 0, step is 11 and cursor becomes 11. Step is odd, so the
        // lookup goes on; an even step throws into the catch block, which returns null.
        int step = currentKey + 11;
        cursor = step % 128;
        try {
            if (step % 2 == 0) {
                cache.get(data);
                throw null;
            }
            Map<Integer, EventInfo> map = cache.get(data);
            if (map != null) {
                float minVolume = AudioTrack.getMinVolume();
                decode("", minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1).intern();
                logger.onClear();
            } else {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                decryptString(null, 128 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), null, "").intern();
                logger.onClear();
            }
            // A cached map is reused only when it has entries; otherwise it is rebuilt from the
            // source.
            if (map != null && map.size() != 0) {
                decode("", ViewConfiguration.getMaximumDrawingCacheSize() >> 24).intern();
                logger.onClear();
            } else {
                map = new HashMap<>();
                // A null or empty list leaves map null, so nothing is cached and the next call
                // asks the source again.
                List<EventInfo> b = source.getEvents(data);
                if (b != null) {
                    decryptString(null, 126 - MotionEvent.axisFromString(""), null, "").intern();
                    logger.onClear();
                    if (b.size() > 0) {
                        // Continuing the trace, cursor 11 gives iterationStep 76, which is even,
                        // so iteration proceeds and currentKey becomes 76.
                        int iterationStep = cursor + 65;
                        currentKey = iterationStep % 128;
                        if (iterationStep % 2 != 0) {
                            b.iterator();
                            throw null;
                        }
                        Iterator<EventInfo> iterator = b.iterator();
                        while (iterator.hasNext()) {
                            int entryStep = cursor + 33;
                            currentKey = entryStep % 128;
                            EventInfo a = iterator.next();
                            decode("", ViewConfiguration.getPressedStateDuration() >> 16).intern();
                            (new Object[1])[0] = a.id;
                            logger.onClear();
                            // Events sharing an id overwrite each other, so the last one in list
                            // order wins.
                            map.put(a.id, a);
                        }
                        decryptString(null, ExpandableListView.getPackedPositionType(0L) + 127, null, "").intern();
                        (new Object[1])[0] = map.toString();
                        logger.onClear();
                    } else {
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                        decode("", complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1).intern();
                        logger.onClear();
                        map = null;
                    }
                } else {
                    decode("", Drawable.resolveOpacity(0, 0)).intern();
                    logger.onClear();
                    map = null;
                }
                if (map != null) {
                    decryptString(null, 126 - ImageFormat.getBitsPerPixel(0), null, "").intern();
                    logger.onClear();
                } else {
                    decryptString(null, 127 - TextUtils.getTrimmedLength(""), null, "").intern();
                    logger.onClear();
                }
                if (map == null) {
                    decode("", ViewConfiguration.getDoubleTapTimeout() >> 16).intern();
                    logger.onClear();
                    return null;
                }
                // Only a non-empty map built from the source reaches this point, so every map in
                // the cache has at least one entry.
                cache.put(data, map);
            }
            decryptString(null, TextUtils.getCapsMode("", 0, 0) + 127, null, "").intern();
            logger.onClear();
            decode("", TextUtils.getOffsetBefore("", 0)).intern();
            logger.onClear();
            EventInfo o;
            // An id of -1 and an id missing from the map both resolve to the entry under -1. If
            // that entry is also missing, the result is null.
            if (id != -1 && map.containsKey(id)) {
                o = map.get(id);
            } else {
                o = map.get(-1);
            }
            if (o == null) {
                decode("", MotionEvent.axisFromString("") + 1).intern();
                logger.onClear();
            } else {
                decode("", ExpandableListView.getPackedPositionType(0L)).intern();
                logger.onClear();
                int doneStep = currentKey + 113;
                cursor = doneStep % 128;
            }
            return o;
        } catch (Exception ex) {
            // Any exception, including one from source.getEvents, ends here. Callers see the same
            // null as for a page with no events.
            ErrorLogger.INSTANCE.logError(ex);
            logger.onPause();
            return null;
        }
    }

    /**
     * Permutes the input characters with the static xorKey. It then XORs each character from index
     * 4 onward with one of the first four characters and with its index past 4 times xorKey, and
     * returns everything after those first four characters.
     */
    private static String decode(String name, int varNum) {
        char[] nameInChars = name == null ? null : name.toCharArray();
        // StringDecoder.offset and keyIndex are shared static fields used as loop variables, so
        // the whole loop must hold StringDecoder.lock.
        synchronized (StringDecoder.lock) {
            char[] deobfuscatedNameInChars = StringDecoder.permute(xorKey, nameInChars, varNum);
            for (StringDecoder.offset = 4; StringDecoder.offset < deobfuscatedNameInChars.length; StringDecoder.offset++) {
                StringDecoder.keyIndex = StringDecoder.offset - 4;
                deobfuscatedNameInChars[StringDecoder.offset] = (char) (deobfuscatedNameInChars[StringDecoder.offset] ^ deobfuscatedNameInChars[StringDecoder.offset % 4] ^ StringDecoder.keyIndex * xorKey);
            }
            return new String(deobfuscatedNameInChars, 4, deobfuscatedNameInChars.length - 4);
        }
    }

    /**
     * Step counters advanced by loadPage; each update keeps them in 0..127 by taking the value
     * modulo 128.
     */
    private static int cursor = 1, currentKey = 0;
    private static boolean useAltSource = true;
    private static boolean useRawBytes = true;
    private static long xorKey = -8737147924709577012L;
    private static int xorShift = 179;
    private static char[] charTable = {};

    /**
     * Builds a string from one of three sources chosen by the static flags. Each source is read in
     * reverse, shifted by varNum, looked up in charTable, and reduced by xorShift. The text bytes
     * add varNum, while the key characters and replacement ints subtract it.
     */
    private static String decryptString(int[] replacements, int varNum, String keyStr, String text) {
        try {
            byte[] textInBytes = text == null ? null : text.getBytes("");
            char[] keyInChars = keyStr == null ? null : keyStr.toCharArray();
            // SharedCounters.total and count serve as the loop bounds and indices for all three
            // branches, so they are only touched under SharedCounters.LOCK.
            synchronized (SharedCounters.LOCK) {
                char[] mappingTable = charTable;
                int filterMask = xorShift;
                char[] output;
                if (useRawBytes) {
                    output = new char[SharedCounters.total = textInBytes.length];
                    for (SharedCounters.count = 0; SharedCounters.count < SharedCounters.total; SharedCounters.count++)
                        output[SharedCounters.count] = (char) (mappingTable[textInBytes[SharedCounters.total - 1 - SharedCounters.count] + varNum] - filterMask);
                    return new String(output);
                }
                if (useAltSource) {
                    output = new char[SharedCounters.total = keyInChars.length];
                    for (SharedCounters.count = 0; SharedCounters.count < SharedCounters.total; SharedCounters.count++)
                        output[SharedCounters.count] = (char) (mappingTable[keyInChars[SharedCounters.total - 1 - SharedCounters.count] - varNum] - filterMask);
                    return new String(output);
                }
                output = new char[SharedCounters.total = replacements.length];
                for (SharedCounters.count = 0; SharedCounters.count < SharedCounters.total; SharedCounters.count++)
                    output[SharedCounters.count] = (char) (mappingTable[replacements[SharedCounters.total - 1 - SharedCounters.count] - varNum] - filterMask);
                return new String(output);
            }
        } catch (Throwable thrown) {
            // The throw keyword lets the compiler treat this path as ending, while sneakyThrow
            // raises the original throwable unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable propagates with its own type and is
        // not wrapped.
        throw (T) thrown;
    }
}
