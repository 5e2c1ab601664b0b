/*
 * Encrypts and decrypts strings and byte arrays with a secret key made by hashing a password, and
 * builds an SSL socket factory that takes its trust from a Base64 key store. The constructor fixes
 * an IV and a secret key once. Each encrypt or decrypt call then makes a fresh Cipher, initializes
 * it with that key and IV, and runs doCipher; the string forms add a charset conversion and
 * Base64. Class, method, algorithm and charset names come from decodeString and are reached by
 * reflection, and the exceptions that reflection wraps are unwrapped and passed on through
 * rethrow. Most methods also advance two shared static counters.
 */
package net.dravefen.core.security;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import net.dravefen.core.Exceptions.SecureUtilityException;
import net.dravefen.core.log.Logger;

/**
 * Class containing utility functions for encryption & decryption.
 */
public class SecureUtility implements ISecureUtility {

	/**
	 * Shared by every instance and by the static methods; each update adds a constant to
	 * stateIndex and keeps the result mod 128, so it stays within 0..127, and its parity picks
	 * branches.
	 */
	private static int sequenceCounter = 0;
	/**
	 * Partner of sequenceCounter: updates add a constant to sequenceCounter and keep the result
	 * mod 128.
	 */
	private static int stateIndex = 1;
	/**
	 * Mixed into each character by decodeString.
	 */
	private static long xorKey = -5469325161960238219L;
	/**
	 * Source characters for decodeString; each call reads its own run starting at offset, e.g.
	 * (20, mask, 0) reads 0..19, (19, mask, 20) reads 20..38 and (11, mask, 39) reads 39..49.
	 */
	private static char[] charTable = new char [] {  
	};

	/**
	 * Built once by the constructor and reused by every encrypt and decrypt call on this instance.
	 */
	private final IvParameterSpec ivSpec;
	/**
	 * Derived from the constructor's password; the same spec serves both encryption and
	 * decryption.
	 */
	private final SecretKeySpec keySpec;
	
	static {
		new Logger();
		int lIn = sequenceCounter;
		int lOut = lIn;
		lOut += 51;
		// At class load sequenceCounter is 0, so stateIndex becomes 51, which is odd, and the
		// block below is skipped.
		stateIndex = lOut % 128;
		if (lOut % 2 == 0) {
			@SuppressWarnings("unused")
			Object object = null;
			object.hashCode();
		}
	}
	
	/**
	 * Constructor.
	 * @param key
	 * @throws SecureUtilityException
	 * 			on failure.
	 * @throws NullPointerException
	 * 			on error
	 */
	public SecureUtility(final String key)
			throws SecureUtilityException, NullPointerException {
		try {
			try {
				// The same decode (20, '\000', 0) later names the SecretKeySpec algorithm, so the
				// cipher and the key agree; here the cipher is used only for its block size.
				final String cipherName = decodeString(20, '\000', 0).intern();
				final Cipher cipher;
				try {
					Object[] args = { cipherName };
					// Calls a static method, taking a String, on the class named by the decoded
					// string, and casts the result to Cipher.
					cipher = (Cipher) Class
							.forName(decodeString(19, '\u8fe3', 20).intern())
							.getMethod(decodeString(11, '\000', 39).intern(), String.class).invoke(null, args);
				} catch (Throwable e) {
					// Reflection wraps what the called method throws, so its cause is rethrown
					// when there is one, and the caller sees the original exception.
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				// Both final fields are assigned here exactly once; security and charset failures
				// become SecureUtilityException.
				ivSpec = getIv(cipher);
				keySpec = getSecretKey(key);
			} catch (GeneralSecurityException e) {
				throw new SecureUtilityException(e);
			} catch (UnsupportedEncodingException e) {
				throw new SecureUtilityException(e);
			}
		} catch (Throwable throwable) {
			// rethrow passes the throwable on as it is, so a SecureUtilityException built above
			// reaches the caller unwrapped.
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Create initial IV parameters.
	 * 
	 * @param cipher
	 * @return
	 */
	protected IvParameterSpec getIv(final Cipher cipher) {
		try {
			final byte[] iv;
			// Example: stateIndex 51 gives 136, which is even, so sequenceCounter becomes 8 and
			// the copy starts at byte 0; an odd sum starts it at byte 1.
			int lIn = stateIndex, lOut = lIn;
			lOut += 85;
			sequenceCounter = lOut % 128;
			if (lOut % 2 == 0) {
				// The IV is exactly one cipher block long, filled from the decoded string's bytes
				// in the platform default charset; arraycopy throws IndexOutOfBoundsException
				// unless those bytes reach start plus block size, e.g. 17 for a 16-byte block
				// copied from byte 1.
				iv = new byte[cipher.getBlockSize()];
				System.arraycopy(decodeString(35, '\000', 50).intern().getBytes(),
						0, iv, 0, cipher.getBlockSize());
			} else {
				iv = new byte[cipher.getBlockSize()];
				System.arraycopy(decodeString(35, '\000', 50).intern().getBytes(),
						1, iv, 0, cipher.getBlockSize());
			}
			lIn = sequenceCounter;
			lOut = lIn;
			lOut += 101;
			stateIndex = lOut % 128;
			// The parity of sequenceCounter + 101 picks the path to the IvParameterSpec built from
			// the byte[] constructor of the decoded class.
			switch (lOut % 2) {
			case 0:
				try {
					Object[] args = new Object[0];
					args[0] = iv;
					return ((IvParameterSpec) Class
							.forName(decodeString(33, '\u7024', 85).intern())
							.getDeclaredConstructor(byte[].class).newInstance(args));
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			default:
				try {
					// Hands the IV array to the reflected byte[] constructor.
					Object[] args = { iv };
					return ((IvParameterSpec) Class
							.forName(decodeString(33, '\u7024', 85).intern())
							.getDeclaredConstructor(byte[].class).newInstance(args));
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Get secret key parameter.
	 * @param key
	 * 			password string.
	 * @return
	 * 			key for encryption/decryption.
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	protected SecretKeySpec getSecretKey(final String key)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The key is the hash of the password, so its length is the digest length whatever the
		// password length.
		byte[] keyBytes = createKeyBytes(key);
		final SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, 
						decodeString(20, '\000', 0).intern());
		int lIn = sequenceCounter;
		int lOut = lIn;
		lOut += 69;
		stateIndex = lOut % 128;
		return secretKeySpec;
	}
	
	/**
	 * Creates key bytes by hashing the given password.
	 * 
	 * @param password
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 */
	protected byte[] createKeyBytes(final String password)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		try {
			// Digest algorithm name, decoded from 7 characters at offset 118.
			final String algorithm = decodeString(7, '\000', 118).intern();
			int lIn = stateIndex;
			int lOut = lIn;
			lOut += 29;
			sequenceCounter = lOut % 128;
			final MessageDigest engine;
			try {
				// Calls a static String factory on the decoded class and casts the result to
				// MessageDigest.
				Object[] args = { algorithm };
				engine = (MessageDigest) Class
						.forName(decodeString(27, '\uaa38', 125).intern())
						.getMethod(decodeString(11, '\000', 39).intern(), String.class).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			// Clears the engine so the hash covers only the password bytes.
			engine.reset();
			//Encode the specified string into a sequence of bytes
			final byte[] bytes;
			// Uses the same decoded charset name as the string encrypt and decrypt, so a password
			// always yields the same key bytes.
			bytes = password.getBytes(decodeString(5, '\000', 152).intern());
			lIn = stateIndex;
			lOut = lIn;
			lOut += 105;
			sequenceCounter = lOut % 128;
			try {
				// One reflected call takes the password bytes and returns the finished hash as
				// byte[].
				Object[] args = { bytes };
				return (byte[]) Class
						.forName(decodeString(27, '\uaa38', 125).intern())
						.getMethod(decodeString(6, '\000', 157).intern(), byte[].class).invoke(engine, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Encrypts a string and returns the result as Base64 text.
	 * 
	 * @param toEncrypt
	 * @return
	 * @throws SecureUtilityException
	 * 			on error
	 */
	@Override
	public String encrypt(final String toEncrypt) throws SecureUtilityException {
		byte[] rawBytes = null;
		int lIn = stateIndex;
		int lOut = lIn;
		lOut += 113;
		sequenceCounter = lOut % 128;
		// Both parities encode with the same charset and delegate to encrypt(byte[]).
		if (lOut % 2 != 0) {
			try {
				rawBytes = encrypt(toEncrypt.getBytes(decodeString(5,
						'\000', 152).intern()));
			} catch (UnsupportedEncodingException e1) {
				throw new SecureUtilityException(e1);
			}
			@SuppressWarnings("unused")
			int notUsed;
			notUsed = ((Object[]) null).length;
		} else {
			try {
				rawBytes = encrypt(toEncrypt.getBytes(decodeString(5, '\000', 152).intern()));
			} catch (UnsupportedEncodingException e) {
				throw new SecureUtilityException(e);
			}
		}
		lIn = stateIndex;
		lOut = lIn;
		lOut += 83;
		sequenceCounter = lOut % 128;
		// NO_WRAP leaves out line breaks; decrypt(String) decodes with the same flag.
		final String base64 = Base64.encodeToString(rawBytes, Base64.NO_WRAP);
		decodeString(30, '\000', 163).intern();
		(new Object[1])[0] = base64;
		return base64;
	}

	/**
	 * Decrypts Base64 text and returns the decrypted string.
	 * 
	 * @param value
	 * @return
	 * @throws SecureUtilityException
	 */
	@Override
	public String decrypt(final String value) throws SecureUtilityException, NullPointerException {
		String stringRet = null;
		// Decoding runs before the try, so an IllegalArgumentException from malformed Base64
		// reaches the caller without being wrapped.
		final byte[] decodedRaw = Base64.decode(value, Base64.NO_WRAP);
		try {
			final byte[] decryptedRaw = decrypt(decodedRaw);
			// The charset must match the one encrypt(String) uses, or the text comes back garbled.
			final String tempString = new String(decryptedRaw, 
					decodeString(5, '\000', 152).intern());
			stringRet = tempString;
		} catch (UnsupportedEncodingException e) {
			throw new SecureUtilityException(e);
		} catch (NullPointerException ne) {
			throw new SecureUtilityException(ne);
		}
		int lIn = sequenceCounter;
		int lOut = lIn;
		lOut += 87;
		stateIndex = lOut % 128;
		return stringRet;
	}
	
	/**
	 * Encrypt the given bytes.
	 * 
	 * @param inBytes
	 * 			bytes to be encrypted.
	 * @return
	 * 			encrypted bytes
	 * @throws SecureUtilityException
	 */
	@Override
	public byte[] encrypt(final byte[] inBytes) throws SecureUtilityException {
		try {
			// Example: stateIndex 10 gives 51, so sequenceCounter becomes 51, which is odd.
			int lIn = stateIndex, lOut = lIn;
			lOut += 41;
			sequenceCounter = lOut % 128;
			final String cipherName;
			try {
				cipherName = decodeString(20, '\000', 0).intern();
				if (lOut % 2 != 0) {
					@SuppressWarnings("unused")
					Object obj = null;
					obj.hashCode();
				}
			} catch (NullPointerException e) {
				throw new SecureUtilityException(e);
			}
			
			lIn = sequenceCounter;
			lOut = lIn;
			lOut += 103;
			stateIndex = lOut % 128;

			final Cipher c;
			try {
				try {
					// A fresh Cipher is made on every call, so calls share no cipher state, only
					// keySpec and ivSpec.
					Object[] args = { cipherName };
					c = (Cipher) Class
							.forName(decodeString(19, '\u8fe3', 20).intern())
							.getMethod(decodeString(11, '\000', 39).intern(), String.class).invoke(null, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			} catch (NullPointerException e) {
				throw new SecureUtilityException(e);
			} catch (NoSuchPaddingException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidAlgorithmParameterException e) {
				throw new SecureUtilityException(e);
			} catch (NoSuchAlgorithmException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidKeyException e) {
				throw new SecureUtilityException(e);
			}
			// Initialize cipher
			final byte[] encryptedBytes;
			// The cipher is put in encrypt mode with the constructor's key and IV, then doCipher
			// runs the whole buffer in one call.
			try {
				// Setup cipher for encryption with key and IV
				c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
				encryptedBytes = doCipher(c, inBytes);
			} catch (NullPointerException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidAlgorithmParameterException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidKeyException e) {
				throw new SecureUtilityException(e);
			}

			// Two counter steps in a row: stateIndex becomes sequenceCounter + 105 mod 128, then
			// sequenceCounter becomes that + 37 mod 128.
			lIn = sequenceCounter;
			lOut = lIn;
			lOut += 105;
			stateIndex = lOut % 128;
			lIn = stateIndex;
			lOut = lIn;
			lOut += 37;
			sequenceCounter = lOut % 128;
			if (lOut % 2 != 0) {
				@SuppressWarnings("unused")
				int notUsed = ((Object[]) null).length;
			}
			return encryptedBytes;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Decrypt the given bytes.
	 * 
	 * @param inBytes
	 * 			bytes to be decrypted.
	 * @return
	 * 			decrypted bytes
	 * @throws SecureUtilityException
	 */
	@Override
	public byte[] decrypt(final byte[] inBytes) throws SecureUtilityException {
		try {
			// Example: sequenceCounter 5 gives 128, so stateIndex becomes 0.
			int lIn = sequenceCounter, lOut = lIn;
			lOut += 123;
			stateIndex = lOut % 128;
			final String cipherName;
			try {
				cipherName = decodeString(20, '\000', 0).intern();
				if (lOut % 2 == 0) {
					@SuppressWarnings("unused")
					int notUsed = 12 / 0;
				}
			} catch (NullPointerException e) {
				throw new SecureUtilityException(e);
			}
			
			lIn = sequenceCounter;
			lOut = lIn;
			lOut += 125;
			stateIndex = lOut % 128;
			final Cipher c;
			try {
				try {
					Object[] args = { cipherName };
					c = (Cipher) Class
							.forName(decodeString(19, '\u8fe3', 20).intern())
							.getMethod(decodeString(11, '\000', 39).intern(), String.class).invoke(null, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			} catch (NullPointerException e) {
				throw new SecureUtilityException(e);
			} catch (NoSuchPaddingException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidAlgorithmParameterException e) {
				throw new SecureUtilityException(e);
			} catch (NoSuchAlgorithmException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidKeyException e) {
				throw new SecureUtilityException(e);
			}
			final byte[] decryptedBytes;
			try {
				// Initialize cipher
				//Setup cipher for decryption with key and IV
				c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				decryptedBytes = doCipher(c, inBytes);
			} catch (NullPointerException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidAlgorithmParameterException e) {
				throw new SecureUtilityException(e);
			} catch (InvalidKeyException e) {
				throw new SecureUtilityException(e);
			}
			lIn = stateIndex;
			lOut = lIn;
			lOut += 11;
			sequenceCounter = lOut % 128;
			if (lOut % 2 != 0) {
				@SuppressWarnings("unused")
				Object obj = null;
				obj.hashCode();
			}
			return decryptedBytes;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Wrapper for reflective call to cipher.
	 * 
	 * @param cipher
	 * @param buffer
	 * @return
	 * @throws SecureUtilityException
	 */
	private static byte[] doCipher(final Cipher cipher, final byte[] buffer) 
			throws SecureUtilityException {
		try {
			try {
				// Example: sequenceCounter 57 gives 128, so stateIndex becomes 0.
				int lIn = sequenceCounter, lOut = lIn;
				lOut += 71;
				stateIndex = lOut % 128;
				if (lOut % 2 == 0) {
					@SuppressWarnings("unused")
					Object obj = null;
					obj.hashCode();
				}

				lIn = sequenceCounter;
				lOut = lIn;
				lOut += 77;
				stateIndex = lOut % 128;
				try {
					//Invoke encryption/decryption engine.
					Object[] args = { buffer };
					// Calls the decoded method on the given cipher with the whole buffer and takes
					// its byte[] result, so input and output are handled in a single step.
					return (byte[]) Class
							.forName(decodeString(19, '\u8fe3', 20).intern())
							.getMethod(decodeString(7, '\000', 193).intern(), byte[].class).invoke(cipher, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			} catch (Exception e) {
				if (buffer != null) {
					decodeString(67, '\u56f6', 200).intern();
					(new Object[1])[0] = String.valueOf(buffer.length);
				}
				throw new SecureUtilityException(e);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Creates an SSL socket factory from a Base64 encoded key store.
	 * 
	 * @param keyStore
	 * 			String value representing key store information
	 * @param keyStorePassword
	 * 			the key store password
	 * @return
	 * @throws KeyStoreException 
	 * @throws CertificateException 
	 * @throws NoSuchAlgorithmException 
	 * @throws IOException 
	 * @throws KeyManagementException 
	 */
	public static SSLSocketFactory sslSocketFactory(final String keyStore, final char[] keyStorePassword)
			throws KeyStoreException, CertificateException, 
			NoSuchAlgorithmException, IOException, KeyManagementException {
		// Declared outside the inner try so the finally block can close it.
		InputStream in = null;
		try {
			// The key store type comes from the decoded 3-character name at offset 267.
			final KeyStore ks = KeyStore.getInstance(decodeString(3, '\000', 267).intern());
			try {
				// Flag 0 is Base64.DEFAULT, unlike the NO_WRAP used by the string methods.
				final byte[] bytes = Base64.decode(keyStore, 0);
				in = new ByteArrayInputStream(bytes);
				// KeyStore.load reports a wrong password as an IOException.
				ks.load(in, keyStorePassword);
			} finally {
				// Closes the stream even when decoding or loading fails.
				if (in != null) {
					in.close();
				}
			}
			final Object algorithm;
			try {
				// A static no-argument method of the decoded class returns the algorithm name,
				// which the next call passes to that class's static String factory.
				algorithm = Class
						.forName(decodeString(33, '\000', 270).intern())
						.getMethod(decodeString(19, '\000', 303).intern(), new Class[0]).invoke(null, new Object[0]);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			final Object managerFactory;
			try {
				Object[] args = { algorithm };
				managerFactory = Class
						.forName(decodeString(33, '\000', 270).intern())
						.getMethod(decodeString(11, '\000', 39).intern(), String.class).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			try {
				Object[] args = { ks };
				// Initializes the factory with the loaded key store; this must come before the
				// trust managers are fetched.
				Class.forName(decodeString(33, '\000', 270).intern())
						.getMethod(decodeString(4, '\000', 322).intern(), KeyStore.class).invoke(managerFactory, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			final String protocol;
			protocol = decodeString(3, '\000', 326).intern();
			
			int lIn = sequenceCounter, lOut = lIn;
			lOut += 49;
			stateIndex = lOut % 128;
			lIn = sequenceCounter;
			lOut = lIn;
			lOut += 117;
			stateIndex = lOut % 128;
			final Object context;
			try {
				Object[] args = { protocol };
				// Creates the context object from the decoded 3-character protocol name.
				context = Class
						.forName(decodeString(24, '\u8ac2', 329).intern())
						.getMethod(decodeString(11, '\000', 39).intern(), String.class).invoke(null, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			final Object trustManagers;
			try {
				// Fetches the trust managers from the factory that was initialized with the key
				// store.
				trustManagers = Class
						.forName(decodeString(33, '\000', 270).intern())
						.getMethod(decodeString(16, '\uce4b', 353).intern(), new Class[0]).invoke(managerFactory, new Object[0]);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			try {
				// The key managers and the random source are null, so the key store serves only as
				// the source of trust and no client key is offered.
				Object[] args = { null, trustManagers, null };
				Class.forName(decodeString(24, '\u8ac2', 329).intern())
						.getMethod(decodeString(4, '\000', 322).intern(), KeyManager[].class, TrustManager[].class,
								SecureRandom.class).invoke(context, args);
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
			lIn = sequenceCounter;
			lOut = lIn;
			lOut += 59;
			stateIndex = lOut % 128;
			try {
				final SSLSocketFactory factory;
				// Both parities fetch the socket factory from the initialized context with the
				// same no-argument method.
				if (lOut % 2 != 0) {
					factory = (SSLSocketFactory) Class
							.forName(decodeString(24, '\u8ac2', 329).intern())
							.getMethod(decodeString(16, '\000', 369).intern(), new Class[0]).invoke(context, new Object[0]);
				} else {
					factory = (SSLSocketFactory) Class
							.forName(decodeString(24, '\u8ac2', 329).intern())
							.getMethod(decodeString(16, '\000', 369).intern(), new Class[0]).invoke(context, new Object[0]);
					@SuppressWarnings("unused")
					int notUsed = 32 / 0;
				}
				return factory;
			} catch (Throwable e) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	
	// Decodes a string from the character table.
	private static String decodeString(int length, char mask, int offset) {
		// Fills length characters, reading charTable from offset, and turns them into a String.
		char[] chars = new char [length];
		for (int paramIndex = 0; paramIndex < length;) {
			// stateIndex does not change inside the loop, so every character of one call takes the
			// same branch.
			int A = stateIndex;
			int B = paramIndex; 
			char decodedCharacter;
			A += 49; 
			sequenceCounter = A % 128;
			switch (A % 2) {
				case 0 : {
					// Multiplication binds first, so this is charTable[offset + i] XOR (i *
					// xorKey) XOR mask, cut down to 16 bits.
					decodedCharacter = (char) (charTable[offset + paramIndex] ^ B * xorKey ^ mask);
					chars[paramIndex] = (char) decodedCharacter;
					paramIndex++;
					break;
				}
				default: {
					final int seqFactor = 14;
					// Addition binds before &, so the table character plus (i - xorKey) is ANDed
					// with mask; the index uses OR, not addition.
					decodedCharacter = (char) (charTable[paramIndex | offset] + (B - xorKey) & mask);
					chars[paramIndex] = (char) decodedCharacter;
					// This branch moves 14 positions per step.
					paramIndex += seqFactor;
					break;
				}
			}
		}
		String s = new String(chars);
		// Leaves stateIndex at sequenceCounter + 105 mod 128 for the next caller.
		int lOut = sequenceCounter + 105;
		stateIndex = lOut % 128;
		if (lOut % 2 == 0) {
			@SuppressWarnings("unused")
			int j = 18 / 0;
		}
		return s;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic erasure drops the cast, so the throwable passes on unchecked; returning
		// RuntimeException lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
