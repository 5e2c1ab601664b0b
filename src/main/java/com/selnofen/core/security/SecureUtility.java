/*
 * Encrypts and decrypts strings and byte arrays with a symmetric cipher whose key is a message
 * digest of a passphrase and whose IV is fixed for each instance. It also builds an
 * SSLSocketFactory that checks servers against certificates from a Base64-encoded keystore. Every
 * algorithm, class and method name comes from decode, which rebuilds strings from the DATA table,
 * and most library calls run through reflection, with failures unwrapped by rethrow. The
 * constructor fixes ivSpec and secretKey, which both encrypt and both decrypt overloads reuse. The
 * String overloads wrap the byte overloads with a charset conversion and Base64.
 */
package com.selnofen.core.security;

import android.util.Base64;

import com.selnofen.core.Exceptions.SecureUtilityException;
import com.selnofen.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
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

public class SecureUtility implements ISecureUtility{
    private static final Logger LOGGER = new Logger();
    /**
     * One IV serves every call on this instance; encrypt returns only cipher output, so decrypt
     * must be built with this same IV instead of reading one from the message.
     */
    private final IvParameterSpec ivSpec;
    private final SecretKeySpec secretKey;
    // Encoded string table read by decode(...)
    private static final byte[] DATA = {61, -79, -122, 124, 10, -20, 22, -22, 75, -63, 10, -14, 71, -68, 1, 8, 63, -36, 1,
            8, 10, -43, 2, -5, 16, -18, 5, 10, -20, 22, 52, -68, 15, 3, -17, 4, 10, -10, -4, 76, -30, -23, -13, 1, 19,
            -5, 3, 34, -36, 3, 3, -13, 0, -5, 9, -14, 3, 2, 16, -11, -12, 5, 13, 2, 4, -14, 18, -14, 8, 7, -3, 7, -14,
            19, -13, 10, -12, 12, 8, -19, 16, -2, 2, 8, -2, -14, 14, 10, -20, 22, -22, 75, -52, -14, -6, 10, -3, 6, 66,
            -20, -37, -6, 9, 4, -12, -10, 42, -34, -4, 14, -10, 10, -20, 22, -22, 75, -52, -14, -6, 10, -3, 6, 66, -68,
            4, 12, 3, 54, -26, -44, 39, -16, -16, 18, -11, 9, -14, 16, -12, 32, -28, 12, 3, -4, 3, 3, -13, 0, 3, -14,
            49, -32, 0, 6, -19, 10, -7, 52, -42, 6, -7, -2, 10, -10, 13, -4, 9, -6, -3, -13, 37, -19, 2, 0, 21, -32, 6,
            9, -15, 31, -26, -16, -2, 1, -4, -4, 8, -4, 6, -10, 10, -20, 22, -22, 75, -63, 10, -14, 71, -68, 1, 8, 63,
            -37, -29, -2, 3, 0, 40, -19, -12, 14, -5, 3, -12, 45, -26, -1, -16, 6, -2, -6, 2, 15, 26, -10, -8, -7, 3,
            -14, 34, -27, 13, -7, 7, -14, 47, -26, -1, -16, 6, -2, -6, -11, 2, -7, 18, -12, -1, 77, 0, 10, -12, 14, -68,
            -12, 1, 4, -2, 83, -86, 15, -10, 13, 73, -47, -33, 4, 13, -1, -13, 1, 15, -13, 84, -83, 13, 4, 70, -65, -22,
            6, 16, -13, 84, -72, -4, 79, -72, -4, -1, -4, 2, 85, -65, -18, 16, 1, 2, -12, 69, 15, -82, 11, -16, 22, 44,
            22, -77, -8, 12, -14, -6, 10, -3, 77, 0, 10, -12, 14, -68, -8, 12, -14, -6, 10, -3, 16, 2, 69, -85, 22, -10,
            -8, 17, 44, 22, -77, 12, 8, 21, -4, -2, 0, 3, -14, 44, -36, -4, 0, 20, -12, 12, -1, 3, -14, 33, -29, -2, 3,
            0, 40, -19, -12, 14, -5, 3, -12, 0};
    /**
     * Never reassigned in the shown code; it is ORed into decode offsets in createKeyBytes,
     * runCipher and sslSocketFactory.
     */
    private static int keySeed = 68;
    /**
     * Static, so shared by all instances and updated by decode, encrypt and sslSocketFactory; its
     * value only chooses between branches whose steps are the same, so no result depends on it.
     */
    private static int branchState = 0;
    private static int branchToggle = 1;

    /**
     * Builds a Cipher for the same transformation that encrypt and decrypt use, only to learn its
     * block size for the IV, then derives the key. A null key throws NullPointerException in
     * createKeyBytes, and that exception is not wrapped.
     */
    public SecureUtility(String key) throws SecureUtilityException, NullPointerException {
        try {
            Cipher cipher = newCipher(decode(DATA[52], (short) ((byte) DATA[52] | 163), (byte) (DATA[334])));
            this.ivSpec = this.getIv(cipher);
            this.secretKey = this.getSecretKey(key);
        } catch (GeneralSecurityException e) {
            throw new SecureUtilityException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SecureUtilityException(e);
        }
    }

    protected IvParameterSpec getIv(Cipher cipher) {
        byte[] iv = new byte[cipher.getBlockSize()];
        // Copies the first block-size bytes of a decoded string in the default charset; if that
        // string yields fewer bytes than the block size, System.arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(decode((byte) (DATA[170]), (short) (DATA[150] - 1), (byte) (DATA[139])).getBytes(), 0, iv, 0, cipher.getBlockSize());
        try {
            // Builds the spec reflectively through its byte[] constructor; a failure inside the
            // constructor arrives as InvocationTargetException, so getCause hands on the real
            // exception.
            return (IvParameterSpec) Class.forName(decode((byte) (DATA[106] - 1), (short) (106), (byte) (-DATA[40]))).getDeclaredConstructor(byte[].class).newInstance(iv);
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }
    }

    protected SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = this.createKeyBytes(key);
        // Same decode arguments as the transformation in the constructor, encrypt and decrypt, so
        // the key's algorithm string equals the transformation string.
        return new SecretKeySpec(keyBytes, decode((byte) (DATA[52]), (short) ((byte) DATA[52] | 163), (byte) (DATA[334])));
    }

    protected byte[] createKeyBytes(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String algorithm = decode((byte) (DATA[66]), (short) (keySeed | 265), (byte) (DATA[35]));
        MessageDigest digest;
        try {
            // Calls a static one-argument String method on the looked-up class and casts the
            // result to MessageDigest; the same class lookup is repeated below for hashing.
            Class<?> cls = Class.forName(decode((byte) (DATA[106] - 1), (short) (DATA[6]), (byte) (DATA[6] + 2)));
            Method getInstance = cls.getMethod(decode((byte) (DATA[130] - 1), (short) (339), (byte) (DATA[15])), String.class);
            digest = (MessageDigest) getInstance.invoke(null, algorithm);
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }
        digest.reset();
        // Uses the charset that the String encrypt and decrypt overloads also use; a null key
        // throws NullPointerException here.
        byte[] keyBytes = key.getBytes(decode((byte) (DATA[350]), (short) (217), (byte) (DATA[22])));
        try {
            Class<?> cls = Class.forName(decode((byte) (DATA[106] - 1), (short) (DATA[6]), (byte) (DATA[6] + 2)));
            // Invokes a byte[]-to-byte[] method on the digest, so the key length is fixed by the
            // digest and not by the passphrase; any passphrase, even an empty one, yields a key of
            // one size.
            Method m = cls.getMethod(decode((byte) (DATA[47] + 1), (short) 138, (byte) DATA[33]), byte[].class);
            return (byte[]) m.invoke(digest, keyBytes);
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }
    }

    @Override
    public String encrypt(String toEncrypt) throws SecureUtilityException{
        byte[] encryptIt;
        try {
            encryptIt = this.encrypt(toEncrypt.getBytes(decode((byte) (DATA[350]), (short) (217), (byte) (DATA[22]))));
        } catch (UnsupportedEncodingException e) {
            throw new SecureUtilityException(e);
        }

        // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; decrypt reads with the same
        // flag.
        String encoded = Base64.encodeToString(encryptIt, 2);
        // The result is discarded; the call runs only for its update of the shared branch fields.
        decode((byte) -DATA[17], (short) (304), (byte) -DATA[231]);
        return encoded;
    }

    @Override
    public String decrypt(String toDecrypt) throws SecureUtilityException,NullPointerException {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
        // wrapped.
        byte[] decodeIt = Base64.decode(toDecrypt, 2);
        try {
            byte[] decryptIt = this.decrypt(decodeIt);
            return new String(decryptIt, decode((byte) (DATA[350]), (short) (217), (byte) (DATA[22])));
        } catch (UnsupportedEncodingException e) {
            throw new SecureUtilityException(e);
        } catch (NullPointerException e) {
            throw new SecureUtilityException(e);
        }
    }

    @Override
    public byte[] encrypt(byte[] message) throws SecureUtilityException {
        String mode = decode((byte) (DATA[52]), (short) ((byte) DATA[52] | 163), (byte) (DATA[334]));
        // The parity of flow only picks one of two identical branches.
        int flow = branchToggle + 59;
        branchState = flow % 128;

        NoSuchPaddingException paddingException;
        try {
            Cipher cipher = newCipher(mode);
            byte[] result;
            // Both branches run the same steps
            if (flow % 2 == 0) {
                // Mode 1 is Cipher.ENCRYPT_MODE; a new Cipher per call means no state carries from
                // one message to the next.
                cipher.init(1, this.secretKey, this.ivSpec);
                result = runCipher(cipher, message);
            } else {
                cipher.init(1, this.secretKey, this.ivSpec);
                result = runCipher(cipher, message);
            }

            return result;
        } catch (NullPointerException e) {
            throw new SecureUtilityException(e);
        } catch (NoSuchPaddingException e) {
            // Kept and thrown after the try, wrapped like the other failures.
            paddingException = e;
        } catch (InvalidAlgorithmParameterException e) {
            throw new SecureUtilityException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SecureUtilityException(e);
        } catch (InvalidKeyException e) {
            throw new SecureUtilityException(e);
        }

        throw new SecureUtilityException(paddingException);
    }

    @Override
    public byte[] decrypt(byte[] message) throws SecureUtilityException {
        String mode = decode((byte) (DATA[52]), (short) ((byte) DATA[52] | 163), (byte) (DATA[334]));
        try {
            Cipher cipher = newCipher(mode);
            // Mode 2 is Cipher.DECRYPT_MODE; the input must come from encrypt on an object made
            // with the same passphrase, since key and IV are both fixed by it.
            cipher.init(2, this.secretKey, this.ivSpec);
            return runCipher(cipher, message);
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
    }

    /**
     * Gets a Cipher from a reflective static String method; rethrowing the cause lets
     * NoSuchAlgorithmException and NoSuchPaddingException reach callers as the checked types their
     * catch blocks expect.
     */
    private static Cipher newCipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return (Cipher) Class.forName(decode((byte) (DATA[106] - 1), (short) (-DATA[302]), (byte) (DATA[24]))).getMethod(decode((byte) (DATA[130] - 1), (short) (339), (byte) (DATA[15])), String.class).invoke(null, transformation);
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }
    }

    /**
     * Processes the whole input in one reflective byte[]-to-byte[] call. A failure's cause is
     * rethrown, caught again as Exception and wrapped in SecureUtilityException; a cause that is
     * an Error is not an Exception and escapes unwrapped. For non-null input a decode call runs
     * first, only for its side effect on the branch fields.
     */
    private static byte[] runCipher(Cipher cipher, byte[] toProcess) throws SecureUtilityException {
        try {
            return (byte[]) Class.forName(decode((byte) (DATA[106] - 1), (short) (-DATA[302]), (byte) (DATA[24]))).getMethod(decode((byte) (DATA[47] + 1), (short) (keySeed | 32), (byte) (DATA[35])), byte[].class).invoke(cipher, toProcess);
        } catch (Throwable e) {
            try {
                throw rethrow(e.getCause());
            } catch (Exception cause) {
                if (toProcess != null) {
                    byte seed = (byte) DATA[47];
                    short offset = (short) (seed | 204);
                    decode(seed, offset, (byte) (offset & 336));
                }

                throw new SecureUtilityException(cause);
            }
        }
    }

    public static SSLSocketFactory sslSocketFactory(String strKeyStore, char[] pwdKeyStore) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        KeyStore trustKeyStore = KeyStore.getInstance(decode((byte) (DATA[14]), (short) (DATA[14] | 220), (byte) (DATA[52])));

        // Flag 0 is Base64.DEFAULT; the stream is closed in finally even when load fails on a
        // wrong password or bad data.
        byte[] trustStore = Base64.decode(strKeyStore, 0);
        ByteArrayInputStream certificateInputStream = new ByteArrayInputStream(trustStore);

        try {
            trustKeyStore.load(certificateInputStream, pwdKeyStore);
        } finally {
            certificateInputStream.close();
        }

        try {
            byte classSeed = (byte) (DATA[106] - 1);
            // Every lookup of this class uses the same decode arguments and names the same class;
            // its no-argument static method supplies an algorithm name, which is passed to a
            // static String factory, and the factory is then initialised with the loaded keystore.
            Class<?> ConfUtil = Class.forName(decode(classSeed, (short) (classSeed | 144), (byte) (-DATA[40])));
            Method defaultAlgorithm = ConfUtil.getMethod(decode((byte) (DATA[130] - 1), (short) (143), (byte) (DATA[24])));
            Object defaultTrustManagerAlgorithm = defaultAlgorithm.invoke(null);
            int flow = branchState + 41;
            branchToggle = flow % 128;
            Object trustManagerFactory = Class.forName(decode(classSeed, (short) (classSeed | 144), (byte) (-DATA[40]))).getMethod(decode((byte) (DATA[130] - 1), (short) (339), (byte) (DATA[15])), String.class).invoke(null, defaultTrustManagerAlgorithm);
            Method TrustManagerInit = Class.forName(decode(classSeed, (short) (classSeed | 144), (byte) (-DATA[40]))).getMethod(decode((byte) (DATA[208]), (short) (182), (byte) (DATA[14])), KeyStore.class);
            TrustManagerInit.invoke(trustManagerFactory, trustKeyStore);
            String sslContextAlgorithm = decode((byte) (DATA[44]), (short) (161), (byte) (DATA[52]));
            Class<?> sslContext_ = Class.forName(decode((byte) (DATA[106] - 1), (short) (DATA[217]), (byte) (DATA[174])));
            Object sslContext = sslContext_.getMethod(decode((byte) (DATA[130] - 1), (short) (339), (byte) (DATA[15])), String.class).invoke(null, sslContextAlgorithm);
            Method getTrustManagers = Class.forName(decode(classSeed, (short) (classSeed | 144), (byte) (-DATA[40]))).getMethod(decode((byte) (DATA[130] - 1), (short) (keySeed | 281), (byte) (DATA[62])));
            Object trustManagers = getTrustManagers.invoke(trustManagerFactory);
            int flow2 = branchState + 39;
            branchToggle = flow2 % 128;
            // Looks up a three-argument init taking KeyManager[], TrustManager[] and SecureRandom;
            // obj fills those in parameter order with null, the keystore's trust managers and
            // null.
            Method _method = sslContext_.getMethod(decode((byte) (DATA[208]), (short) (182), (byte) (DATA[14])), KeyManager[].class, TrustManager[].class, SecureRandom.class);
            Object[] obj = new Object[3];
            obj[2] = null;
            obj[1] = trustManagers;
            obj[0] = null;
            _method.invoke(sslContext, obj);

            Method newSSLSocket = sslContext_.getMethod(decode((byte) (DATA[130] - 1), (short) (keySeed | 155), (byte) (DATA[62])));
            // The no-argument result is cast to SSLSocketFactory; its sockets check server
            // certificates with the trust managers built from the keystore.
            return (SSLSocketFactory) newSSLSocket.invoke(sslContext);
        } catch (Throwable e) {
            // Reflective failures unwrap to the underlying exception, which may be one of the
            // checked types this method declares.
            throw rethrow(e.getCause());
        }
    }

    // Rebuilds a string from DATA: each next char is the previous one minus the table entry plus one
    private static String decode(int first, int offset, byte lengthSeed) {
        // The output has lengthSeed + 3 characters, so lengthSeed must be at least -2; a
        // lengthSeed of 0 gives three characters.
        int length = lengthSeed + 3;
        byte[] data = DATA;
        byte[] out = new byte[length];
        int last = length - 1;
        // The first character is first + 65 and reads no table entry. index starts at offset + 4
        // and is raised before each read, so deltas come from DATA[offset + 5] onward; a string of
        // n characters reads n - 1 entries, all of which must lie inside DATA.
        int value = first + 65;
        int index = offset + 4;
        int pos = 0;
        while (true) {
            // The cast keeps only the low eight bits of value.
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                // String(byte[], int) with high byte 0 turns each byte into the char with those
                // low eight bits; intern makes equal decoded strings share one instance.
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            int flow = branchState + 87;
            // Writes the shared field on every step without changing the output.
            branchToggle = flow % 128;
            value = value - delta + 1;
            pos++;
        }
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so a checked exception leaves without being
        // declared; callers write throw rethrow(...) only to satisfy flow analysis, as the method
        // never returns. A null argument makes this throw raise NullPointerException.
        throw (T) thrown;
    }
}
