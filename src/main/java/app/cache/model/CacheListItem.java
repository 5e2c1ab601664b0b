/*
 * Immutable value for one app in the cache scan list; every field is set once in the constructor
 * and only read afterwards.
 */
package app.cache.model;

import android.graphics.drawable.Drawable;

/**
 * An app whose cache the cleaner scan found: its package, label, icon and cache size in bytes.
 */
public class CacheListItem {
    private final String packageName;
    private final String appName;
    private final Drawable icon;
    /**
     * Bytes, held as a long so large caches do not overflow.
     */
    private final long cacheSize;

    public CacheListItem(String packageName, String appName, Drawable icon, long cacheSize) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
