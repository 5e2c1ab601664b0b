/*
 * Stores strings, integers, booleans and longs in an Android SharedPreferences file, passing every
 * value through an ISecureUtility before writing and after reading. Keys go through the same
 * utility only when encryptionEnabled is set, so each accessor first maps the caller's key with
 * encryptKey and then uses that name for contains, get, put and remove. Writers turn the value
 * into text, encrypt it and commit synchronously. Readers check presence, decrypt, parse and fall
 * back to the caller's default on most failures. The static decode helper builds the text of
 * exception messages from the byte table.
 */
package com.selnofen.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.Exceptions.SecurePreferencesException;
import com.selnofen.core.log.Logger;
import com.selnofen.core.security.ISecureUtility;
import com.selnofen.core.security.SecureUtility;

public class SecuredPreferences implements ISharedPreferences {

    // Encoded string table read by decode()
    private static final byte encodedStrings[] = { 71, 84, 78, -72, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -65, -4, 2, 51, -44, 1, 4, 8, 5, -12, 71, 0, 10, -12, 14, -74, 7, -19, 64, -30, -2, 69, -72, -4, 6, -10, 12, 9, -10, 4, -16, 22, 3, -14, 41, -34, 2, 8, 64, 0, 10, -12, 14, -50, -32, 3, 10, -4, 8, 72, -72, -9, 58, 27, -4, -77, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -65, -4, 2, 77, 0, 10, -12, 14, -74, 7, -19, 64, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -56, 3, -14, 41, -34, 2, 8, 64, 0, 10, -12, 14, -74, 7, -19, 64, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -65, -4, 2, 41, -34, 2, 8, 64, 0, 10, -12, 14, -74, 7, -19, 64, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -56, 3, -14, 51, -44, 1, 4, 8, 5, -12, 71, 0, 10, -12, 14, -74, 7, -19, 64, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -56, 3, -14, 34, -32, 3, 10, -4, 8, 64, 0, 10, -12, 14, -74, 7, -19, 64, 3, -14, 34, -32, 3, 10, -4, 8, 64, 0, 10, -12, 14, -50, -32, 3, 10, -4, 8, 72, -72, -9, 58, 27, -4, -77, 3, -14, 51, -44, 1, 4, 8, 5, -12, 71, 0, 10, -12, 14, -50, -32, 3, 10, -4, 8, 72, -72, -9, 58, 27, -4, -77, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -65, -4, 2, 44, -36, -5, 77, 0, 10, -12, 14, -74, 7, -19, 64, 3, -14, 44, -36, -5, 77, 0, 10, -12, 14, -50, -32, 3, 10, -4, 8, 72, -72, -9, 58, 27, -4, -77, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -56, 3, -14, 44, -36, -5, 77, 0, 10, -12, 14, -74, 7, -19, 64, -29, -12, 1, 0, -4, 85, -82, 19, -20, 18, 70, -45, -38, 10, 1, 77, -53, -10, -10, -8, 17, -17, 3, -17, 4, 14, 2, 21, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13, 70, -52, -8, 8, 5, -16, 75, 0, 10, -12, 14, -81, 14, -7, -1, -6, 18, 70, -64, -10, 1, 77, -85, 22, -10, -8, 17, -13, 84, -69, -11, 4, 3, 78, -83, 13, 4, 70, -76, 30, -33, 14, 0, 2, -12, 14, -8, 12, -1, -13 };
    /**
     * Not final, so the masks applied to it elsewhere follow any reassignment; maskSeed & 0x7f
     * currently gives 46 and maskSeed >>> 2 gives 43.
     */
    private static int maskSeed = 174;
    // Counters stepped on every call; their values have no effect on the results
    private static int flowCounter=0,flowResult=1;

    static {
        // Runs once, when the class is first initialised, before any instance is built.
        new Logger();
    }

    private final SharedPreferences preferences;
    private final ISecureUtility utility;
    /**
     * Chosen per instance; flipping it for an existing file leaves entries written under the other
     * setting unreachable by key, because lookups use the mapped name.
     */
    private final boolean encryptionEnabled;

    /**
     * Opens the named preferences file in MODE_PRIVATE, which keeps it private to the calling app;
     * a null utility or name throws before the context is touched.
     */
    public SecuredPreferences(final Context context, final String prefName, final ISecureUtility utility, final boolean encryptionEnabled){

        if(utility == null || prefName == null) {
            throw new SecurePreferencesException(decode(encodedStrings[13], (byte) (encodedStrings[13] | 0x36), (short) 371));
        }
        else
        {
            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        this.utility = utility;
        this.encryptionEnabled = encryptionEnabled;
    }

    /**
     * Wraps an already opened preferences instance; unlike the other constructor, it does not
     * reject null arguments.
     */
    public SecuredPreferences(final SharedPreferences prefInstance, final SecureUtility utility, final boolean encryptionEnabled){
        preferences = prefInstance;
        this.utility = utility;
        this.encryptionEnabled = encryptionEnabled;
    }

    /**
     * Null values are rejected with NullPointerException before anything is written; the key
     * itself is not checked here.
     */
    @Override
    public void putString(final String key, final String value) throws NullPointerException {
        decode(encodedStrings[411], (short) 37, (short) 334);
        if(value != null){
            String encryptedKey = encryptKey(key);
            storeEncrypted(encryptedKey, value);
        } else {
            throw new NullPointerException(decode(encodedStrings[27], (byte) (maskSeed & 0x7f), encodedStrings[10]));
        }
    }

    @Override
    public void putInt(final String key, final Integer value) throws NullPointerException {
        decode(encodedStrings[411], encodedStrings[234], (short) (encodedStrings[234] | 0x4c));
        if(value != null){
            String encryptedKey = encryptKey(key);
            // Stored as decimal text, so 42 becomes "42", which getInt can parse back with
            // Integer.valueOf.
            String integerString = String.valueOf(value);
            storeEncrypted(encryptedKey, integerString);
        } else {
            throw new NullPointerException(decode(encodedStrings[27], (byte) (maskSeed & 0x7f), encodedStrings[10]));
        }
    }

    @Override
    public void putBoolean(final String key, final Boolean value) throws NullPointerException {
        decode(encodedStrings[411], encodedStrings[468], (short) 408);
        if(value != null){
            String encryptedKey = encryptKey(key);
            // Booleans become "true" or "false" before encryption.
            String booleanString = String.valueOf(value);
            storeEncrypted(encryptedKey, booleanString);
        } else {
            throw new NullPointerException(decode(encodedStrings[27], (byte) (maskSeed & 0x7f), encodedStrings[10]));
        }
    }

    @Override
    public void putLong(final String key, final Long value) throws NullPointerException {
        decode(encodedStrings[411], (byte) -encodedStrings[11], (short) 270);
        if(value != null){
            String encryptedKey = encryptKey(key);
            // A long such as -5 is stored as "-5"; getLong reverses this with Long.valueOf.
            String longString = String.valueOf(value);
            storeEncrypted(encryptedKey, longString);
        } else {
            throw new NullPointerException(decode(encodedStrings[27], (byte) (maskSeed & 0x7f), encodedStrings[10]));
        }
    }

    @Override
    public boolean containsKey(final String key) {
        // Presence is tested on the mapped name, so a match needs encrypt to return the same text
        // for the same key on every call.
        return preferences.contains(encryptKey(key));
    }

    @Override
    public void removeValue(final String key) {
        // commit writes to disk synchronously on the calling thread; its success flag is ignored.
        preferences
                .edit()
                .remove(encryptKey(key))
                .commit();
    }

    @Override
    public String getString(final String key, final String defaultValue) throws SecurePreferencesException {
        decode(encodedStrings[411], (byte) (encodedStrings[411] | 0xe), (short) 199);
        // If the key is absent, the default is returned without calling decrypt.
        String result = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            {
                flowResult = (flowCounter + 49) % 128;
            }
            String encryptedResult = preferences.getString(encryptKey(key), defaultValue);
            // Decryption and format failures are logged through CaughtExceptionManager.
            // SecurePreferencesException and NullPointerException are then rethrown. Both must be
            // caught before Throwable, or the compiler rejects their handlers as unreachable.
            try {
                result = utility.decrypt(encryptedResult);
            } catch (SecurePreferencesException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, encodedStrings[56], (short) 163);
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, encodedStrings[56], (short) 163);
                throw e;
            } catch (Throwable e) {
                // Any other failure falls back to the default value
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, encodedStrings[56], (short) 163);
            }
        }
        return result;
    }

    @Override
    public Integer getInt(final String key, final Integer defaultValue) throws SecurePreferencesException {
        decode(encodedStrings[411], encodedStrings[234], (short) (encodedStrings[234] | 0x14));
        Integer result = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            // String.valueOf turns a null default into "null"; this fallback is read only if the
            // entry has vanished since the contains check.
            String value = preferences.getString(encryptKey(key), String.valueOf(defaultValue));
            try {
                // Text that is not a decimal integer raises NumberFormatException, for example
                // "abc" written by putString under the same key. The Throwable branch then keeps
                // the default.
                result = Integer.valueOf(utility.decrypt(value));
            } catch (SecurePreferencesException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, encodedStrings[323], encodedStrings[99]);
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, encodedStrings[323], encodedStrings[99]);
                throw e;
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, encodedStrings[323], encodedStrings[99]);
            }
        }
        return result;
    }

    @Override
    public Boolean getBoolean(final String key, final Boolean defaultValue) throws SecurePreferencesException {
        decode(encodedStrings[411], encodedStrings[468], (short) 236);
        Boolean result = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            {
                flowCounter = (flowResult + 19) % 128;
            }
            String encryptedValue = preferences.getString(encryptKey(key), String.valueOf(defaultValue));
            try {
                // Boolean.valueOf yields true only for "true" in any letter case and false for any
                // other text, so malformed data returns false rather than the default.
                result = Boolean.valueOf(utility.decrypt(encryptedValue));
            } catch (SecurePreferencesException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, (short) 40, (short) 137);
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, (short) 40, (short) 137);
                throw e;
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, (short) 40, (short) 137);
            }
        }
        return result;
    }

    @Override
    public Long getLong(final String key, final Long defaultValue) throws SecurePreferencesException {
        decode(encodedStrings[411], (byte) -encodedStrings[11], (short) 304);
        Long result = defaultValue;
        if (preferences.contains(encryptKey(key))) {
            final String encryptedValue = preferences.getString(encryptKey(key), String.valueOf(defaultValue));
            try {
                // Text that does not fit a long, such as a number above Long.MAX_VALUE, fails
                // parsing and yields the default.
                result = Long.valueOf(utility.decrypt(encryptedValue));
            } catch (SecurePreferencesException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, (byte) (maskSeed >>> 2), (short) 358);
                throw e;
            } catch (NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, (byte) (maskSeed >>> 2), (short) 358);
                throw e;
            } catch (Throwable e) {
                CaughtExceptionManager.handleException(e);
                decode((byte) 37, (byte) (maskSeed >>> 2), (short) 358);
            }
        }
        return result;
    }

    /**
     * Removes every entry in the file, including ones not written through this class, and commits
     * synchronously.
     */
    @Override
    public void clear() {
        decode(encodedStrings[411], encodedStrings[13], encodedStrings[13]);
        preferences
                .edit()
                .clear()
                .commit();
    }

    /**
     * With encryption disabled, the caller's key is used unchanged as the stored name.
     */
    private String encryptKey(final String key) {
        String resultKey = key;
        if(encryptionEnabled){
            flowResult = (flowCounter + 55) % 128;
            resultKey = utility.encrypt(key);
        }
        return resultKey;
    }

    /**
     * Values are encrypted whether or not key encryption is on; the key arrives already mapped by
     * encryptKey.
     */
    private void storeEncrypted(final String key, final String value) throws SecurePreferencesException {
        final String encryptedValue = utility.encrypt(value);
        preferences
                .edit()
                .putString(key, encryptedValue)
                .commit();
    }

    // Rebuilds a string from the encoded table: each byte is the previous one minus the table entry plus one
    private static String decode(byte start, short lengthBias, short indexBias) {
        // The output length is 68 - lengthBias, so lengthBias must be below 68 to give at least
        // one byte; for example, 40 gives 28 bytes.
        final byte[] data = encodedStrings, out = new byte[68 - lengthBias];
        final int last = out.length - 1;
        // The first output byte comes from start alone. Reading begins at table position 412 -
        // indexBias, so indexBias 137 starts at 275, and a 28-byte result reads positions 275
        // through 301.
        int value = start + 66, index = 412 - indexBias;
        for (int position = 0; ; ) {
            out[position] = (byte) value;
            // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the char
            // of its unsigned value, from 0 to 255; intern returns the shared instance for equal
            // text.
            if (position == last) return new String(out, 0).intern();
            ++position;
            flowResult = (flowCounter + 9) % 128;
            // value is an int, so it may leave the byte range; the cast on the next pass keeps
            // only its low 8 bits.
            value = value - data[index] + 1;
            ++index;
            flowResult = (flowCounter + 109) % 128;
        }
    }

}
