/*
 * Wraps StatFs for one path, whose figures are read at construction; callers multiply the counts
 * by the block size to get bytes.
 */
package app.cache.clean;

import android.os.StatFs;

/**
 * The block counts and size of a file system, as longs.
 */
public class CompatStatFs {
    private final StatFs statFs;

    public CompatStatFs(String path) {
        statFs = new StatFs(path);
    }

    public long getBlockCountLong() {
        return statFs.getBlockCountLong();
    }

    public long getBlockSizeLong() {
        return statFs.getBlockSizeLong();
    }

    public long getAvailableBlocksLong() {
        return statFs.getAvailableBlocksLong();
    }
}
