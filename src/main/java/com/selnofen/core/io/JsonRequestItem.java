/*
 * Holds one pending JSON request (target URL and body) together with its creation timestamp, an
 * absolute expiry instant and a retry budget, and decides whether it is still worth sending.
 * Callers bump the retry count after each attempt, and isValid then checks that count and the
 * expiry against the current clock. Custom serialization hooks delegate to default field handling
 * and rethrow any failure unchanged.
 */
package com.selnofen.core.io;

import com.selnofen.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JsonRequestItem implements IRestrictedFolderItem {
  static {
    new Logger();
  }

  private String url;
  private String jsonData;
  private int numberOfRetries;
  private long timestamp;
  private long expiryTime;
  private int maxRetries;

  /**
   * Stamps the item with the current time and applies the default limit of three retries.
   */
  public JsonRequestItem(final String url, final String jsonData, final long expiryTime) {
    this(url, jsonData, System.currentTimeMillis(), expiryTime);
  }

  public JsonRequestItem(final String url, final String jsonData, final long timestamp, final long expiryTime) {
    this(url, jsonData, timestamp, expiryTime, 3);
  }

  /**
   * expiryTime is used as an absolute epoch-millisecond instant in isValid, not as a duration; the
   * retry count always starts at zero.
   */
  public JsonRequestItem(final String url, final String jsonData, final long timestamp, final long expiryTime,
                         final int maxRetries) {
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
   * Pre-increments, so the value returned already includes this attempt; the first call returns 1.
   */
  public int increaseNumberOfRetries() {
    return ++numberOfRetries;
  }

  private void writeObject(final ObjectOutputStream out) throws IOException {
    try {
      out.defaultWriteObject();
    } catch (IOException e) {
      decryptString((short)0, (byte)1, (byte)0).intern();
      // The original IOException reaches the caller after the helper call.
      throw e;
    }
  }

  private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      in.defaultReadObject();
    } catch (IOException e) {
      decryptString((short)1, (byte)0, (byte)1).intern();
      throw e;
    } catch (ClassNotFoundException e) {
      decryptString((short)1, (byte)0, (byte)1).intern();
      throw e;
    }
  }

  @Override
  public long getItemTimestamp() {
    return timestamp;
  }

  @Override
  public boolean isValid() {
    // Expiry is exclusive: an item whose expiryTime equals the current millisecond is already
    // invalid.
    boolean passedExpiryTime = expiryTime > System.currentTimeMillis();
    // A maxRetries of zero or less disables the limit; with maxRetries 3 the item stays valid
    // until increaseNumberOfRetries has returned 3.
    boolean passedMaxRetries = maxRetries <= 0 || maxRetries > numberOfRetries;
    return passedExpiryTime && passedMaxRetries;
  }

  private static int rollingState = 0;
  private static int rollingCounter = 1;
  private static final byte[] encryptedBytes = {45, -55, -106, -54, -15, -24, -31, -7, -47, -36, -23,
          -26, -45, 48, -29, -23, -19, -39, -13, -6, -47, -36, -23, -26, -45, 48, -29};

  // Decodes a string from encryptedBytes: the first char comes from decryptionKey,
  // each following one is derived from the previous char and the next table byte.
  private static String decryptString(short decryptionKey, byte totalLength, byte index) {
    // Each byte becomes one char via the String(byte[], int) constructor with a zero high byte, so
    // the result has totalLength + 12 chars.
    byte[] decrypted = new byte[totalLength + 12];
    // Index 0 starts at table offset 15 and index 1 at offset 4, and totalLength + 11 bytes are
    // read; both calls here stay inside the 27-byte table.
    int decryptionIndex = 15 - index * 11;
    int secondIndex = 0;
    int key = 119 - decryptionKey * 5;
    while (true) {
      int decryptedIndex = secondIndex;
      secondIndex = decryptedIndex + 1;
      decrypted[decryptedIndex] = (byte)key;
      if (secondIndex == decrypted.length) {
        return new String(decrypted, 0);
      }
      key = key - encryptedBytes[decryptionIndex++] - 28;

      int num1 = rollingCounter + 95;
      rollingState = num1 % 128;
    }
  }
}
