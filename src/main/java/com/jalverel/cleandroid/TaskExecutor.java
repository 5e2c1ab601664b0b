/*
 * Builds a Connection holding one Record for each installed package that PackageFactory can read.
 * scan is the static entry point that ScanTask calls; it delegates to collectPackages.
 * collectPackages lists packages by one of two routes, chosen by a permission check, converts each
 * PackageInfo, skips nulls, stops the resolver's store and wraps the list. If anything is thrown,
 * it reports the error, destroys this instance's cache and returns an empty Connection instead.
 * decodeString is a string decoder that works on DecodeState's shared counter under
 * DecodeState.LOCK.
 */
package com.jalverel.cleandroid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    /**
     * Supplies the cacheFile store that is stopped after each successful collection.
     */
    private final PackageResolver resolver;
    /**
     * Touched only on the failure path of collectPackages, where it is destroyed.
     */
    private final ScanStore cache = new DefaultScanStore();
    /**
     * A single thread, so tasks submitted here run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(1);

    private static int state;
    private static int phase = 1;
    /**
     * Source chars that decodeString slices by offset and length.
     */
    private static char[] cipherTable = {};

    /**
     * Static, so ScanTask can call it with an explicit instance. The result is whatever
     * collectPackages returns, including the empty Connection on failure.
     */
    public static final Connection scan(TaskExecutor t, Context context) {
        int phaseBac = phase + 99;
        state = phaseBac % 128;
        boolean notDone = (phaseBac % 2 != 0);
        // The state and phase counters around this call are shared statics; they do not feed into
        // the returned Connection.
        Connection collection = t.collectPackages(context);
        if (notDone) {
            int i = 73 / 0;
        }
        int i2 = state + 15;
        phase = i2 % 128;
        return collection;
    }

    private final Connection collectPackages(Context context) {
        try {
            PackageResolver q = resolver;
            h.d1.x.L.f(context, PackageResolver.decryptString("", ExpandableListView.getPackedPositionGroup(0L)).intern());
            List<Record> filtered = new ArrayList<Record>();
            List<PackageInfo> list;
            // With permission, packages are listed through the PackageManager; otherwise
            // PackageQuery lists them from the Context directly.
            if (((PackageResolver.PermissionChecker) null).hasPermission(context)) {
                PackageQuery query = PackageQuery.INSTANCE;
                PackageManager packageManager = context.getPackageManager();
                h.d1.x.L.a(packageManager, PackageResolver.decryptString("", ViewConfiguration.getTapTimeout() >> 16).intern());
                list = PackageQuery.listPackages(packageManager);
            } else {
                PackageQuery query = PackageQuery.INSTANCE;
                list = PackageQuery.listPackages(context);
            }
            // A null list leaves filtered empty, and an empty Connection is still returned.
            if (list != null) {
                int i = state + 35;
                phase = i % 128;
                for (PackageInfo entry : list) {
                    int i2 = phase + 115;
                    state = i2 % 128;
                    PackageFactory factory = PackageFactory.INSTANCE;
                    Record record = PackageFactory.readAppInfo(context, entry);
                    if (i2 % 2 != 0) {
                        int unused = 70 / 0;
                    }
                    // Entries that readAppInfo cannot turn into a record are skipped, so the
                    // result can be shorter than the package list.
                    if (record == null) {
                        continue;
                    }
                    filtered.add(record);
                }
            }
            // This store comes from the resolver, not from this instance's cache field.
            ScanStore cacheFile = q.cacheFile;
            PackageResolver.decryptString("", TextUtils.indexOf("", "", 0)).intern();
            filtered.size();
            PackageResolver.decryptString("", ViewConfiguration.getEdgeSlop() >> 16).intern();
            // The resolver's store is stopped only after a pass that throws nothing; failures go
            // to the catch block instead.
            cacheFile.onStop();
            Connection connection = new Connection(filtered);
            int i = state + 3;
            phase = i % 128;
            return connection;
        } catch (Throwable e) {
            ErrorReporter reporter = ErrorReporter.INSTANCE;
            ErrorReporter.reportError(e);
            String cacheEncoded = decodeString(false, new int[]{}, "").intern();
            cache.onDestroy();
            return new Connection(new ArrayList<>());
        }

    }

    /**
     * Each instance gets its own resolver; cache and the thread pool come from the field
     * initializers.
     */
    public TaskExecutor() {
        resolver = new PackageResolver();
    }

    /**
     * iArr holds offset, length, shift and rotation. length chars are copied from cipherTable at
     * offset, then chained with bits from str, rotated, reversed when z is set, and shifted down.
     * Each step except the copy runs only when its input calls for it.
     */
    public static String decodeString(boolean z, int[] iArr, String str) {
        try {
            String str2;
            byte[] bytes = str != null ? str.getBytes("") : null;

            // Holding DecodeState.LOCK stops a concurrent decode from resetting sharedCounter
            // partway through.
            Object obj = DecodeState.LOCK;
            synchronized (obj) {
                // iArr needs at least four entries, and offset + length must fit inside
                // cipherTable.
                int i = iArr[0];
                int i2 = iArr[1];
                int i3 = iArr[2];
                int i4 = iArr[3];
                char[] cArr = cipherTable;
                char[] cArr2 = new char[i2];
                System.arraycopy(cArr, i, cArr2, 0, i2);
                // Each char becomes the table char doubled, plus 1 when str's byte is 1, minus the
                // previous output char. For example, 'A' (65) with byte 1 after a previous char of
                // 10 gives 131 - 10 = 121. str must supply at least length bytes.
                if (bytes != null) {
                    char[] cArr3 = new char[i2];
                    char c = 0;
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < i2) {
                        if (bytes[DecodeState.sharedCounter] != 1) {
                            cArr3[DecodeState.sharedCounter] = (char) ((cArr2[DecodeState.sharedCounter] << 1) - c);
                        } else {
                            cArr3[DecodeState.sharedCounter] = (char) ((cArr2[DecodeState.sharedCounter] << 1) + 1 - c);
                        }
                        c = cArr3[DecodeState.sharedCounter];
                        DecodeState.sharedCounter++;
                    }
                    cArr2 = cArr3;
                }
                // Rotates left by i4, which must not exceed the length. With length 5 and i4 2,
                // "abcde" becomes "cdeab".
                if (i4 > 0) {
                    char[] cArr4 = new char[i2];
                    System.arraycopy(cArr2, 0, cArr4, 0, i2);
                    int i6 = i2 - i4;
                    System.arraycopy(cArr4, 0, cArr2, i6, i4);
                    System.arraycopy(cArr4, i4, cArr2, 0, i6);
                }
                // When z is set, the char order is reversed.
                if (z) {
                    char[] cArr8 = new char[i2];
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < i2) {
                        cArr8[DecodeState.sharedCounter] = cArr2[(i2 - DecodeState.sharedCounter) - 1];
                        DecodeState.sharedCounter++;
                    }
                    cArr2 = cArr8;
                }
                // iArr[2] is subtracted from every char, and the char cast wraps the result modulo
                // 65536.
                if (i3 > 0) {
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < i2) {
                        cArr2[DecodeState.sharedCounter] = (char) (cArr2[DecodeState.sharedCounter] - iArr[2]);
                        DecodeState.sharedCounter++;
                    }
                }
                str2 = new String(cArr2);
            }
            return str2;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

};
