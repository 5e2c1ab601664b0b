/*
 * Holds the identifying details of a reported exception: a section number, class and method
 * descriptions, exception type, thread name and an optional extra text. Each text value goes
 * through the same substring replacement on the way in. A signature string is then built from the
 * replaced values by createSignature. The signature is rebuilt whenever setExtra runs, and equals
 * and hashCode compare only that signature, so headers with the same values behave as the same key
 * in maps and sets.
 */
package net.dravefen.core.Exceptions;

public class ExceptionHeader {

    private final int section;
    private final String classDescription;
    private final String methodDescription;
    private final String exceptionType;
    private final String threadName;
    private String extra;
    private String signature;

    public ExceptionHeader(int section,
                           String classDescription,
                           String methodDescription,
                           String exceptionType,
                           String threadName) {

        this.section = section;
        // Each of these four arguments has replace called on it, so passing null for any of them
        // throws NullPointerException; only extra may be null.
        this.classDescription = classDescription.replace(decodeString(1, (char) 0, 0), decodeString(1, (char) 0, 1));
        this.methodDescription = methodDescription.replace(decodeString(1, (char) 0, 0), decodeString(1, (char) 0, 1));
        this.exceptionType = exceptionType.replace(decodeString(1, (char) 0, 0), decodeString(1, (char) 0, 1));
        this.threadName = threadName.replace(decodeString(1, (char) 0, 0), decodeString(1, (char) 0, 1));
        // The signature is built here without extra; the six-argument constructor then replaces it
        // through setExtra.
        this.signature = createSignature(this.section,
                this.classDescription,
                this.methodDescription,
                this.exceptionType,
                this.threadName,
                null);
    }

    public ExceptionHeader(int section,
                           String classDescription,
                           String methodDescription,
                           String exceptionType,
                           String threadName,
                           String extra) {

        this(section, classDescription, methodDescription, exceptionType, threadName);
        this.setExtra(extra);

    }

    public ExceptionHeader(ExceptionHeader Header) {

        // A copy goes through the full constructor, so the already replaced values pass through
        // the same replacement a second time.
        this(Header.getSection(),
                Header.getClassDescription(),
                Header.getMethodDescription(),
                Header.getExceptionType(),
                Header.getThreadName(),
                Header.getExtra());
    }

    public int getSection() {
        return this.section;
    }

    public String getClassDescription() {
        return this.classDescription;
    }

    public String getMethodDescription() {
        return this.methodDescription;
    }

    public String getExceptionType() {
        return this.exceptionType;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public void setExtra(String extra) {

        // a header without extra can be copied, so null stays null
        this.extra = extra == null ? null : extra.replace(decodeString(1, (char) 0, 0), decodeString(1, (char) 0, 1));

        // Rebuilding here keeps the signature in step with extra. Because equals and hashCode read
        // the signature, changing extra on a header already held in a hash-based collection leaves
        // it filed under its old hash.
        this.signature = createSignature(this.section,
                this.classDescription,
                this.methodDescription,
                this.exceptionType,
                this.threadName,
                this.extra);

    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Unlike getExtra, this treats an empty string the same as null.
     */
    public boolean hasExtra() {
        return this.extra != null && !this.extra.isEmpty();
    }

    public String getSignature() {
        return this.signature;
    }

    @Override
    public String toString() {

        // Each label comes from decodeString, and a null extra prints as nothing between the
        // quotes.
        return  decodeString(25, (char) 0, 2) + this.section +
                decodeString(21, (char) 0, 27) + this.classDescription + '\'' +
                decodeString(22, (char) 568, 48) + this.methodDescription + '\'' +
                decodeString(18, (char) 63435, 70) + this.exceptionType + '\'' +
                decodeString(15, (char) 54005, 88) + this.threadName + '\'' +
                decodeString(10, (char) 0, 103) + (this.extra == null ? "" : this.extra) +
                '\'' + '}';
    }

    public static String createSignature(int section, String classDescription, String methodDescription, String exceptionType, String threadName, String extra){

        // Null and empty extra both select the five-value template. So a header with extra "" and
        // one with extra null get equal signatures and compare equal, even though getExtra returns
        // different values.
        String inference = (extra == null || extra.length() <= 0) ?
                String.format(
                        decodeString(14, (char) 0, 130),
                        section, classDescription, methodDescription, exceptionType, threadName
                )
                :
                String.format(
                        decodeString(17, (char) 314, 113),
                        section, classDescription, methodDescription, exceptionType, threadName,
                        extra
                );

        return inference;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof ExceptionHeader){
            ExceptionHeader headerToCompare = (ExceptionHeader) obj;
            return this.getSignature().equals(headerToCompare.getSignature());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getSignature().hashCode();
    }
    private static long xorKey = -6987503738600410550L;
    private static char[] encodedTable = new char[]{};
    /**
     * Reads len entries of encodedTable from start onward and XORs entry idx with idx times
     * xorKey, narrowed to a char, and with key; for example, len 3 at start 10 reads entries 10,
     * 11 and 12.
     */
    private static String decodeString(int len, char key, int start){

        char[] buff = new char[len];
        for (int idx = 0; idx < len; idx++) {
            char c = encodedTable[(start + idx)];
            buff[idx] = ((char)(c ^ idx * xorKey ^ key));
        }
        return new String(buff);
    }
}
