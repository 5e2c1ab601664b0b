package net.dravefen.core.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.dravefen.core.log.Logger;

/**
 * A request item that can be kept in a restricted folder.
 */
public class ObjRequestItem implements IRestrictedFolderItem {

	private String url, data;
	private int retryCount, maxRetries;
	private long timestamp, expiry;

	private static int spareCounter = 0;
	private static long xorKey;
	private static int cycleCounter = 1;
	
	static {
		
		initXorKey();
		new Logger();
	}

	public ObjRequestItem(String service, String data, long expiry) {
		this(service, data, System.currentTimeMillis(), expiry);
	}
	public ObjRequestItem(String service, String data, long timestamp, long expiry) {
		this(service, data, timestamp, expiry, 5);
	}

	/**
	 * Instantiates a new object request item.
	 *
	 * @param service the service
	 * @param data the data
	 * @param timestamp the request timestamp
	 * @param expiry the expiry time
	 * @param maxReties the maximum number of retries, or a value of zero or less for no limit
	 */
	public ObjRequestItem (String service, String data, long timestamp, long expiry, int maxReties) {
		url = service;
		this.data = data;
		retryCount = 0;
		this.timestamp = timestamp;
		this.expiry = expiry;
		maxRetries = maxReties;
	}

	/**
	 * Gets the url.
	 *
	 * @return the url of the service
	 */
	public String getUrl () {
		int i = cycleCounter + 105;
		spareCounter = i % 128;
		int j = i % 2;
		int i$ = spareCounter + 59;
		cycleCounter = i$ % 128;
		return i$ % 2 == 0 ?  url : url;
	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public String getData() {
		int i = spareCounter + 115;
		cycleCounter = i % 128;
		return i % 2 != 0 ? data : data;
	}

	public int getNumberOfRetries() {
		int i = cycleCounter + 117;
		spareCounter = i % 128;
		int j = i % 2;
		int i$ = cycleCounter + 1;
		spareCounter = i$ % 128;
		return i$ % 2 == 0 ? retryCount : retryCount;
	}

	public int increaseNumberOfRetries() {
		int i = spareCounter + 99;
		cycleCounter = i % 128;
		int j = i % 2;
		i = spareCounter + 29;
		cycleCounter = i % 128;
		return i % 2 != 0 ? ++retryCount : ++retryCount;
	}

	private void writeObject(ObjectOutputStream out)  throws IOException {
		int k = spareCounter + 29;
		cycleCounter = k % 128;
		if (k % 2 == 0) {
		}
		try {
			out.defaultWriteObject();
		} catch (IOException ex) {
			decryptString("").intern();
			throw ex;
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int m = spareCounter + 125;
		cycleCounter = m % 128;
		if (m % 2 == 0) {
		}
		try {
			in.defaultReadObject();
		} catch (IOException ex) {
			decryptString("").intern();
			throw ex;
		} catch (ClassNotFoundException cex) {
			decryptString("").intern();
			throw cex;
		}
	}

	@Override
	public long getItemTimestamp() {
		int n = spareCounter + 75;
		cycleCounter = n % 128;
		boolean rev_n = (n % 2 == 0) ^ true;
		return timestamp;
	}
	@Override
	public boolean isValid() {
		int i = spareCounter + 119;
		cycleCounter = i % 128;
		boolean isGoodTimeStamp = (expiry > System.currentTimeMillis()) ? true : false;
		boolean retryei = (maxRetries <= 0 || maxRetries > retryCount) ? true :
							false;
		return (isGoodTimeStamp && retryei) ? true : false;
	}

    // Decodes an obfuscated string: the first char is the key, the rest is xor-encoded
    private static String decryptString (String encryptedString) {
        char[] encrypted = (encryptedString != null)?encryptedString.toCharArray():(char[])null;
        char key = encrypted[0];
        char[] decrypted = new char[encrypted.length - 1];
        for(int i = 1; i < encrypted.length; ){
            int j = i * key;
            int s = spareCounter + 51;
            cycleCounter = s % 128;
            if (s % 2 == 0) {
                decrypted[i / 1] = (char) (encrypted[i] & i - key ^ xorKey);
                i += 55;
                continue;
            }
            int k = (int) ((encrypted[i]) ^ j ^ xorKey);
            decrypted[i - 1] = (char) k;
            i++;
        }
        return new String(decrypted);
    }
    
	static void initXorKey () {
		xorKey = -5087372093323545719L;
	}	
}
