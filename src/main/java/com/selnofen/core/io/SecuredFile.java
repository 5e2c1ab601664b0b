/*
 * Reads and writes one file whose contents pass through a SecureUtility built from the key given
 * at construction: the save methods encrypt text or a byte range before writing it, and read or
 * readBytes load the whole file and decrypt it. The path is fixed per instance, and each file
 * operation builds a new File from it, so no stream stays open between calls. I/O failures in the
 * two readers go to CaughtExceptionManager and yield null, while the save methods and deleteFile
 * pass failures to the caller. Texts such as exception messages come from a static byte table
 * through decodeString.
 */
package com.selnofen.core.io;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.Exceptions.SecureUtilityException;
import com.selnofen.core.log.Logger;
import com.selnofen.core.security.SecureUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public class SecuredFile implements IFile {
    private final String path;
    /**
     * Built once in the constructor and shared by both read methods and both save methods.
     */
    private SecureUtility crypto;
    private static final byte[] ENCODED_STRINGS = {
        105, 87, -123, 62, -9, 30, -8, -52, 10, 0, 22, -4, 78, 22, 9, 6, 12, -73, 75, 32, -80, 92, -9, 30, -4, 14, 2,
        -62, 77, 6, 28, -10, -56, 93, 4, -70, 79, 12, 12, 2, -60, 35, -12, 87, -74, 23, -5, 78, 22, 9, 6, 12, -47, -12,
        87, 39, 22, -62, 86, -75, 82, 14, 4, 20, -2, 1, 20, 6, 26, -12, -60, 60, 27, 7, 27, 6, -4, 8, -21, 44, 12, 2,
        -60, 96, -5, 20, -3, -63, 55, 48, 0, 9, -67, 89, -6, 28, -3, -9, 30, -8, -52, 67, -45, 70, -52, 70, -55, 0, 22,
        -4, 47, 44, 12, 2, -34, -17, 14, 87, -4, 5, 12, -25, 64, 4, -6, 23, -66, 10, 0, 22, -4, 47, 44, 12, 2, -34,
        -17, 14, 87, -4, 5, 12, -51, 10, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87, -9, 30, -8, -52, 84, -65, 0, 22,
        -4, 47, 44, 12, 2, -34, -17, 14, 87, -4, 5, 12, -51, 10, 0, 22, -4, 46, 54, 9, 6, 12, -73, 91, -4, 5, 12, 14,
        14, 2, -62, 79, 21, 6, 7, -68, 79, 12, 12, 2, -60, 23, -5, 14, 87, 10, 16, 2, 24, -6, -22, 44, 12, 2, -52, 10,
        14, -5, 79, 12, 12, 2, -60, 55, 42, 14, -75, 79, 18, 15, 2, -1, -47, -3, 76, 7, 22, -62, 86, -75, 77, 10, 16,
        2, 24, -6, -46, -5, 89, -6, 28, -3, -37, -17, 14, 87, 10, 16, 2, 24, -6, -22, 44, 12, 2, -52, 10, 0, 22, -4, 47,
        44, 12, 2, -34, -17, 14, 87, 10, 16, 2, 24, -6, -22, 44, 12, 2, -52, 10, 14, -5, 79, 12, 12, 2, -60, 79, 18, 15,
        2, -1, -47, -3, 77, 10, 16, 2, 24, -2, 14, 2, -62, 28, -6, 19, 10, 8, -66, 10, 0, 22, -4, 47, 44, 12, 2, -34,
        -17, 14, 87, -4, 5, 12, -25, 64, 4, -6, 23, -66, 10, 0, 22, -4, 46, 54, 9, 6, 12, -73, 91, -4, 5, 12, 14, 14,
        2, -62, 79, 21, 6, 7, -68, 79, 12, 12, 2, -60, 14, 87, -60, -27, 36, 87, 12, 12, 2, -60, 87, 10, 14, -75, 78,
        28, -6, 19, 10, -9, 30, -8, -52, 10, 0, 22, -4, 92, -9, 30, -8, -60, 77, 6, 28, -10, -56, 93, 4, -70, 79, 12,
        12, 2, -60, 89, -6, 28, -3, -63, 35, -12, 87, -4, 5, 12, -51, 10, 0, 22, -4, 47, 44, 12, 2, -34, -17, 14, 87,
        -96, 66, 53, 8, 15, -6, 18, 15, -49, -17, 14, 87
    };
    /**
     * Only the IOException path of read uses it, as errorIndex - 2.
     */
    private static int errorIndex = 170;

    static {
        // Runs once when the class is loaded; the created Logger is not kept.
        new Logger();
    }

    public SecuredFile(String _path, String _key) throws NullPointerException {
        // A null path is rejected at once, while the key goes unchecked to SecureUtility, which
        // decides what a null or bad key does.
        if (_path == null)
            throw new NullPointerException(decodeString((byte) ENCODED_STRINGS[89], (short) -ENCODED_STRINGS[142],
                    (byte) ENCODED_STRINGS[14]));
        path = _path;
        crypto = new SecureUtility(_key);
    }

    @Override
    public String filePath() {
        return path;
    }

    @Override
    public String read() throws SecureUtilityException {
        decodeString((byte) ENCODED_STRINGS[65], (short) (ENCODED_STRINGS[65] | 0x86), (byte) ENCODED_STRINGS[41]);
        File file = new File(path);
        // The buffer is sized from the byte length reported by File.length; decoding can yield
        // fewer chars than bytes, so each pass copies only num chars. A missing file makes
        // FileInputStream throw, which ends in the catch below.
        char[] chunk = new char[(int) file.length()];
        try {
            FileInputStream stream = new FileInputStream(file);
            Reader reader = new BufferedReader(new InputStreamReader(stream));
            Writer writer = new StringWriter();
            int num;
            // stops at end of stream, and at once when the buffer has no room (empty file)
            while ((num = reader.read(chunk)) > 0) {
                writer.write(chunk, 0, num);
            }
            reader.close();
            stream.close();
            // The whole text is decrypted in one call, so every char must have been read first.
            String ret = crypto.decrypt(writer.toString());
            decodeString((byte) ENCODED_STRINGS[65], (short) (ENCODED_STRINGS[65] | 0x1a2),
                    (byte) ENCODED_STRINGS[45]);
            return ret;
        } catch (IOException e) {
            // The failure is not rethrown: the caller gets null and must check for it.
            CaughtExceptionManager.handleException(e);
            decodeString((byte) ENCODED_STRINGS[65], (short) (errorIndex - 2), (byte) ENCODED_STRINGS[232]);
            e.getMessage();
            return null;
        }
    }

    @Override
    public byte[] readBytes() throws FileNotFoundException {
        decodeString((byte) ENCODED_STRINGS[65], (short) 114, (byte) ENCODED_STRINGS[5]);
        File file = new File(path);
        int fileSize = (int) file.length();
        byte[] f = new byte[fileSize];
        byte[] chunk = new byte[fileSize];
        // Opened outside the try, so a missing file throws FileNotFoundException to the caller
        // instead of returning null as read does.
        FileInputStream stream = new FileInputStream(file);
        try {
            // An empty file gives fileSize 0; this read then returns 0, the loop is skipped, and
            // an empty array is decrypted.
            int l = stream.read(f, 0, fileSize);
            int n = fileSize - l;
            // fill the rest of the buffer while the stream keeps delivering data
            if (l > 0) {
                // For a 10-byte file whose first read returns 6, n is 4, so the loop reads up to 4
                // more bytes into chunk and copies them into f from index 6.
                while (n > 0) {
                    l = stream.read(chunk, 0, n);
                    System.arraycopy(chunk, 0, f, fileSize - n, l);
                    n = n - l;
                    if (l <= 0)
                        break;
                }
            }
            stream.close();
            return crypto.decrypt(f);
        } catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            decodeString((byte) ENCODED_STRINGS[65], (short) (ENCODED_STRINGS[65] | 0x148),
                    (byte) ENCODED_STRINGS[77]);
            e.getMessage();
            return null;
        }
    }

    @Override
    public void save(String str) throws IOException {
        decodeString((byte) ENCODED_STRINGS[9], (short) (ENCODED_STRINGS[9] | 0x97), (byte) -ENCODED_STRINGS[114]);
        File file = new File(path);
        PrintStream fout = null;
        try {
            decodeString((byte) ENCODED_STRINGS[9], (short) (ENCODED_STRINGS[9] | 0x181),
                    (byte) -ENCODED_STRINGS[115]);
            // FileOutputStream truncates an existing file, so each save replaces the whole
            // content.
            fout = new PrintStream(new FileOutputStream(file));
            fout.print(crypto.encrypt(str));
            // PrintStream keeps write errors to itself instead of throwing, so checkError is the
            // only way a failed write becomes an IOException, which carries the path as its
            // message.
            if (fout.checkError()) {
                throw new IOException(file.getPath());
            }
        } catch (FileNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            decodeString((byte) ENCODED_STRINGS[9], (short) ENCODED_STRINGS[9], (byte) ENCODED_STRINGS[9]);
            e.getMessage();
            throw e;
        } finally {
            // The stream is closed on every path; an unopenable file or a failed write reaches the
            // caller.
            if (fout != null)
                fout.close();
        }
    }

    @Override
    public void save(byte[] b, int l, int n) throws IOException {
        decodeString((byte) ENCODED_STRINGS[9], (short) ENCODED_STRINGS[33], (byte) ENCODED_STRINGS[5]);
        File file = new File(path);
        FileOutputStream fout = null;
        try {
            decodeString((byte) ENCODED_STRINGS[9], (short) (ENCODED_STRINGS[9] | 0x181),
                    (byte) -ENCODED_STRINGS[115]);
            fout = new FileOutputStream(file);
            // Only b[l] to b[l+n-1] is encrypted; for example, l=2 and n=3 take indices 2, 3 and
            // 4. Arrays.copyOfRange throws for a negative n or for an l below 0 or past the end of
            // b, and it pads with zero bytes when l+n passes the end.
            byte[] bb = crypto.encrypt(Arrays.copyOfRange(b, l, l + n));
            fout.write(bb, 0, bb.length);
        } catch (FileNotFoundException e) {
            // The exception is reported and still rethrown; other IOExceptions from write pass to
            // the caller without this step.
            CaughtExceptionManager.handleException(e);
            decodeString((byte) ENCODED_STRINGS[9], (short) ENCODED_STRINGS[9], (byte) ENCODED_STRINGS[9]);
            e.getMessage();
            throw e;
        } finally {
            if (fout != null)
                fout.close();
        }
    }

    @Override
    public void deleteFile() throws IOException {
        decodeString((byte) ENCODED_STRINGS[232], (short) (ENCODED_STRINGS[232] | 0xf0),
                (byte) ((ENCODED_STRINGS[232] | 0xf0) & 0x1d));
        File file = new File(path);
        // A missing file is an error here rather than a no-op, and its message comes from the
        // decoded table.
        if (!file.exists()) {
            decodeString((byte) ENCODED_STRINGS[232], (short) 204, (byte) ENCODED_STRINGS[9]);
            String msg = decodeString((byte) (ENCODED_STRINGS[25] - 1), (short) 372,
                    (byte) (ENCODED_STRINGS[55] - 1));
            throw new IOException(msg);
        }
        decodeString((byte) ENCODED_STRINGS[232], (short) 277, (byte) -ENCODED_STRINGS[115]);
        file.delete();
    }

    @Override
    public boolean exists() {
        decodeString((byte) ENCODED_STRINGS[25], (short) 311, (byte) 33);
        return new File(path).exists();
    }

    @Override
    public long lastModified() {
        long result = 0;
        try {
            // File.lastModified already returns 0 for a missing file; the catch covers runtime
            // failures such as a SecurityException, which also leave 0.
            result = new File(path).lastModified();
        } catch (Exception e) {
            CaughtExceptionManager.handleException(e);
        }
        return result;
    }

    // Decodes one entry of the encoded string table.
    private static String decodeString(short seed, short pos, byte offset) {
        byte[] str = ENCODED_STRINGS;
        // Each character is built from the one before it: the first is 115 - seed, and each next
        // one adds str[j] - 9, with j reading the table from index pos + 4 onward.
        int div = 115 - seed;
        // The result has 52 - offset characters, so offset must be below 52, or the allocation or
        // the first write into ch fails.
        int len = 52 - offset;
        byte[] ch = new byte[len];
        int i = -1;
        int _m = len - 1;
        int j = pos + 4;
        while (true) {
            ch[++i] = (byte) div;
            if (i == _m)
                break;
            div = div + str[j] - 9;
            j++;
        }
        // The hibyte constructor with 0 maps each byte b to the char b & 0xFF, and intern returns
        // the pooled copy of the string.
        return new String(ch, 0).intern();
    }
}
