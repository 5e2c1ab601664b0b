/*
 * Keeps values in an LRU cache only as encrypted, serialized bytes. put serializes a value,
 * encrypts it and stores it wrapped in a ByteArrayWrapper, while get and remove unwrap, decrypt
 * and deserialize it back into an object. Entry size is the value's own sizeOf, found by decoding
 * the stored bytes, so the sizeOf override relies on the encryptor and serializer fields.
 */
package com.selnofen.core.util;

import com.selnofen.core.security.SecureUtility;

/**
 * A secured wrapper around the LruCache class for storing items in a serialized and encrypted format.
 *
 *
 * @param <V> The type of item the cache will return or put into the cache.
 *
 */
public class SecuredCache<V extends ISizable> implements ICache<String, V> {
    // Encoded message data, read by decodeString
    private static final byte[] STRING_DATA = {103, 71, 82, -52, 6, -20, 89, -29, 0, 29, -78, -7, 9, 0, 76, -92, 0, 92,
            -86, 21, -11, -9, 16, 69, -29, 0, 29, -78, -7, 9, 0};

    private LruCache lruCache;
    private final SecureUtility encryptor;
    private final SerializeUtility serializer;

    //extend an anonymous class to customize the memory cache's size of method
    public SecuredCache(int maxMemory, String encryptionKey) {
        // The anonymous subclass measures an entry by decrypting and deserializing it and asking
        // the item for its sizeOf, so each size check costs a full decode rather than using the
        // stored byte length.
        lruCache = new LruCache(maxMemory){
            /**
             * Returns the size of the decrypted item stored in a ByteArrayWrapper.
             *

             */
            @Override
            protected final int sizeOf(Object key, Object value) {
                ByteArrayWrapper wrapper = (ByteArrayWrapper) value;
                byte[] decrypted = encryptor.decrypt(wrapper.getBytes());
                V item = (V) serializer.fromBytes(decrypted);
                return item.sizeOf();
            }
        };
        this.encryptor = new SecureUtility(encryptionKey);
        this.serializer = new SerializeUtility<V>();
    }

    @Override
    public V get(String key) {
        // A null key yields null here, whereas put and remove throw NullPointerException for it.
        if(key != null) {
            ByteArrayWrapper wrapper = (ByteArrayWrapper) lruCache.get(key);
            if(wrapper != null) {
                byte[] outBytes = encryptor.decrypt(wrapper.getBytes());
                // Each get rebuilds the item from bytes, so changes to a returned object are not
                // kept in the cache unless it is put again.
                V item = (V) serializer.fromBytes(outBytes);
                return item;
            }
        }
        return null;
    }

    @Override
    public void put(String key, V value) {
        // A null key and a null value both throw with the same decoded message.
        if(key == null) {
            throw new NullPointerException(decodeString(STRING_DATA[8], (byte) (STRING_DATA[8] - 1), STRING_DATA[8]).intern());
        } else if(value == null) {
            throw new NullPointerException(decodeString(STRING_DATA[8], (byte) (STRING_DATA[8] - 1), STRING_DATA[8]).intern());
        }
        // Serialization comes before encryption, the reverse of the order in which get and sizeOf
        // undo it.
        byte[] modifiedData = serializer.toBytes(value);
        byte[] encrypted = encryptor.encrypt(modifiedData);
        ByteArrayWrapper wrapper = new ByteArrayWrapper(encrypted);
        lruCache.put(key, wrapper);
    }

    @Override
    public V remove(String key) {
        if(key != null) {
            // The entry leaves the cache before it is decoded, and the decoded value is still
            // returned.
            ByteArrayWrapper wrapper = (ByteArrayWrapper) lruCache.remove(key);
            if(wrapper == null) {
                return null;
            }
            byte[] outBytes = encryptor.decrypt(wrapper.getBytes());
            return (V) serializer.fromBytes(outBytes);
        }
        throw new NullPointerException(decodeString(STRING_DATA[8], (byte) (STRING_DATA[8] - 1), STRING_DATA[8]).intern());
    }

    @Override
    public int size() {
        return lruCache.size();
    }

    @Override
    public void clearAll() {
        lruCache.clearAll();
    }

    // Decodes a message from STRING_DATA
    private static String decodeString(byte startSeed, short offset, byte lengthSeed) {
        // The string has length lengthSeed*3+28. Its first byte is startSeed*3+107, and each later
        // byte is the previous one minus the next STRING_DATA entry, read from index offset+5
        // onward.
        int length = lengthSeed * 3 + 28;
        byte[] decoded = new byte[length];
        int value = startSeed * 3 + 107;
        int index = offset + 4;
        int position = 0;
        while (true) {
            decoded[position] = (byte) value;
            if (++position == length) {
                break;
            }
            index++;
            value -= STRING_DATA[index];
        }
        // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the char with
        // the same low eight bits.
        return new String(decoded, 0);
    }

}
