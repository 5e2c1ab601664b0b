package com.selnofen.core.util;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A utility class used for converting objects to compressed byte streams and back. These byte streams can be
 * used for things such as caching items.
 *
 * An object that implements the Serializable interface is required to use this utility.
 *
 * @param <T> The object type we want to either turn into a byte stream or turn from a byte[] into an object
 *
 */
public class SerializeUtility<T> implements ISerialize<T> {
    // Encoded message data, read by decodeString
    private static final byte[] STRING_DATA = {111, -36, -27, -90, -13, 8, -5, -2, 17, -84, 67, -2, 13, -71, 77, -84,
            66, 3, -69, 46, 7, -9, 0, -13, 8, -5, -2, 17, -84, 66, 23, -5, -15, 14, -83, 67, -2, 13, -71, 77, -84, 66,
            3, -69, 46, 7, -9, 0, -5, -45, 55, -5, -15, 14, -75, 1, -9, 13, -13, 69, 13, 0, -3, 3, -82, 84, -2, 7, -16,
            5, -7, -71, 84, -5, -79, 67, 12, -1, 8, -17, 13, 2, -84, 84, -5, -79, 66, 23, -5, -15, 14, -69, 12, -3, -2,
            -43, 55, -5, -15, 14, -75, 1, -9, 13, -13, 69, 13, 0, -3, 3, -82, 84, -2, 7, -16, 5, -7, -71, 84, -5, -79,
            67, 12, -1, 8, -17, 13, 2, -84, 70, 12, -3, -2, -77, 66, 23, -5, -15, 14, -69};
    private static final int mask = 0xFF;

    static {
        // Creating a Logger here runs its setup once, when the class first loads.
        new Logger();
    }

    @Override
    public byte[] toBytes(T value) throws NullPointerException {
        if (value == null) {
            // A null value is rejected up front instead of being written as a serialized null.
            throw new NullPointerException(decodeString((byte) STRING_DATA[22], (byte) -STRING_DATA[21], (byte) STRING_DATA[22]).intern());
        }
        byte[] result = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The layers are object stream, then GZIP, then byte buffer, so the output is
            // compressed serialized data.
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            ObjectOutputStream oos = new ObjectOutputStream(gos);
            oos.writeObject(value);
            oos.flush();
            // Closing before toByteArray() flushes the GZIP trailer. Without it the bytes could
            // not be read back.
            oos.close();
            result = bos.toByteArray();
        } catch (IOException e) {
            // On an IOException the result stays null, so callers must handle a null array.
            CaughtExceptionManager.handleException(e);
            decodeString((byte) (mask & 0x19), STRING_DATA[33], (byte) (mask & 0x2c)).intern();
        }
        return result;
    }

    @Override
    public T fromBytes(byte[] value) throws NullPointerException {
        if(value == null) {
            // A null input throws, but bad or corrupt bytes do not throw and return null instead.
            throw new NullPointerException(decodeString((byte) (mask & 6), (byte) -STRING_DATA[21], (byte) (mask & 0x13)).intern());
        }
        T result = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(value);
            GZIPInputStream gis = new GZIPInputStream(bis);
            ObjectInputStream ois = new ObjectInputStream(gis);
            result = (T) ois.readObject();
        } catch (Exception e) {
            decodeString((byte) (mask & 0x1d), STRING_DATA[22], (byte) (STRING_DATA[22] | 0x58)).intern();
        }
        return result;
    }

    // Decodes a message from STRING_DATA
    private static String decodeString(short lengthSeed, byte startSeed, byte offsetSeed) {
        // The length is the seed plus 20, for example seed 6 gives 26 bytes.
        int length = lengthSeed + 20;
        byte[] decoded = new byte[length];
        int value = startSeed + 102;
        int index = offsetSeed + 4;
        int position = 0;
        while (true) {
            decoded[position] = (byte) value;
            if (++position == length) {
                break;
            }
            // Each byte adds the next table entry to the running value, and the index moves
            // forward after it is read.
            value += STRING_DATA[index];
            index++;
        }
        return new String(decoded, 0);
    }
}
