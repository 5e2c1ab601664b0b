/*
 * Immutable pair of byte counts for one volume, as StorageUtils computes them from block counts.
 */
package app.cache.model;

/**
 * A storage volume's total and available bytes.
 */
public class StorageInfo {
    public final long totalBytes;
    public final long availableBytes;

    public StorageInfo(long totalBytes, long availableBytes) {
        this.totalBytes = totalBytes;
        this.availableBytes = availableBytes;
    }
}
