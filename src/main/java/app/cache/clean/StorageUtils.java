/*
 * Walks external storage depth-first, asking JunkNameRegistry about each file and gathering the
 * matches into one JunkResult, deleting them on the way when asked. It also turns file-system
 * block counts into total and free bytes for the internal and external volumes, and formats byte
 * counts for display.
 */
package app.cache.clean;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import app.cache.model.JunkResult;
import app.cache.model.StorageInfo;

import java.io.File;

/**
 * External storage's junk files, the storage volumes' sizes and sizes as text.
 */
public class StorageUtils {

    /**
     * Finds the junk files on external storage (see JunkNameRegistry) and adds up their size;
     * with delete, deletes them too. An unmounted storage gives an empty result.
     */
    public static JunkResult scanExternalStorage(boolean delete) {
        JunkResult result = new JunkResult();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The walk starts with an empty prefix, so paths reach the registry relative to the
            // storage root, e.g. "Download/a.tmp".
            scan(Environment.getExternalStorageDirectory(), "", delete, result);
        }
        return result;
    }

    private static void scan(File dir, String path, boolean delete, JunkResult result) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or an I/O error; only that folder is
        // skipped, not the whole scan.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String relativePath = path + file.getName();
            if (file.isDirectory()) {
                scan(file, relativePath + "/", delete, result);
            } else if (JunkNameRegistry.getInstance().isJunk(relativePath)) {
                // The size is read before any delete, so junkSize counts each junk file found
                // whether or not it is then deleted.
                result.junkSize += file.length();
                result.files.add(file);
                if (delete && !file.delete()) {
                    CleanerLog.log("Not deleted: " + file);
                }
            }
        }
    }

    /** Null when no external storage is mounted. */
    public static StorageInfo getExternalStorageInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return storageInfo(Environment.getExternalStorageDirectory());
    }

    public static StorageInfo getInternalStorageInfo(Context context) {
        return storageInfo(Environment.getDataDirectory());
    }

    private static StorageInfo storageInfo(File path) {
        CompatStatFs stats = new CompatStatFs(path.getAbsolutePath());
        // Both values are block counts times block size, e.g. 500,000 free blocks of 4096 bytes
        // give 2,048,000,000 available bytes.
        return new StorageInfo(stats.getBlockCountLong() * stats.getBlockSizeLong(),
                stats.getAvailableBlocksLong() * stats.getBlockSizeLong());
    }

    public static String formatSize(Context context, long bytes) {
        return Formatter.formatShortFileSize(context, bytes);
    }
}
