/*
 * Keeps a directory of items under a byte capacity, storing each item in a file named after its
 * timestamp and deleting the oldest files whenever a write pushes the total over the limit. put
 * and replace save through writeItem, which uses a persistence object from getPersistence and then
 * trims the folder; remove and peek read through takeItem and readItemFile. A running byte total,
 * currentSize, is computed from the directory at construction and then adjusted on each save and
 * delete rather than recomputed. One lock object guards the keyed put, replace, remove and peek,
 * while the oldest-item variants loop over those calls without holding the lock between steps.
 */
package com.selnofen.core.io;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.ILogger;
import com.selnofen.core.log.Logger;
import com.selnofen.core.storage.IPersistence;
import com.selnofen.core.storage.SecuredFilePersistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class BaseRestrictedFolder<T extends IRestrictedFolderItem> implements IRestrictedFolder<T> {
    public static final long CAPACITY_100B = 100L;
    /**
     * Shifts give binary multiples: 100L << 10 is 102400 bytes and 1L << 30 is 1073741824 bytes.
     */
    public static final long CAPACITY_100KB = 100L << 10;
    public static final long CAPACITY_100MB = 100L << 20;
    public static final long CAPACITY_10KB = 10L << 10;
    public static final long CAPACITY_10MB = 10L << 20;
    public static final long CAPACITY_1GB = 1L << 30;
    public static final long CAPACITY_1KB = 1L << 10;
    public static final long CAPACITY_1MB = 1L << 20;
    private static final byte[] encodedData;
    private static int seedOffset;
    protected static final ILogger logger;
    /**
     * Guards currentSize and the file changes made by put, replace, remove(String) and
     * peek(String); being a Java monitor it is re-entrant, so replace can call remove while
     * holding it.
     */
    private final Object lock;
    private final File directory;
    /**
     * Capacity in bytes after clamping in the constructor, always between 100 and CAPACITY_1GB.
     */
    private final long maxSize;
    /**
     * Sum of file lengths as tracked by this object; only the constructor reads the directory for
     * it, so files changed by other code are not reflected.
     */
    private long currentSize;

    static {
        encodedData = new byte[]{68, 116, 72, -105, 11, 0, -6, 67, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78,
            11, 0, -6, 67, -1, -5, 1, 76, -1, 9, -13, 13, -70, -3, -3, 7, 69, -69, -19, 15, -10, -1, 1, 83, -65, -11,
            -6, 13, 4, -3, -21, 89, -13, 13, -79, -7, 17, -13, 0, 9, 5, -5, -5, 7, -12, 1, -6, 19, -8, -5, -5, 75, -1,
            -5, 1, 76, -1, 9, -13, 13, -87, 14, -3, 7, 69, -87, 22, -18, 83, -78, -1, -5, 84, -87, 5, 9, -11, 0, 15, -9,
            2, -15, 76, -1, -20, 3, 69, -68, -5, -9, 13, 2, -17, 5, -3, -7, 89, -78, 9, -4, -11, 12, 3, -13, 82, -68,
            -11, 10, -14, 83, -78, -1, -5, 84, -69, -19, 15, -10, -1, 1, 83, -78, -1, -3, 82, -73, -11, 84, -67, -12,
            -6, 9, 8, 68, -66, -3, 69, -67, -15, 13, 4, -19, 15, 1, -5, 1, 76, -1, 9, -13, 13, -82, 13, -14, -2, 9, -8,
            11, -5, 7, 71, -75, 6, -20, 63, 26, -5, -78, 5, 9, -11, 15, 36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32,
            -41, -5, -2, 3, 9, -5, 7, 21, -19, -14, -1, 2, 9, 6, -17, 11, -6, 1, -5, 75, -1, 9, -13, 13, -79, 13, -8, 5,
            2, -17, 84, -78, -1, -5, 84, -86, 21, -11, 3, 5, 2, -15, 37, -29, 8, -1, -14, -1, 41, -26, -20, 81, -1, 9,
            -13, 13, -78, -1, 79, -70, -3, -3, 7, -3, 14, -3, 27, -43, 15, -8, 69, -1, 2, -15, 37, -29, 8, -1, -14, -1,
            41, -26, -20, 81, -1, -34, 3, -7, 13, 5, -1, 1, 68, -68, -5, -9, 13, 2, -17, 5, -3, -7, 89, -73, -10, 83,
            -78, -1, -5, 84, -65, 65, -68, -5, -9, 13, 2, -17, 5, -3, -7, 13, -8, -2, -7, 17, 61, -1, 9, -13, 13, -75,
            6, -20, 63, 26, -5, -78, -31, -18, 14, 69, -50, -19, -14, -1, 2, 9, 6, -17, 15, 1, 68, -38, -41, 3, 8, -1,
            -13, 82, -70, -3, -3, 7, -14, 83, -69, -9, 11, -15, -7, 9, -4, 11, -6, 1, 78, -75, 6, -20, -12, 1, -6, 19,
            -8, -5, -5, 75, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 13, -15, 2, 9, 4, -17, 17, 33, -37, -9, 13, 2,
            -17, 5, -3, -7, 38, -22, -17, 21, 61, -1, 2, -15, 46, -35, -3, 7, 31, -44, 3, 2, 41, -37, -10, 8, 67, -1,
            -31, -18, 14, 19, -19, -14, -1, 2, 9, 6, -17, 15, 1, 30, -41, 3, 8, -1, -13, 74, -1, 9, -13, 13, -87, 8, -3,
            7, 2, -5, 7, 71, -68, -5, -9, 13, 2, -17, 5, -3, -7, 63, 26, -5, -78, 13, -15, 2, 9, 4, -17, 17, 33, -37,
            -9, 13, 2, -17, 5, -3, -7, 38, -22, -17, 21, 61, -1, 9, -13, 13, -5, -78, 5, 9, -11, 15, 36, -34, -17, -1,
            20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19, -14, -1, 2, 9, 6, -17, 11, -6, 1, -5, 75,
            -1, 9, -77, 12, -23, 88, -67, 2, -15, 15, -2, -6, -11, -5, 89, -69, -19, 21, -2, 0, 1, -1, 1, 68, -13, 13,
            -82, 13, -8, -2, -7, 13, -5, 7, 71, -79, 3, 8, -1, -14, -1, -23, -14, -1, 15, 1, 68, -68, -5, -9, 13, 2,
            -17, 5, -3, 9, 4, -14, 83, -65, -17, 13, 69, -78, -1, -5, 84, -83, -2, 5, 0, 1, -3, -2, 15, 1, 68, -89, 20,
            -15, 70, -9, -5, -2, 3, 13, 33, -37, -9, 13, 2, -17, 5, -3, -7, 52, -51, 15, -10, -1, 15, -9, 11, -2, 61,
            -1, 13, -8, -2, -7, 17, 61, -1, -5, 1, 76, -1, 9, -13, 13, -79, 13, -8, 5, 2, -17, 84, -78, -1, -5, 84, -86,
            21, -11, 3, 5, 13, -11, 4, 11, -2, -2, 61, -1, 9, -13, 13, -75, 6, -20, 63, 26, -5, -78, 13, -11, 4, 11, -2,
            -2, 61, -1, -5, 1, 76, -1, -5, 5, -11, 11, 8, -11, 3, -17, 25, -19, 11, -6, 1, 27, -18, -12, -4, 16, -9, 11,
            -2, 61, -1, 5, 9, -11, 15, 36, -34, -17, -1, 20, -11, 38, -35, -3, 7, 32, -41, -5, -2, 3, 9, -5, 7, 21, -19,
            -14, -1, 2, 9, 6, -17, 11, -6, 1, -5, 75, -1};
        seedOffset = 41;
        logger = new Logger();
    }

    public BaseRestrictedFolder(String directory, long maxSize) throws IOException {
        this(new File(directory), maxSize);
    }

    public BaseRestrictedFolder(File directory, long maxSize) throws IOException {
        super();
        this.lock = new Object();
        byte seed = (byte) encodedData[5];
        decodeString(seed, (short) (seed | 0x128), (byte) seedOffset);
        directory.getAbsolutePath();
        // Clamps the requested capacity: 10 becomes 100, 0 or a negative value becomes 100, and 5L
        // << 30 becomes 1L << 30.
        this.maxSize = Math.min(Math.max(maxSize, 100L), CAPACITY_1GB);
        this.directory = directory;
        decodeString((byte) (seedOffset - 2), (short) -encodedData[550], (byte) encodedData[66]);
        // directory must be assigned before this call; the check also rejects a path that exists
        // as a regular file before any size is computed.
        this.ensureDirectory();
        this.currentSize = BaseRestrictedFolder.computeFolderSize(this.directory);
    }

    private void ensureDirectory() throws IOException {
        decodeString((byte) -encodedData[198], 108, (byte) encodedData[209]);
        // A missing directory is created with its parents; a failed mkdirs gives IOException, and
        // an existing non-directory gives IllegalArgumentException.
        if (!this.directory.exists()) {
            if (!this.directory.mkdirs()) {
                throw new IOException(decodeString((byte) -encodedData[86], 632, (byte) 56));
            }
        } else if (!this.directory.isDirectory()) {
            throw new IllegalArgumentException(decodeString((byte) encodedData[80], 448, (byte) encodedData[201]));
        }
    }

    /**
     * Sums the lengths of the directory's entries; when listFiles returns null the size is 0.
     */
    private static long computeFolderSize(File directory) {
        decodeString((byte) 48, 334, (byte) -encodedData[86]);
        long size = 0L;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // The folder is expected to hold item files only
                if (!file.isFile()) {
                    throw new IllegalStateException(decodeString((byte) encodedData[120], 148, (byte) encodedData[191]));
                }
                size += file.length();
            }
        }
        decodeString((byte) 48, 251, (byte) -encodedData[550]);
        return size;
    }

    /**
     * Returns the key, the item's timestamp as a decimal string, or null when the item is invalid
     * or the write fails.
     */
    @Override
    public String put(T item) {
        String key = null;
        decodeString((byte) encodedData[425], (short) encodedData[268], (byte) encodedData[5]);
        synchronized (this.lock) {
            if (!item.isValid()) {
                decodeString((byte) encodedData[425], (short) encodedData[26], (byte) encodedData[66]);
            } else {
                String name = String.valueOf(item.getItemTimestamp());
                File file = new File(this.directory, name);
                // Two items with the same timestamp share one file, so the old file's length is
                // subtracted before it is overwritten to keep it from being counted twice.
                if (file.exists()) {
                    decodeString((byte) encodedData[425], 711, (byte) -encodedData[198]);
                    this.currentSize -= file.length();
                }
                if (this.writeItem(item, file)) {
                    decodeString((byte) encodedData[425], 572, (byte) encodedData[195]);
                    key = name;
                } else {
                    decodeString((byte) encodedData[425], 663, (byte) -encodedData[550]);
                }
            }
        }
        return key;
    }

    /**
     * Rechecks validity because replace calls this without checking; returns true only if the
     * written file still exists after trimming.
     */
    private boolean writeItem(T item, File file) {
        decodeString((byte) (encodedData[641] + 1), (short) encodedData[5], (byte) encodedData[201]);
        if (!item.isValid()) {
            decodeString((byte) (encodedData[641] + 1), 548, (byte) -encodedData[642]);
            return false;
        }

        IPersistence<T> persistence = this.getPersistence(file.getAbsolutePath());
        try {
            persistence.save(item);
        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            decodeString((byte) encodedData[425], (short) encodedData[268], (byte) encodedData[5]);
            return false;
        }

        // Adds the length as found on disk after the save, so it counts whatever bytes the
        // persistence layer actually wrote.
        this.currentSize += file.length();
        File oldestFile = this.getOldestFile();
        // Drop the oldest files until the folder fits its capacity again
        while (this.currentSize > this.maxSize) {
            // If the oldest file was the one just written, it has been deleted by the previous
            // pass and the write counts as failed.
            if (!file.exists()) {
                return false;
            }
            decodeString((byte) (encodedData[641] + 1), 224, (byte) encodedData[2]);
            this.currentSize -= oldestFile.length();
            oldestFile.delete();
            oldestFile = this.getOldestFile();
        }
        return file.exists();
    }

    @Override
    public String replace(T item, String key) throws FileNotFoundException {
        decodeString((byte) 48, 53, (byte) encodedData[80]);
        synchronized (this.lock) {
            File file = new File(this.directory, key);
            if (!file.exists()) {
                throw new FileNotFoundException();
            }

            this.currentSize -= file.length();
            // On failure the length now on disk is added back, and then remove deletes the entry
            // if it can still be read, so null is returned and no stale key is kept.
            if (!this.writeItem(item, file)) {
                this.currentSize += file.length();
                this.remove(key);
                key = null;
            }
        }
        return key;
    }

    @Override  // com.selnofen.core.io.IRestrictedFolder
    public String replace(T item) throws FileNotFoundException {
        decodeString((byte) 48, (short) -encodedData[198], (byte) encodedData[47]);
        // Uses the item's timestamp as the key, so it throws when nothing is stored for that
        // timestamp.
        return this.replace(item, String.valueOf(item.getItemTimestamp()));
    }

    @Override
    public T remove(String key) {
        decodeString((byte) 48, 412, (byte) encodedData[11]);
        synchronized (this.lock) {
            // The file is deleted only if it reads successfully; when the read gives null the file
            // stays and null is returned.
            return this.takeItem(new File(this.directory, key), true);
        }
    }

    @Override  // com.selnofen.core.io.IRestrictedFolder
    public T remove(T item) {
        decodeString((byte) 48, (short) encodedData[42], (byte) encodedData[104]);
        return this.remove(String.valueOf(item.getItemTimestamp()));
    }

    @Override  // com.selnofen.core.io.IRestrictedFolder
    public T remove() {
        decodeString((byte) 48, (short) encodedData[42], (byte) encodedData[104]);
        // Returns null for an empty folder, and also when the oldest file cannot be read.
        String oldestKey = this.getOldestKey();
        if (oldestKey == null) {
            return null;
        }

        T item = this.remove(oldestKey);
        // Invalid items are discarded until a valid one is removed
        while (item != null && !item.isValid()) {
            oldestKey = this.getOldestKey();
            if (oldestKey == null) {
                return null;
            }
            item = this.remove(oldestKey);
        }
        return item;
    }

    @Override
    public boolean contains(String key) {
        byte seed = (byte) encodedData[408];
        decodeString(seed, (short) (seed | 0x140), (byte) encodedData[38]);
        // Checks only that the file exists, not whether it can be read or holds a valid item.
        return new File(this.directory, key).exists();
    }

    @Override  // com.selnofen.core.io.IRestrictedFolder
    public boolean contains(T item) {
        decodeString((byte) encodedData[408], 672, (byte) encodedData[59]);
        return this.contains(String.valueOf(item.getItemTimestamp()));
    }

    @Override
    public String getOldestKey() {
        decodeString((byte) encodedData[244], 461, (byte) encodedData[9]);
        // Returns the numerically smallest file name, or null when the directory is empty or
        // cannot be listed.
        File file = this.getOldestFile();
        String name;
        if (file != null) {
            name = file.getName();
        } else {
            byte seed = (byte) encodedData[244];
            decodeString(seed, (short) (seed | 0x1c8), (byte) encodedData[66]);
            name = null;
        }
        return name;
    }

    @Override
    public String getOldestValidKey() {
        decodeString((byte) encodedData[244], 461, (byte) encodedData[9]);
        File file = this.getOldestFile();
        // Reads without deleting first, so a valid oldest item stays in place.
        T item = this.takeItem(file, false);
        // Invalid items are deleted until a valid or unreadable one is found
        while (file != null && item != null && !item.isValid()) {
            this.takeItem(file, true);
            file = this.getOldestFile();
            item = this.takeItem(file, false);
        }

        if (file == null) {
            byte seed = (byte) encodedData[244];
            decodeString(seed, (short) (seed | 0x1c8), (byte) encodedData[66]);
            return null;
        }
        return file.getName();
    }

    @Override  // com.selnofen.core.io.IRestrictedFolder
    public T peek(String key) {
        decodeString((byte) encodedData[425], 731, (byte) encodedData[4]);
        synchronized (this.lock) {
            // Reads the item while leaving its file and currentSize unchanged.
            return this.takeItem(new File(this.directory, key), false);
        }
    }

    @Override  // com.selnofen.core.io.IRestrictedFolder
    public T peek() {
        decodeString((byte) encodedData[425], 716, (byte) encodedData[25]);
        String oldestKey = this.getOldestKey();
        if (oldestKey == null) {
            return null;
        }

        // Unlike peek(String), this deletes invalid oldest items, so it can shrink the folder.
        T item = this.peek(oldestKey);
        // Invalid items are removed until a valid one is found
        while (item != null && !item.isValid()) {
            this.remove(oldestKey);
            oldestKey = this.getOldestKey();
            if (oldestKey == null) {
                return null;
            }
            item = this.peek(oldestKey);
        }
        return item;
    }

    /**
     * Returns null for a null file; when delete is true, the length is subtracted before deleting
     * because a deleted file reports length 0.
     */
    private T takeItem(File file, boolean delete) {
        decodeString((byte) encodedData[244], 636, (byte) encodedData[5]);
        if (file == null) {
            return null;
        }

        T item = this.readItemFile(file);
        if (item != null && delete) {
            this.currentSize -= file.length();
            file.delete();
        }
        return item;
    }

    /**
     * Subclasses may override this to change how item files are saved and read; the default passes
     * the path and a string built by decodeString.
     */
    protected IPersistence<T> getPersistence(String fileName) {
        byte seed = (byte) encodedData[5];
        return new SecuredFilePersistence<>(fileName, decodeString(seed, (short) (seed | 0x18b), (byte) encodedData[197]));
    }

    private File getOldestFile() {
        decodeString((byte) encodedData[244], 312, (byte) encodedData[120]);
        // listFiles gives null for an unreadable or missing directory, treated like an empty one.
        File[] files = this.directory.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        ArrayList<File> sorted = new ArrayList<>(Arrays.asList(files));
        // Item files are named after their timestamps, so the smallest name is the oldest
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public final int compare(File file, File other) {
                return Long.valueOf(file.getName()).compareTo(Long.valueOf(other.getName()));
            }
        });
        return sorted.get(0);
    }

    private T readItemFile(File file) {
        decodeString((byte) (seedOffset + 1), 470, (byte) encodedData[59]);
        IPersistence<T> persistence = this.getPersistence(file.getAbsolutePath());
        T item;
        try {
            // A FileNotFoundException is handed to CaughtExceptionManager and the item is treated
            // as absent (null).
            item = persistence.read();
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decodeString((byte) (seedOffset + 1), 470, (byte) encodedData[59]);
            item = null;
        }
        return item;
    }

    // Builds a string from the encoded table: a start value followed by successive differences.
    private static String decodeString(byte seed1, int index, byte seed2) {
        byte[] encodedString = encodedData;
        // The result has seed2 + 5 bytes, so seed2 must be at least -4; for example seed2 = 1
        // yields 6 bytes.
        int size = seed2 + 5;
        byte[] decodedString = new byte[size];
        // The first byte is seed1 + 66, and the table is read from position 735 - index onward, so
        // index 735 starts at position 0.
        int value = seed1 + 66;
        int pos = 0;
        int length = 735 - index;
        while (true) {
            decodedString[pos] = (byte) value;
            if (++pos == size) {
                break;
            }

            byte em = encodedString[length];
            // Each later byte is the previous value minus the next table byte; the cast to byte
            // wraps any value outside -128..127.
            value -= em;
            ++length;
        }

        // The hibyte 0 constructor maps each byte to the char with the same low 8 bits, and intern
        // returns the shared instance for equal strings.
        return new String(decodedString, 0).intern();
    }
}
