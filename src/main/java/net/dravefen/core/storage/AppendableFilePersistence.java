/*
 * Stores records in an appendable file by serializing each one to bytes and writing it followed by
 * one delimiter byte. Reading loads the whole file, splits it at every delimiter byte and
 * deserializes each segment in order. The file and serializer are fixed at construction and shared
 * by every method, and appending a list just appends its elements one by one. Delete and size
 * queries tolerate a missing file, while read throws FileNotFoundException for one.
 */
package net.dravefen.core.storage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dravefen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.io.IAppendableFile;
import net.dravefen.core.log.ILogger;
import net.dravefen.core.log.Logger;
import net.dravefen.core.util.ISerialize;
import net.dravefen.core.util.SerializeException;

public class AppendableFilePersistence<T> implements IAppendablePersistence<T> {

    /**
     * Subtracted from every char in decodeString after the offset is added.
     */
    private static final int CHAR_SHIFT = 16;

    protected static final ILogger logger = new Logger();
    /**
     * Append writes this as its low byte and read compares it against every byte, so serialized
     * records must never contain this byte or they will be split apart on read.
     */
    protected final char delimeter;
    protected IAppendableFile file;
    protected ISerialize<T> serializer;

    public AppendableFilePersistence(IAppendableFile file,
                                    ISerialize<T> serializer,
                                    char delimeter) {
        // The delimiter is not checked; only the two references are.
        if (file == null || serializer == null) {
            throw new NullPointerException(decodeString("", 5, true, 21, 109).intern());
        }

        this.file = file;
        this.serializer = serializer;
        this.delimeter = delimeter;

    }

    @Override
    public void append(List<T> datas) throws SerializeException, IOException {
        decodeString("", 11, false, 13, 90).intern();
        file.filePath();
        if (datas == null) {
            throw new NullPointerException(decodeString("", 7, true, 24, 108).intern());
        }
        // Each element is written as it comes, so a failure partway leaves the earlier elements
        // already in the file.
        for (int i = 0; i < datas.size(); i++) {
            append(datas.get(i));
        }
    }

    @Override
    public void append(T data) throws SerializeException, IOException {
        decodeString("", 11, false, 13, 90).intern();
        file.filePath();
        if (data == null) {
            throw new NullPointerException(decodeString("", 7, true, 24, 108).intern());
        }
        // A null byte array from the serializer means nothing is written for this record, with no
        // error.
        byte[] bytes = serializer.toBytes(data);
        if (bytes != null) {
            file.append(bytes, (byte) delimeter);
        }
    }

    @Override
    public List<T> read() throws FileNotFoundException, SerializeException {
        List<T> datas = new ArrayList<T>();
        decodeString("", 1, false, 11, 84).intern();
        file.filePath();

        if (!file.exists()) {
            throw new FileNotFoundException(decodeString("", 2, false, 30, 100).intern() + file.filePath());
        }

        byte[] all = file.readBytes();
        // A null result is passed on as null rather than an empty list, so callers must handle
        // both null and an empty list.
        if (all == null) {
            decodeString("", 2, true, 26, 96).intern();
            file.filePath();
            return null;
        }
        // With bytes a b D c D, where D is the delimiter, i=2 yields a b and sets last to 3, and
        // i=4 yields c. Any bytes after the final delimiter are never returned, and an empty file
        // gives an empty list.
        int last = 0;
        for (int i = 0; i < all.length; i++) {
            if (all[i] == delimeter) {
                byte[] bytes = Arrays.copyOfRange(all, last, i);
                datas.add(serializer.fromBytes(bytes));
                last = i + 1;
            }
        }
        return datas;
    }

    @Override
    public void delete() {
        // A missing file makes delete a no-op.
        if (!file.exists()) {
            return;
        }
        try {
            decodeString("", 11, false, 25, 106).intern();
            file.filePath();
            file.deleteFile();
        } catch (IOException e) {
            // The IOException is handed to CaughtExceptionManager instead of being rethrown, so
            // callers never see a failed delete.
            CaughtExceptionManager.handleException(e);
            decodeString("", 22, false, 29, 103).intern();
            file.filePath();
        }
    }

    @Override
    public long lastSavedTimestamp() {
        // Unlike getFileSize, this delegates straight to the file with no existence check.
        return file.lastModified();
    }

    @Override
    public long getFileSize() {
        if (file != null && file.exists()) {
            return file.getFileSize();
        }
        // Returns 0 both for a missing file and for a null file reference.
        return 0;
    }

    // Decodes an obfuscated string constant: shifts each char, rotates by `rotation`, optionally reverses.
    private static String decodeString(String encoded, int rotation, boolean reverse, int length, int offset) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (source[i] + offset);
            shifted[i] -= CHAR_SHIFT;
        }
        // Rotates left by rotation: with length 5 and rotation 2, the chars a b c d e become c d e
        // a b.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            int rest = length - rotation;
            System.arraycopy(copy, 0, shifted, rest, rotation);
            System.arraycopy(copy, rotation, shifted, 0, rest);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = shifted[length - i - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }
}
