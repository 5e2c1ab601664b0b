/*
 * Holds one telemetry record about a job run: a tag, a success flag, a runtime, and the month, day
 * and hour when the record was made. A record is either built from live values, stamped with the
 * current local time, or rebuilt from text. getDataObject writes the six fields as text in the
 * same order the string constructor reads them back. toBytes and fromBytes carry that text as
 * bytes in the platform default charset, and decodeString supplies the format strings and the
 * separator at run time.
 */
package net.dravefen.core.util;

import codec.cipher.block.BlockCipher;

import java.util.Calendar;

public final class TelemetryJobInfo implements TelemetryModel<String> {

    private final boolean success;
    private final int jobTag;
    private final long runtime;

    private final byte day;
    private final byte month;
    private final byte hour;

    private static int[] cipherKey = {};

    public boolean getSuccess() {
        return success;
    }

    public int getJobTag() {
        return jobTag;
    }

    public long getRuntime() {
        return this.runtime;
    }

    public String getDateFormatted() {
        return String.format(decodeString(new int[]{}, 8).intern(), month, day, hour);
    }

    public TelemetryJobInfo(boolean isSuccess, int jobTag, long runtime) {
        this.success = isSuccess;
        this.jobTag = jobTag;
        this.runtime = runtime;
        Calendar c = Calendar.getInstance();
        this.day = (byte)c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; day (1 to 31) and hour (0 to
        // 23) also fit in a byte.
        this.month = (byte)(c.get(Calendar.MONTH)+1);
        this.hour = (byte)c.get(Calendar.HOUR_OF_DAY);
    }

    public TelemetryJobInfo(byte[] data) throws NumberFormatException {
        this(new String(data));
    }

    public TelemetryJobInfo(String data) throws NumberFormatException {
        // Fields are read in the order jobTag, success, runtime, month, day, hour, matching
        // args[0] to args[5] in getDataObject.
        String[] arr = data.split(decodeString(new int[]{}, 2).intern());
        this.jobTag = Integer.valueOf(arr[0]);
        // getDataObject stores the flag as "1" or "0", and any other number reads as false; a
        // non-numeric field throws NumberFormatException, and fewer than six fields throws an
        // index error instead.
        this.success = Byte.valueOf(arr[1]) == 1;
        this.runtime = Long.parseLong(arr[2]);
        this.month = Byte.valueOf(arr[3]);
        this.day = Byte.valueOf(arr[4]);
        this.hour = Byte.valueOf(arr[5]);
    }

    @Override
    public String getDataObject() {
        String dataStr = decodeString(new int[]{}, 17).intern();
        Object[] args = new Object[6];
        args[0] = String.valueOf(this.jobTag);

        if (this.success) {
            args[1] = String.valueOf('1');
        } else {
            args[1] = String.valueOf('0');
        }

        args[2] = String.valueOf(this.getRuntime());
        args[3] = String.valueOf(this.month);
        args[4] = String.valueOf(this.day);
        args[5] = String.valueOf(this.hour);
        return String.format(dataStr, args);
    }

    @Override
    public byte[] toBytes(TelemetryModel object) throws NullPointerException, SerializeException {
        // Reads the text of the object passed in, not of this record, and the cast requires that
        // object's data to be a String.
        return ((String)object.getDataObject()).getBytes();
    }

    @Override
    public TelemetryModel<String> fromBytes(byte[] bytes) throws NullPointerException, SerializeException {
        return new TelemetryJobInfo(new String(bytes));
    }

    // Decodes an embedded string: every int pair forms a block of four chars run through the block cipher
    private static String decodeString(int[] data, int length) {
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        // Works on a copy of cipherKey, so the shared array stays the same between calls.
        int[] key = (int[]) cipherKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            // Each int gives two chars, its high then its low 16 bits, so every pair of ints fills
            // one four-char block; for example, six ints give twelve chars before length cuts the
            // result.
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int next = i + 1;
            block[2] = (char) (data[next] >> 16);
            block[3] = (char) data[next];
            BlockCipher.transform(block, key, false);
            int pos = i << 1;
            chars[pos] = block[0];
            chars[pos + 1] = block[1];
            chars[pos + 2] = block[2];
            chars[pos + 3] = block[3];
        }
        return new String(chars, 0, length);
    }

}
