/*
 * Holds one captured exception record and converts it to and from a delimited string. The record
 * has a section, class and method descriptions, an exception type, a thread name, an optional
 * extra, and month, day and hour. A record is built in one of three ways: from the current clock
 * and thread, by copying another record or header, or by parsing text or bytes field by field.
 * getDataObject_2 writes the fields in the same order the String constructor reads them back. The
 * static counters are shared by every instance and thread, and their parity chooses some branches.
 */
package net.dravefen.core.Exceptions;

import text.cipher.util.CipherHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.dravefen.core.util.SerializeException;
import net.dravefen.core.util.TelemetryModel;

public final class TelemetryExceptionInfo implements TelemetryModel {
    /**
     * Key passed to every CipherHelper lookup inside decodeString.
     */
    private static char decodeKey = '\003';
    // Two counters stepped on almost every call; their parity picks branches below.
    private static int guardCounter = 0;
    private static int guardCounterAlt = 1;
    /**
     * Character table that decodeString indexes with CipherHelper.cellIndex results to produce
     * output characters.
     */
    private static char[] decodeTable = {};
    /**
     * Capture time kept as bytes; the parsing constructor leaves -1 in any of month, day or hour
     * that the text did not supply.
     */
    private final byte day;
    /**
     * Every constructor applies the same decoded replace to the thread name, so copied, fresh and
     * parsed records normalise names alike.
     */
    private final String threadName;
    private final byte month;
    private final byte hour;
    /**
     * Owns section, descriptions, exception type, thread name and extra; serialisation reads them
     * back through its getters.
     */
    private final ExceptionHeader header;

    /**
     * Copies the time fields directly and builds a new header from the other record's header, so
     * the two records never share one ExceptionHeader.
     */
    public TelemetryExceptionInfo(TelemetryExceptionInfo other)
    {
        this.day = other.day;
        this.month = other.month;
        this.hour = other.hour;
        this.threadName = other.threadName.replace(
                decodeString("",1,(byte)18).intern(), decodeString("",1,(byte)15).intern());
        this.header = new ExceptionHeader(other.getExceptionHeader());
    }

    public TelemetryExceptionInfo(
            int section,
            String classDescription,
            String methodDescription,
            String exceptionType)
    {
        // Calendar.MONTH is zero-based, so one is added: March gives 2 + 1 = 3. Day (at most 31)
        // and hour (at most 23) fit in a byte.
        Calendar c = Calendar.getInstance();
        this.day = (byte) c.get(Calendar.DAY_OF_MONTH);
        this.month = (byte) (c.get(Calendar.MONTH) + 1);
        this.hour = (byte) c.get(Calendar.HOUR_OF_DAY);
        this.threadName = Thread.currentThread().getName().replace(
                decodeString("",1,(byte)18).intern(), decodeString("",1,(byte)15).intern());
        this.header = new ExceptionHeader(
                section, classDescription, methodDescription,
                exceptionType, threadName);
    }

    public TelemetryExceptionInfo(
            int section,
            String classDescription,
            String methodDescription,
            String exceptionType,
            String extra)
    {
        // The delegated constructor never sets extra, so it is attached after the header exists.
        this(section,
                classDescription,
                methodDescription,
                exceptionType);
        this.header.setExtra(extra);
    }

    /**
     * Only the header's descriptive fields are reused; the time and thread name come from the
     * current clock and calling thread, not from the header.
     */
    public TelemetryExceptionInfo(ExceptionHeader header) {
        this(header.getSection(),
                header.getClassDescription(),
                header.getMethodDescription(),
                header.getExceptionType(),
                header.getExtra());
    }

    /**
     * Reads items in order: section, class, method, type, thread, month, day, hour, extra. Each
     * item is taken only if the split produced that many, so missing trailing fields keep -1 or
     * empty. A non-numeric section or time item throws NumberFormatException, as does a time item
     * outside -128..127.
     */
    public TelemetryExceptionInfo(String value) throws NumberFormatException {
        // String.split drops trailing empty strings, so an empty last field is treated as absent.
        String[] items = value.split(decodeString("",2,(byte)91).intern());
        int i = 0;
        int section = -1;
        String classDescription = "";
        String methodDescription = "";
        String exceptionType = "";
        String threadName = "";
        byte month = -1;
        byte day = -1;
        byte hour = -1;
        String extra = "";

        if (items.length > i) {
            section = Integer.valueOf(items[i]);
            i += 1;
        }

        if (items.length > i) {
            classDescription = items[i];
            i += 1;
        }
        if (items.length > i) {
            methodDescription = items[i];
            i += 1;
        }
        if (items.length > i) {
            exceptionType = items[i];
            i += 1;
        }
        if (items.length > i) {
            threadName = items[i];
            i += 1;
        }

        // The parsed name gets the same replacement as in the other constructors before the header
        // receives it.
        this.threadName = threadName.replace(decodeString("",1,(byte)18).intern(), decodeString("",1,(byte)15).intern());

        if (items.length > i) {
            month = Byte.valueOf(items[i]);
            i += 1;
        }

        this.month = month;

        if (items.length > i) {
            day = Byte.valueOf(items[i]);
            i += 1;
        }

        this.day = day;

        if (items.length > i) {
            hour = Byte.valueOf(items[i]);
            i += 1;
        }

        this.hour = hour;

        // Only items[8] becomes extra; any further items are ignored.
        if (items.length > i) {
            extra = items[i];
        }

        this.header = new ExceptionHeader(section, classDescription, methodDescription, exceptionType, this.threadName);
        if (extra != null) {
            this.header.setExtra(extra);
        }
    }

    /**
     * Decodes with the platform default charset, the same one toBytes uses through getBytes.
     */
    public TelemetryExceptionInfo(byte[] byteArray) throws NumberFormatException {
        this(new String(byteArray));
    }

    public final ExceptionHeader getExceptionHeader() {
        // The counter updates leave the returned header untouched.
        guardCounter = (guardCounterAlt + 35) % 128;
        ExceptionHeader obj = this.header;
        guardCounter = (guardCounterAlt + 95) % 128;
        return obj;
    }

    /**
     * Serialises the argument's data object, not this record's; if that object is not a String,
     * the cast throws ClassCastException.
     */
    public final byte[] toBytes(TelemetryModel obj) throws NullPointerException, SerializeException {
        guardCounterAlt = (guardCounter + 101) % 128;
        byte[] bytes = ((String) obj.getDataObject()).getBytes();
        guardCounter = (guardCounterAlt + 121) % 128;
        return bytes;
    }

    public final String getSignature() {
        guardCounterAlt = (guardCounter + 121) % 128;
        return this.header.getSignature();
    }

    /**
     * Fields that were missing in parsed text print as -1 here.
     */
    public final String getDateFormatted() {
        guardCounterAlt = (guardCounter + 125) % 128;
        String str = String.format(Locale.getDefault(), decodeString("",8,(byte)1).intern(), Byte.valueOf(this.month), Byte.valueOf(this.day), Byte.valueOf(this.hour));
        guardCounterAlt = (guardCounter + 47) % 128;
        return str;
    }

    @Override
    public final byte[] toBytes(Object obj) throws NullPointerException, SerializeException {
        // An argument that is not a TelemetryModel throws ClassCastException at the cast below.
        guardCounterAlt = (guardCounter + 113) % 128;
        byte[] bytes = toBytes((TelemetryModel) obj);
        guardCounterAlt = (guardCounter + 85) % 128;
        return bytes;
    }

    @Override
    public final Object getDataObject() {
        // Example: with guardCounterAlt at 1, (1 + 123) % 128 = 124, which is even, so the
        // formatted record is returned directly. Odd values reach the throwing call below instead.
        guardCounter = (guardCounterAlt + 123) % 128;
        if (guardCounter % 2 == 0) {
            return getDataObject_2();
        }
        String dataObject = getDataObject_2();
        try {
            // Deliberate call on null: throws NullPointerException on this branch
            ((TelemetryExceptionInfo) null).superHashCode();
            return dataObject;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final String getDataObject_2() {
        // The eight fixed fields go in the same order the String constructor parses them, so the
        // output round-trips through fromBytes.
        String[] fields = new String[8];
        fields[0] = String.valueOf(this.header.getSection());
        fields[1] = this.header.getClassDescription();
        fields[2] = this.header.getMethodDescription();
        fields[3] = this.header.getExceptionType();
        fields[4] = this.header.getThreadName();
        fields[5] = String.valueOf(this.month);
        fields[6] = String.valueOf(this.day);
        fields[7] = String.valueOf(this.hour);
        List fieldList = Arrays.asList(fields);
        List<String> values = new ArrayList<>(fieldList);
        if (this.header.hasExtra()) {
            // Example: with guardCounterAlt at 1, (1 + 25) % 128 = 26, which is even, so the
            // throwing branch is skipped.
            guardCounter = (guardCounterAlt + 25) % 128;
            values.add(this.header.getExtra());
            if (guardCounter % 2 != 0) {
                try {
                    // Deliberate call on null: throws NullPointerException on this branch
                    ((TelemetryExceptionInfo) null).superHashCode();
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        String pattern;
        // The pattern depends on whether extra was appended. When extra is present, the parity of
        // guardCounterAlt picks between two decoded patterns.
        if (!this.header.hasExtra()) {
            pattern = decodeString("", 23, (byte) 85).intern();
            guardCounterAlt = (guardCounter + 105) % 128;
        } else {
            guardCounterAlt = (guardCounter + 39) % 128;
            if (guardCounterAlt % 2 == 0) {
                pattern = decodeString("", 29, (byte) 53).intern();
            } else {
                pattern = decodeString("", 26, (byte) 56).intern();
            }
        }
        String format = String.format(pattern,
                values.
                        toArray());
        return format;
    }

    @Override
    public final Object fromBytes(byte[] bArr) throws NullPointerException, SerializeException {
        // Parsing creates a new record and leaves this instance unchanged.
        guardCounter = (guardCounterAlt + 83) % 128;
        TelemetryModel<String> telemetryExceptionInfo = fromBytes_2(bArr);
        guardCounter = (guardCounterAlt + 69) % 128;
        return telemetryExceptionInfo;
    }

    public final TelemetryModel<String> fromBytes_2(byte[] bArr) throws NullPointerException, SerializeException {
        TelemetryExceptionInfo telemetryExceptionInfo = new TelemetryExceptionInfo(new String(bArr));
        guardCounter = (guardCounterAlt + 33) % 128;
        return telemetryExceptionInfo;
    }

    // Decodes a string pairwise with a table-based digraph cipher.
    private static String decodeString(String str, int i, byte b) {
        char[] source = null;
        guardCounterAlt = (guardCounter + 97) % 128;
        if (str != null) {
            guardCounterAlt = (guardCounter + 45) % 128;
            source = str.toCharArray();
        }
        char[] table = decodeTable;
        char key = decodeKey;
        char[] result = new char[i];
        // Example: with i = 5, index 4 is handled here, and the loop then covers the pairs 0-1 and
        // 2-3.
        if (i % 2 != 0) {
            guardCounterAlt = (guardCounter + 25) % 128;
            int last = i - 1;
            result[last] = (char) (source[last] - b);
            i = last;
        }
        if (i > 1) {
            for (int index = 0; index < i; index += 2) {
                guardCounterAlt = (guardCounter + 93) % 128;
                char first = source[index];
                int next = index + 1;
                char second = source[next];
                if (first == second) {

                    result[index] = (char) (first - b);
                    result[next] = (char) (second - b);

                } else {
                    int firstRow = CipherHelper.rowOf(first, key);
                    int firstColumn = CipherHelper.columnOf(first, key);
                    int secondRow = CipherHelper.rowOf(second, key);
                    int secondColumn = CipherHelper.columnOf(second, key);
                    // If both characters share a column, both rows are shifted. If they share a
                    // row, both columns are shifted. Otherwise each character takes the other's
                    // column in its own row.
                    if (firstColumn == secondColumn) {
                        result[index] = table[CipherHelper.cellIndex(CipherHelper.shift(firstRow, key), firstColumn, key)];
                        result[next] = table[CipherHelper.cellIndex(CipherHelper.shift(secondRow, key), secondColumn, key)];
                    } else if (firstRow == secondRow) {
                        result[index] = table[CipherHelper.cellIndex(firstRow, CipherHelper.shift(firstColumn, key), key)];
                        result[next] = table[CipherHelper.cellIndex(secondRow, CipherHelper.shift(secondColumn, key), key)];
                    } else {
                        result[index] = table[CipherHelper.cellIndex(firstRow, secondColumn, key)];
                        result[next] = table[CipherHelper.cellIndex(secondRow, firstColumn, key)];
                    }
                }
            }
        }
        return new String(result);
    }

    /**
     * The class extends only Object, so this returns Object's identity-based hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
