/*
 * Turns a Record and its list of PackageRecord entries into a plain map for export. toMap starts
 * from the record's own values map and builds one HashMap per item holding its package name,
 * status code and label under decoded keys. It then stores that list under one more decoded key.
 * decodeWords runs a 16-round Feistel decode over pairs of ints while holding CipherState2.LOCK,
 * because it works through that class's shared static fields.
 */
package com.jalverel.cleandroid;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.view.View;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import k.d.a.d_2;

@TargetApi(21)
public final class ResultExporter implements Serializable {

    private static int sequence;
    private static int sequenceState = 1;
    private static int[] keyWords = {};
    private final Record source;
    /**
     * Callers fill this list; toMap reads it in insertion order.
     */
    public final List<PackageRecord> items;

    public ResultExporter(@d_2 Record record) {
        h.d1.x.L.f(record, decodeWords(new int[]{}, 7 - Color.red(0)).intern());
        // The record is stored by reference, so toMap writes into the record's own values map.
        this.source = record;
        this.items = new LinkedList<>();
    }

    /**
     * Each pair of ints carries one 64-bit block as four 16-bit halves, giving four chars per
     * pair; the result is cut to the first i chars.
     */
    public static String decodeWords(int[] iArr, int i) {
        String str;
        Object obj = CipherState2.LOCK;
        synchronized (obj) {
            char[] cArr = new char[4];
            // Two chars are produced per input int. The input length must be even, since each step
            // also reads counter + 1.
            char[] cArr2 = new char[(iArr.length << 1)];
            // Working on a copy lets the two reversals per block leave keyWords unchanged.
            int[] clone = keyWords.clone();
            CipherState2.counter = 0;
            while (CipherState2.counter < iArr.length) {
                cArr[0] = (char) (iArr[CipherState2.counter] >> 16);
                cArr[1] = (char) iArr[CipherState2.counter];
                cArr[2] = (char) (iArr[CipherState2.counter + 1] >> 16);
                cArr[3] = (char) iArr[CipherState2.counter + 1];
                CipherState2.left = (cArr[0] << 16) + cArr[1];
                CipherState2.right = (cArr[2] << 16) + cArr[3];
                // Reversing the schedule runs the rounds with the key words in reverse order. It
                // is reversed again after the block, so every block starts from the same order.
                CipherState2.reverse(clone);
                // Each round XORs left with a key word, mixes the round function of left into
                // right, then swaps the halves.
                for (int i3 = 0; i3 < 16; i3++) {
                    CipherState2.left ^= clone[i3];
                    CipherState2.right = CipherState2.roundFunction(CipherState2.left) ^ CipherState2.right;
                    int tmp = CipherState2.left;
                    CipherState2.left = CipherState2.right;
                    CipherState2.right = tmp;
                }
                // This undoes the final swap and applies key words 16 and 17, so the schedule
                // needs at least 18 entries.
                int last = CipherState2.left;
                CipherState2.left = CipherState2.right;
                CipherState2.right = last ^ clone[16];
                CipherState2.left ^= clone[17];
                cArr[0] = (char) (CipherState2.left >>> 16);
                cArr[1] = (char) CipherState2.left;
                cArr[2] = (char) (CipherState2.right >>> 16);
                cArr[3] = (char) CipherState2.right;
                CipherState2.reverse(clone);
                cArr2[CipherState2.counter << 1] = cArr[0];
                cArr2[(CipherState2.counter << 1) + 1] = cArr[1];
                cArr2[(CipherState2.counter << 1) + 2] = cArr[2];
                cArr2[(CipherState2.counter << 1) + 3] = cArr[3];
                CipherState2.counter += 2;
            }
            // Only the first i chars are kept, which drops any padding in the last block.
            str = new String(cArr2, 0, i);
        }
        return str;
    }

    @d_2
    public final Map<String, Object> toMap() {
        // Entries are added to the map returned by source.values(), and that same map is returned.
        Map<String, Object> values = source.values();
        AbstractCollection arrayList = new ArrayList<>(items.size());
        Iterator<PackageRecord> iterator = items.iterator();
        int i = sequenceState + 19;
        sequence = i % 128;
        while (iterator.hasNext()) {
            PackageRecord next = iterator.next();
            Map hashMap = new HashMap<>();
            hashMap.put(PackageRecord.decodeString(true, new int[]{}, "").intern(), next.packageName);
            String intern = PackageRecord.decodeString(false, new int[]{}, "").intern();
            PackageRecord.Status status = next.status;
            if (status == null) {
                int i2 = sequenceState + 119;
                sequence = i2 % 128;
                if (i2 % 2 != 0) {
                    h.d1.x.L.f();
                    throw null;
                }
                h.d1.x.L.f();
            }
            // status.code needs a non-null status, which is why the null case is handled first.
            hashMap.put(intern, status.code);
            String intern2 = PackageRecord.decodeString(true, new int[]{}, "").intern();
            String label = next.label;
            if (label == null) {
                h.d1.x.L.f();
                int i3 = sequence + 37;
                sequenceState = i3 % 128;
            }
            hashMap.put(intern2, label);
            // One map is added per item, in list order.
            arrayList.add(hashMap);
        }
        // The per-item list is added to the record's values under its own key.
        values.put(decodeWords(new int[]{}, View.MeasureSpec.getSize(0) + 6).intern(), arrayList);
        return values;
    }
}
