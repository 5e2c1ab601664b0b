/*
 * A share target identified by its key. equals and hashCode use only the key and ignore the label
 * and icon, so two items with the same key count as one in sets and maps. The key must be
 * non-null.
 */
package com.jalverel.cleandroid.common;

import android.graphics.drawable.Drawable;

public class ShareItem {
    private String key;
    private String label;
    private Drawable icon;

    public ShareItem(String key, String label, Drawable icon) {
        this.key = key;
        this.label = label;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ShareItem) {
            return key.equals(((ShareItem) obj).getKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
