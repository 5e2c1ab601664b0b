package com.jalverel.cleandroid;

public class AppSize {
    public long cacheSize;
    public long dataSize;
    public long codeSize;
    public long totalSize;

    /**
     * @param cacheSize : cache size
     * @param dataSize  : data size
     * @param codeSize  : app size
     */
    public AppSize(long cacheSize, long dataSize, long codeSize) {
        this.cacheSize = cacheSize;
        this.dataSize = dataSize;
        this.codeSize = codeSize;
        // Sum of the three sizes; it is computed once here and not updated if a field changes
        // later. Example: 2, 3 and 5 give 10.
        totalSize = cacheSize + dataSize + codeSize;
    }
}
