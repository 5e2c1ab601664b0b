/*
 * Holds one queued JSON request: a target URL, its JSON payload, a creation timestamp, an absolute
 * expiry time, and a retry counter with an optional limit. Callers call increaseNumberOfRetries
 * after each failed attempt. isValid checks the expiry and the retry count to decide whether the
 * item should still be sent. Serialization hooks delegate to Java's default field serialization.
 */
package net.dravefen.core.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.dravefen.core.log.Logger;

public class JsonRequestItem implements IRestrictedFolderItem {
    /**
     * Added to the per-call offset in transformChars, so each character moves by offset minus 66
     * in total.
     */
    private static final int CHAR_SHIFT = 66;

    private String url;
    private String jsonData;
    /**
     * Starts at 0 in every constructor and only grows through increaseNumberOfRetries.
     */
    private int numberOfRetries;
    private long timestamp;
    /**
     * An absolute time in epoch milliseconds compared against the current clock in isValid, not a
     * duration.
     */
    private long expiryTime;
    /**
     * A value of 0 or below turns the retry limit off, because isValid checks it only when it is
     * positive.
     */
    private int maxRetries;

    static {
        new Logger();
    }

    /**
     * Stamps the item with the current time.
     */
    public JsonRequestItem(String url, String jsonData, long expiryTime) {
        this(url, jsonData, System.currentTimeMillis(), expiryTime);
    }
    public JsonRequestItem(String url, String jsonData, long timestamp, long expiryTime) {
        // Defaults to a limit of 3 retries.
        this(url, jsonData, timestamp, expiryTime, 3);
    }

    public JsonRequestItem(String url, String jsonData, long timestamp, long expiryTime, int maxRetries) {
        this.url = url;
        this.jsonData = jsonData;
        this.numberOfRetries = 0;
        this.timestamp = timestamp;
        this.expiryTime = expiryTime;
        this.maxRetries = maxRetries;
    }
    public String getUrl() {
        return url;
    }
    public String getJsonData() {
        return jsonData;
    }
    public int getNumberOfRetries() {
        return numberOfRetries;
    }
    /**
     * Pre-increment returns the new count, so the first call returns 1.
     */
    public int increaseNumberOfRetries() {
        return ++numberOfRetries;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // Writes every non-transient field, including the retry counter, so a restored item
            // keeps its progress.
            out.defaultWriteObject();
        } catch (IOException e) {
            transformChars(2, 161, "", true, 13).intern();
            throw e;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            in.defaultReadObject();
        } catch (IOException e) {
            transformChars(2, 157, "", true, 12).intern();
            throw e;
        } catch (ClassNotFoundException e) {
            transformChars(2, 157, "", true, 12).intern();
            throw e;
        }
    }

    @Override
    public long getItemTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isValid() {
        // Inclusive check: an item whose expiryTime equals the current millisecond is already
        // invalid.
        if (expiryTime <= System.currentTimeMillis()) {
            return false;
        }
        // With maxRetries 3, the item stays valid after two increases and becomes invalid once
        // numberOfRetries reaches 3.
        if (maxRetries > 0 && maxRetries <= numberOfRetries) {
            return false;
        }
        return true;
    }

    /**
     * Decodes a string by shifting each character, rotating the result left by the given
     * amount and optionally reversing it.
     */
    private static String transformChars(int rotation, int offset, String encoded, boolean reverse, int length) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] chars = new char[length];
        // Reads source[i] for every index below length, so encoded must hold at least length
        // characters.
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (source[i] + offset);
            chars[i] -= CHAR_SHIFT;
        }
        // Rotates left by rotation places, for example "abcde" rotated by 2 becomes "cdeab". The
        // first rotation characters move to the end and the rest shift to the front.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        char[] result;
        // Reversal runs after the rotation, so "cdeab" would come out as "baedc".
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = chars[length - i - 1];
            }
        } else {
            result = chars;
        }
        return new String(result);
    }
}
