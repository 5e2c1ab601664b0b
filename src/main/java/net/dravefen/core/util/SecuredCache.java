package net.dravefen.core.util;

import java.io.UnsupportedEncodingException;

import net.dravefen.core.Exceptions.CaughtExceptionManager;
import net.dravefen.core.security.ISecureUtility;
import net.dravefen.core.security.SecureUtility;

/**
 * Enhance the basic cache functionality with encryption and serialization
 * so that any value put into it will be stored encrypted.
 * 
 * The underlying cache only stores byte array wrappers, so we need to know the size of a structure in order to know whether to evict it or not.
 * This is achieved by putting the size function in the sizeOf method on the underlying LruCache and decrypting and deserializing the
 * data for that specific structure called from within the LruCache.
 *
 * @param <V> the type of the cached values
 */
public class SecuredCache<V extends ISizable> implements ICache<String, V> {
	private static boolean decodeFromChars = true;
	private static int decodeOffset = 280;
	private static boolean decodeFromBytes = true;
	private static char[] decodeTable = {};
	private ICache<String, ByteArrayWrapper> cache;
	private final ISecureUtility crypto;
	private final ISerialize<V> serializer;

	/**
	 * Create a new SecuredCache.
	 * 
	 * @param maxSize
	 *          - the maximum total size of cached data that should be stored before entries are evicted.
	 * @param key
	 *          - the encryption key that will be used to encrypt entries added to cache.
	 */
	public SecuredCache(int maxSize, String key) {
		cache = new LruCache<String, ByteArrayWrapper>(maxSize) {

			@Override
			protected final int sizeOf(String key, ByteArrayWrapper value) {
				return sizeOfWrapper(value);
			}

			private int sizeOfWrapper(ByteArrayWrapper value) {
				ISizable object = null;
				try {
					object = serializer.fromBytes(crypto.decrypt(value.getBytes()));
				}
				catch (SerializeException e) {
					CaughtExceptionManager.handleException(e);
				}
				return (object != null) ? object.sizeOf() : 0;
			}
		};
		crypto = new SecureUtility(key);
		serializer = new SerializeUtility<V>();
	}

	/**
	 * Retrieve an entry from cache.
	 * 
	 * @param key
	 *          - the key of the item to retrieve.
	 * @return null if no item was cached with this key or the item cannot be decrypted, and the deserialized object if found.
	 */
	public V get(String key) {
		if (key == null) {
			return null;
		}
		ByteArrayWrapper wrapper = cache.get(key);
		if (wrapper == null) {
			return null;
		}
		try {
			byte[] encoded = crypto.decrypt(wrapper.getBytes());
			V cacheElement = serializer.fromBytes(encoded);
			return cacheElement;
		}
		catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
			return null;
		}
	}

	/**
	 * Put an object into cache, serialized and encrypted. If the key or the object is null then it will throw a NullPointerException.
	 * 
	 * @param key
	 *          - the key to store the object against.
	 * @param value
	 *          - the object that will be retrieved.
	 */
	public void put(String key, V value) throws NullPointerException {
		if (key == null || value == null) {
			throw new NullPointerException(decodeString(null, null, 127, "").intern());
		}
		byte[] encoded = new byte[0];
		try {
			encoded = serializer.toBytes(value);
		}
		catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
		}
		if (encoded != null) {
			byte[] encrypted = crypto.encrypt(encoded);
			ByteArrayWrapper wrapper = new ByteArrayWrapper(encrypted);
			cache.put(key, wrapper);
		}
	}

	/**
	 * Allow the removal of an object from the cache. If the key is null, or no object is found with that key, a NullPointerException is thrown.
	 * If the object cannot be decrypted or deserialized then returns null, otherwise returns the object that was deleted.
	 * 
	 * @param key
	 *          - the key to remove the object from cache.
	 * @return null if the decryption or deserialization fails, otherwise return the deleted object.
	 */
	public V remove(String key) throws NullPointerException {
		if (key == null) {
			throw new NullPointerException(decodeString(null, null, 127, "").intern());
		}
		ByteArrayWrapper wrapper = cache.remove(key);
		try {
			byte[] encoded = crypto.decrypt(wrapper.getBytes());
			V cacheElement = serializer.fromBytes(encoded);
			return cacheElement;
		}
		catch (SerializeException e) {
			CaughtExceptionManager.handleException(e);
			return null;
		}
	}

	/**
	 * Return the number of elements in cache.
	 * 
	 * @return the size of cache.
	 */
	public int size() {
		return cache.size();
	}

	/**
	 * Empty cache completely.
	 */
	public void clearAll() {	
		cache.clearAll();
	}

	// Decodes an encoded message by reading the source backwards through the lookup table.
	private static String decodeString(String chars, int[] codes, int offset, String encoded) {
		try {
			byte[] bytes = (encoded != null) ? encoded.getBytes("ISO-8859-1") : null;
			char[] charCodes = (chars != null) ? chars.toCharArray() : null;
			char[] table = SecuredCache.decodeTable;
			int shift = SecuredCache.decodeOffset;
			boolean fromBytes = SecuredCache.decodeFromBytes;
			if (!fromBytes) {
				if (decodeFromChars) {
					int length = charCodes.length;
					char[] result = new char[length];
					for (int index = 0; index < length; index++) {
						result[index] = (char) (table[charCodes[length - 1 - index] - offset] - shift);
					}
					return new String(result);
				}
				int length = codes.length;
				char[] result = new char[length];
				for (int index = 0; index < length; index++) {
					result[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
				}
				return new String(result);
			}
			int length = bytes.length;
			char[] result = new char[length];
			for (int index = 0; index < length; index++) {
				result[index] = (char) (table[bytes[length - 1 - index] + offset] - shift);
			}
			return new String(result);
		}
		catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows the given throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
