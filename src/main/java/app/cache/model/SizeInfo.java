/*
 * Mutable totals of a scan, filled field by field after the no-argument constructor or all at once
 * through the other.
 */
package app.cache.model;

/**
 * Sizes in bytes found by a cleaner scan: the apps' internal caches (appSize), the system apps'
 * share of them (dataSize), the external caches (cacheSize) and the junk files on external storage.
 */
public class SizeInfo {
    public long appSize;
    public long dataSize;
    public long cacheSize;
    public long junkSize;

    public SizeInfo() {
    }

    public SizeInfo(long appSize, long dataSize, long cacheSize, long junkSize) {
        this.appSize = appSize;
        this.dataSize = dataSize;
        this.cacheSize = cacheSize;
        this.junkSize = junkSize;
    }

    /** All that a clean frees: internal and external caches and the junk (dataSize is part of appSize). */
    public long getTotalCache() {
        // dataSize is left out so system caches are not counted twice, e.g. appSize 100, cacheSize
        // 20 and junkSize 5 give 125 whatever dataSize is.
        return appSize + cacheSize + junkSize;
    }
}
