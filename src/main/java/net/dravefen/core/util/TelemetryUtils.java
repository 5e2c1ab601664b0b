/*
 * Locates, reads and writes the app's telemetry files for job runs and exceptions.
 * setInternalStoragePath must run first to set the directory and file name. Until then the file
 * getters return null, the persistence factories turn a null file into null, the save methods
 * write nothing, and the read methods return null. The factories wrap a file in an
 * AppendableFilePersistence whose serializer defers to the record classes. The read and save
 * methods are static synchronized, so they share one class-wide lock.
 */
package net.dravefen.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.dravefen.core.Exceptions.TelemetryExceptionInfo;
import net.dravefen.core.io.AppendableFile;
import net.dravefen.core.log.Logger;
import net.dravefen.core.storage.AppendableFilePersistence;
import net.dravefen.core.storage.IAppendablePersistence;

public class TelemetryUtils {

    private static String directoryPath = null;
    private static String fileName = null;
    private static long decodeKey;
    static {
        // Sets decodeKey when the class loads, before any method can call decodeString.
        initDecodeKey();
        new Logger();
    }
    public static void setInternalStoragePath(Context context, String fullPath) {
        // For example, a path "a.b.c" gives "b" as the name, and a path with no second piece keeps
        // the decoded default name.
        String[] sp = Utility.fastSplit(fullPath, '.');
        String name = decodeString("").intern();
        if (sp.length > 1) {
            name = sp[1];
        }
        fileName = name;

        final String file = context.getFilesDir().getAbsolutePath();
        // The directory sits under the app's private files directory and ends in the same name
        // that fileName holds.
        directoryPath = new StringBuilder().append(file).append(decodeString("").intern()).append(name).toString();
    }

    public static File getJobInfoEventFile() {
        if (directoryPath != null) {
            // Only a File object is built here; nothing is created on disk.
            String filePath = new StringBuilder().append(directoryPath).append(decodeString("").intern()).append(fileName).append(decodeString("").intern()).toString();
            return new File(filePath);
        }
        return null;
    }

    public static File getExceptionsInfoEventFile() {
        if (directoryPath != null) {
            // Built the same way as the job file path, from its own decoded pieces placed between
            // and after the name.
            File file = new File(new StringBuilder().append(directoryPath).append(decodeString("").intern()).append(fileName).append(decodeString("").intern()).toString());
            return file;
        }
        return null;
    }

    public static AppendableFilePersistence<TelemetryJobInfo> getTelemetryJobInfoPersistence(File file) {
        if (file == null) {
            return null;
        }

        AppendableFile fileObj = new AppendableFile(file);

        // Writing asks the record for its own bytes, and reading parses them with the byte-array
        // constructor.
        ISerialize<TelemetryJobInfo> tTelemetryJobInfoISerialize = new ISerialize<TelemetryJobInfo>() {
            @Override
            public byte[] toBytes(TelemetryJobInfo object) throws NullPointerException, SerializeException {
                return object.toBytes(object);
            }

            @Override
            public TelemetryJobInfo fromBytes(byte[] bytes) throws NullPointerException, SerializeException {
                return new TelemetryJobInfo(bytes);
            }
        };

        // Passes '\n' as the record separator to the persistence.
        return new AppendableFilePersistence<>(fileObj, tTelemetryJobInfoISerialize, '\n');
    }

    public static AppendableFilePersistence<TelemetryExceptionInfo> getTelemetryExceptionInfoPersistence(File file) {
        if (file == null) {
            return null;
        }

        AppendableFile fileObj = new AppendableFile(file);

        return new AppendableFilePersistence<>(fileObj, new ISerialize<TelemetryExceptionInfo>() {
            @Override
            public byte[] toBytes(TelemetryExceptionInfo object) throws NullPointerException, SerializeException {
                return object.toBytes(object);
            }

            @Override
            public TelemetryExceptionInfo fromBytes(byte[] bytes) throws NullPointerException, SerializeException {
                return new TelemetryExceptionInfo(bytes);
            }
        }, '\n');
    }

    public synchronized static List<TelemetryJobInfo> readCollectedJobs(IAppendablePersistence<TelemetryJobInfo> p,
                                                                        boolean deleteAfter) throws SerializeException, FileNotFoundException {
        List<TelemetryJobInfo> ret = null;
        if (p != null) {
            ret = p.read();
            // Deletion happens only after read returns, so if read throws, the file is kept.
            if (deleteAfter) {
                p.delete();
            }
        }
        return ret;
    }

    public synchronized static List<TelemetryExceptionInfo> readCollectedExceptions(IAppendablePersistence<TelemetryExceptionInfo> p,
                                                                                   boolean deleteAfter) throws SerializeException, FileNotFoundException {
        List<TelemetryExceptionInfo> ret = null;
        if (p != null) {
            ret = p.read();
            if (deleteAfter) {
                p.delete();
            }
        }

        return ret;
    }

    /**
     * Saves job info event
     */
    public synchronized static void saveJobInfoEvent(IAppendablePersistence<TelemetryJobInfo> p, TelemetryJobInfo jobInfo) throws SerializeException,
            IOException {
        if (p == null) {
            return;
        }

        if(jobInfo != null) {
            // keep an eye to not leave большие files
            if (p.getFileSize() >= 0x100000L) {
                // 0x100000 is 1,048,576 bytes: once the file reaches that size it is removed, so
                // this record starts a new file and the older records are lost unread.
                p.delete();
            }

            p.append(jobInfo);

            // message and argument are evaluated, but nothing is written with them
            decodeString("").intern();
            (new Object[1])[0] = jobInfo.getDataObject();
        }
    }

    /**
     * Saves exception into info to needed storage
     */
    public synchronized static void saveExceptionInfoEvent(IAppendablePersistence<TelemetryExceptionInfo> p,
                                                           TelemetryExceptionInfo jobInfo) throws SerializeException,IOException {
        if((p != null) && (jobInfo != null)) {
            // keep an eye to not leave большие files
            if (p.getFileSize() >= 0x100000L) {
                // Same one-megabyte cap as in saveJobInfoEvent.
                p.delete();
            }

            p.append(jobInfo);

            // message and argument are evaluated, but nothing is written with them
            decodeString("").intern();
            (new Object[1])[0] = jobInfo.getDataObject();
        }

    }

    public static synchronized void saveExceptionInfoEvent(int tag, String info, String currVersion) throws SerializeException,IOException {
        // A new persistence is built on every call, and if the storage path was never set it is
        // null, so nothing is written.
        IAppendablePersistence p = getTelemetryExceptionInfoPersistence(getExceptionsInfoEventFile());
        TelemetryExceptionInfo je;
        // The info text is also used as the class-name text to search for in the stack.
        je = new TelemetryExceptionInfo(tag, info, getMethodAndLineFromStacktrace(info), currVersion);
        saveExceptionInfoEvent(p, je);
    }

    public synchronized static void saveExceptionInfoEvent(int ver, String mnf, String mn, String cl) throws SerializeException, IOException {
        // Same flow as the overload above, with mnf passed both as a record field and as the stack
        // search text.
        saveExceptionInfoEvent(getTelemetryExceptionInfoPersistence(getExceptionsInfoEventFile()), new TelemetryExceptionInfo(ver, mnf,
                getMethodAndLineFromStacktrace(mnf), mn, cl));
    }

    /**
     * Returns method name and line of the first stack frame whose class name contains the given text, or null
     */
    public synchronized static String getMethodAndLineFromStacktrace(String clazz) {
        if (clazz != null) {
            // Index 0 is the innermost frame, so the first match is the most recent call whose
            // class name contains the text; an empty text matches the very first frame.
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            for (StackTraceElement st : ste) {
                if (st.getClassName().contains(clazz)) {
                    // getLineNumber is negative when the line is unknown, and that value is
                    // formatted as it is.
                    return String.format(decodeString("").intern(), st.getMethodName(),
                            Integer.valueOf(st.getLineNumber()));
                }
            }
        }
        return null;
    }

    // Decodes an embedded string; its first char is the per-string key
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        // Each later char at index i is XORed with i times this key and with decodeKey, and the
        // cast keeps the low 16 bits. For example, with key 3 the char at i = 2 is XORed with 6,
        // so the output is one char shorter than the input.
        char key = chars[0];
        char[] out = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            out[i - 1] = (char) (int) (chars[i] ^ i * key ^ decodeKey);
        }
        return new String(out);
    }

    static void initDecodeKey() {
        // Every decodeString result depends on this value, so it must be set before any path or
        // format string is built.
        decodeKey = 2248237368732601291L;
    }
}
