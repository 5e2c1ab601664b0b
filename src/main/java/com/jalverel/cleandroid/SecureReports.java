/*
 * Provides a single reporting task, created lazily by Companion.obtain, that uploads stored
 * reports and keeps settings for them. Its store is a LimitedListPage at a path built from the
 * context, storage and task name. sync lists the storage directory and uploads every matching file
 * as its own page, or the store alone when nothing matches; each upload goes through uploadReport,
 * which posts the request body to the context's endpoint. saveSettings merges a map into a nested
 * entry of the store's params. String constants come from decryptText, decryptSegment and
 * decodeKey, which lock shared state while they run, and many methods also advance the static
 * counters.
 */
package com.jalverel.cleandroid;

import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class SecureReports extends BaseTask {

    @NotNull
    public static final Companion Companion;
    // Counters advanced by the parity checks spread through the methods.
    private static int callCounter;
    /**
     * keyShift, seedKey and keyMask are XORed into every char that decryptText produces;
     * initStatics sets them.
     */
    private static int keyShift;
    private static int stateCounter;
    private static long seedKey;
    private static char keyMask;
    /**
     * Singleton slot, written only by setInstance and read by getInstance; Companion.obtain fills
     * it on first use.
     */
    private static SecureReports instance;
    /**
     * Source array that decryptSegment slices; initStatics sets it.
     */
    private static char[] keyChars;
    /**
     * Session uploaded by sync when no file matches; its label decides which uploaded pages are
     * kept, and saveSettings writes into its params.
     */
    @NotNull
    public final Session store;

    static {
        callCounter = 1;
        // Runs before any instance exists, so the key fields that decryptText and decryptSegment
        // read are set before the constructor calls decryptSegment.
        initStatics();
        Companion = new Companion((byte) 0);
        // callCounter was just set to 1, so next is 52 and stateCounter becomes 52.
        int next = callCounter + 51;
        stateCounter = next % 128;
        if (next % 2 != 0) {
        }
    }

    /**
     * Public route to the private constructor; Companion.obtain passes 0, and the byte is not
     * used.
     */
    public SecureReports(Context2 context2, byte b) {
        this(context2);
    }

    /**
     * Overwrites the slot with no check; obtain calls this only after getInstance has returned
     * null.
     */
    public static final void setInstance(SecureReports secureReports) {
        int next = callCounter + 63;
        stateCounter = next % 128;
        int marker = next % 2 != 0 ? 21 : 39;
        SecureReports.instance = secureReports;
        if (marker == 21) {
            int i2 = 74 / 0;
        }
    }

    public static final SecureReports getInstance() {
        int i = stateCounter + 119;
        callCounter = i % 128;
        int parity = i % 2;
        SecureReports secureReports = instance;
        int next = stateCounter + 117;
        callCounter = next % 128;
        if (next % 2 != 0) {
            return secureReports;
        }
        int i3 = 41 / 0;
        return secureReports;
    }

    /**
     * Looks up a settings entry in the store's params under a decoded key. A JSONObject is
     * converted to a Map with RequestParams.JsonHelper.toMap. Any other value, including an absent
     * one, gives a new empty HashMap. saveSettings merges into the result.
     */
    private final Map<String, Object> readCachedSettings() {
        Object obj = this.store.getParams().get(decryptSegment(false, new int[]{}, "").intern());
        if (obj instanceof JSONObject) {
            int i = stateCounter + 117;
            callCounter = i % 128;
            if (i % 2 != 0) {
                RequestParams.JsonHelper jsonHelper = RequestParams.helper;
                return RequestParams.JsonHelper.toMap((JSONObject) obj);
            }
            RequestParams.JsonHelper jsonHelper2 = RequestParams.helper;
            RequestParams.JsonHelper.toMap((JSONObject) obj);
            throw null;
        }
        Map<String, Object> map = new HashMap<>();
        int i3 = stateCounter + 59;
        callCounter = i3 % 128;
        if (i3 % 2 != 0) {
            return map;
        }
        throw null;
    }

    @Override
    @NotNull
    public final Session getStore() {
        int i = callCounter + 69;
        stateCounter = i % 128;
        int parity = i % 2;
        Session session = this.store;
        int i2 = callCounter + 105;
        stateCounter = i2 % 128;
        int parity2 = i2 % 2;
        return session;
    }

    @Override
    @NotNull
    public final List<LimitedListPage> findMatchingFiles() {
        List<LimitedListPage> arrayList = new ArrayList<>();
        PathBuilder pathBuilder = PathBuilder.INSTANCE;
        String resolveName = PathBuilder.resolveName(getContext(), getTaskName());
        String dirPath = getStorage().dirPath;
        Intrinsics.checkNotNullExpressionValue(dirPath, FileStore.decode("", View.resolveSize(0, 0) + 11).intern());
        // listFiles returns null when dirPath is not a readable directory, and checkNotNull then
        // throws rather than returning an empty list.
        File[] listFiles = new File(dirPath).listFiles();
        Intrinsics.checkNotNull(listFiles);
        int length = listFiles.length;
        for (int i = 0; i < length; i++) {
            int next = callCounter + 109;
            stateCounter = next % 128;
            int parity = next % 2;
            File file = listFiles[i];
            Intrinsics.checkNotNullExpressionValue(file, decryptSegment(true, new int[]{}, "").intern());
            String name = file.getName();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Intrinsics.checkNotNullExpressionValue(name, decryptText("", "", (char) (3166 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)), "", View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
            if (h.l1.s.d(name, resolveName, false, 2, null)) {
                String absolutePath = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, decryptText("", "", (char) (KeyEvent.normalizeMetaState(0) + 42045), "", TextUtils.indexOf("", "", 0)).intern());
                RequestParams2 requestParams2 = getContext().requestParams;
                String intern2 = decryptSegment(false, new int[]{}, "").intern();
                // Each page wraps the file's absolute path and shares the context's request
                // params.
                arrayList.add(new LimitedListPage(absolutePath, requestParams2, intern2));
            }
        }
        int next = callCounter + 103;
        stateCounter = next % 128;
        if (next % 2 == 0) {
            return arrayList;
        }
        throw null;
    }

    @Override
    public final int getType() {
        int i = stateCounter + 91;
        callCounter = i % 128;
        int parity = i % 2;
        int next = stateCounter + 83;
        callCounter = next % 128;
        if (next % 2 != 0) {
            return 1;
        }
        int i3 = 90 / 0;
        return 1;
    }

    /**
     * BaseTask receives a ContextSession around context2 and a decoded task name. getStorage and
     * getTaskName are only used after that call, because they depend on the state it sets.
     */
    private SecureReports(Context2 context2) {
        super(new Sessions.ContextSession(context2), context2, decryptSegment(false, new int[]{}, "").intern());
        PathBuilder pathBuilder = PathBuilder.INSTANCE;
        String buildPath = PathBuilder.buildPath(context2, getStorage(), getTaskName());
        RequestParams2 requestParams2 = context2.requestParams;
        String intern = decryptSegment(false, new int[]{}, "").intern();
        // The store's path comes from PathBuilder.buildPath, and findMatchingFiles compares file
        // names against PathBuilder.resolveName for the same task name.
        this.store = new LimitedListPage(buildPath, requestParams2, intern);
    }

    /**
     * Checks that fileStore and callback are not null, records the current time, then calls
     * prepare before listing files, so the listing sees whatever prepare has done.
     */
    public final void sync(@NotNull FileStore fileStore, @NotNull Function0<Unit> callback, @Nullable Function0<Unit> optionalCallback) {
        int i = stateCounter + 19;
        callCounter = i % 128;
        int i2 = i % 2;
        Intrinsics.checkNotNullParameter(fileStore, decryptText("", "", (char) TextUtils.getCapsMode("", 0, 0), "", 1564655157 - AndroidCharacter.getMirror('0')).intern());
        Intrinsics.checkNotNullParameter(callback, decryptSegment(true, new int[]{}, "").intern());
        Diagnostics.Logger logger = Diagnostics.logger;
        // The timestamp comes from the context's timeSource and is recorded under a decoded key.
        Diagnostics.Logger.getInstance().record(decryptSegment(false, new int[]{}, "").intern(), Long.valueOf(getContext().timeSource.now()));
        prepare();
        List<LimitedListPage> findMatchingFiles = findMatchingFiles();
        int hasFiles;
        if (findMatchingFiles.isEmpty()) {
            hasFiles = 0;
        } else {
            int i3 = stateCounter + 57;
            callCounter = i3 % 128;
            int i4 = i3 % 2;
            int i5 = callCounter + 21;
            stateCounter = i5 % 128;
            int i6 = i5 % 2;
            hasFiles = 1;
        }
        // With no matching files, the store itself is uploaded once. For example, an empty
        // directory gives exactly one uploadReport call, with this.store.
        if (hasFiles == 0) {
            uploadReport(this.store, fileStore, callback, optionalCallback);
            return;
        }
        Iterator<LimitedListPage> it = findMatchingFiles.iterator();
        while (it.hasNext()) {
            LimitedListPage next = it.next();
            uploadReport(next, fileStore, callback, optionalCallback);
            // A page whose label equals the store's label is kept after its upload has been handed
            // to uploadReport, and every other page is discarded. If the directory holds the
            // store's own file plus two others, three uploads start and two pages are discarded.
            if (!Intrinsics.areEqual((Object) next.getLabel(), (Object) this.store.getLabel())) {
                next.discard();
            }
        }
    }

    /**
     * Builds one request from the session's result and sends it with an UploadTask.Action. The
     * action carries the session, fileStore, time source and both callbacks, so completion
     * handling runs through that action.
     */
    private final void uploadReport(Session session, FileStore fileStore, Function0<Unit> callback, Function0<Unit> optionalCallback) {
        try {
            // Plain string concatenation of baseUrl and path, with no separator added between
            // them.
            String str = getContext().endpoint.baseUrl + getContext().endpoint.path;
            RequestParams result = session.getResult();
            String body = getRequestFactory().createRequest(result).getBody();
            Object companion = ActionSet.Companion;
            Map<String, String> headers = getRequestFactory().getHeaders();
            Charset charset = h.l1.f_2.f;
            // A null body stops the upload before any ActionSet is built; the NullPointerException
            // reaches the catch below.
            if (body == null) {
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                String message = decryptText("", "", (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 7632), "", (KeyEvent.getMaxKeyCode() >> 16) - 105231244).intern();
                throw new NullPointerException(message);
            }
            // The body is encoded with the charset held in h.l1.f_2.f, and the headers come from
            // the same request factory.
            byte[] bytes = body.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, decryptSegment(false, new int[]{}, "").intern());
            ActionSet actionSet = new ActionSet(str, headers, bytes);
            TimeSource timeSource = getContext().timeSource;
            UploadTask.Action action = new UploadTask.Action(session, fileStore, timeSource, callback, optionalCallback);
            // The send goes out on the context's client.
            actionSet.send(getContext().client, action);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Merges map into the cached settings and writes the merged result back under a decoded key,
     * then enables the store. An empty map changes nothing, including the enabled flag. Incoming
     * keys win: cached {a=1, b=2} merged with {b=3} gives {a=1, b=3}.
     */
    public final void saveSettings(@NotNull Map<String, ? extends Object> map) {
        int i = callCounter + 113;
        stateCounter = i % 128;
        int parity = i % 2;
        char packedPositionType = (char) ExpandableListView.getPackedPositionType(0L);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Intrinsics.checkNotNullParameter(map, decryptText("", "", packedPositionType, "", packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1).intern());
        int notEmpty;
        if (!map.isEmpty()) {
            int i2 = stateCounter + 9;
            callCounter = i2 % 128;
            int i3 = i2 % 2;
            notEmpty = 1;
        } else {
            int i2 = stateCounter + 125;
            callCounter = i2 % 128;
            int i3 = i2 % 2;
            notEmpty = 0;
        }
        if (notEmpty != 0) {
            int next = callCounter + 113;
            stateCounter = next % 128;
            int parity2 = next % 2;
            Map<String, Object> readCachedSettings = readCachedSettings();
            readCachedSettings.putAll(map);
            Map<String, Object> params = this.store.getParams();
            params.put(decryptSegment(false, new int[]{}, "").intern(), readCachedSettings);
            // setParams runs before setEnabled(true), so the store is only enabled once it holds
            // the merged map.
            this.store.setParams(params);
            this.store.setEnabled(true);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decryptText(String stateSeed, String keySeed, char mask, String encoded, int offset) {
        // A null argument gives a null array here.
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] key = keySeed != null ? keySeed.toCharArray() : null;
        char[] state = stateSeed != null ? stateSeed.toCharArray() : null;
        String result;
        // CipherCounter.index and CipherCounter.value are static, so the lock keeps concurrent
        // calls from advancing each other's loop.
        synchronized (CipherCounter.LOCK) {
            char[] keyCopy = key.clone();
            char[] stateCopy = state.clone();
            // mask changes the first key char and offset is added to the third state char. The
            // same seeds therefore give a different output stream for each mask and offset pair.
            // Both seeds need at least four chars, because indices up to 3 are read.
            keyCopy[0] = (char) (mask ^ keyCopy[0]);
            stateCopy[2] += (char) offset;
            int length = input.length;
            char[] output = new char[length];
            CipherCounter.index = 0;
            while (CipherCounter.index < length) {
                // The indices cycle modulo 4. At index 5, i1 is 3, i2 is 0, and the key char at 1
                // is read.
                int i1 = (CipherCounter.index + 2) % 4;
                int i2 = (CipherCounter.index + 3) % 4;
                // The remainder becomes the new key char at i2, and the line below stores the
                // quotient into the state at i2. Both therefore carry into later positions.
                CipherCounter.value = (char) ((keyCopy[CipherCounter.index % 4] * 32718 + stateCopy[i1]) % 65535);
                stateCopy[i2] = (char) ((keyCopy[i2] * 32718 + stateCopy[i1]) / 65535);
                keyCopy[i2] = CipherCounter.value;
                int index = CipherCounter.index;
                char c = input[CipherCounter.index];
                output[index] = (char) (int) (keyCopy[i2] ^ c ^ seedKey ^ keyShift ^ keyMask);
                CipherCounter.index++;
            }
            result = new String(output);
        }
        return result;
    }

    // Decodes a slice of keyChars described by params (start, length, subtrahend, rotation).
    public static String decryptSegment(boolean reverse, int[] params, String flags) {
        try {
            // A null flags skips the bit step below, and the slice is used as copied.
            byte[] bytes = flags != null ? flags.getBytes("") : null;
            String result;
            synchronized (SharedState2.LOCK) {
                // params holds, in order: start offset in keyChars, slice length, a value
                // subtracted from every char, and a left rotation count.
                int start = params[0];
                int length = params[1];
                int subtrahend = params[2];
                int rotation = params[3];
                char[] source = keyChars;
                char[] chars = new char[length];
                System.arraycopy(source, start, chars, 0, length);
                char[] decoded;
                if (bytes != null) {
                    decoded = new char[length];
                    SharedState2.sharedCounter = 0;
                    char previous = '\0';
                    while (SharedState2.sharedCounter < length) {
                        if (bytes[SharedState2.sharedCounter] == 1) {
                            // Each output char is twice the slice char, plus the flag bit, minus
                            // the previous output char. With chars {3, 4} and bits {1, 0}, this
                            // gives 7 and then 8 - 7 = 1.
                            decoded[SharedState2.sharedCounter] = (char) ((chars[SharedState2.sharedCounter] << 1) + 1 - previous);
                        } else {
                            decoded[SharedState2.sharedCounter] = (char) ((chars[SharedState2.sharedCounter] << 1) - previous);
                        }
                        previous = decoded[SharedState2.sharedCounter];
                        SharedState2.sharedCounter++;
                    }
                } else {
                    decoded = chars;
                }
                // Rotates left by rotation. With length 5 and rotation 2, split is 3, and "abcde"
                // becomes "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, decoded, split, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, split);
                }
                char[] ordered;
                // Reversal comes after rotation, so with both set, "abcde" becomes "baedc".
                if (reverse) {
                    ordered = new char[length];
                    SharedState2.sharedCounter = 0;
                    while (SharedState2.sharedCounter < length) {
                        ordered[SharedState2.sharedCounter] = decoded[length - SharedState2.sharedCounter - 1];
                        SharedState2.sharedCounter++;
                    }
                } else {
                    ordered = decoded;
                }
                // Only a positive subtrahend is applied; zero or a negative value leaves the chars
                // as they are.
                if (subtrahend > 0) {
                    SharedState2.sharedCounter = 0;
                    while (SharedState2.sharedCounter < length) {
                        ordered[SharedState2.sharedCounter] = (char) (ordered[SharedState2.sharedCounter] - params[2]);
                        SharedState2.sharedCounter++;
                    }
                }
                result = new String(ordered);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called once from the static initializer. It sets the values that both decoders XOR in or
     * slice from.
     */
    static void initStatics() {
        seedKey = 0;
        keyMask = 19791;
        keyShift = 0;
        keyChars = new char[0];
    }

    @Override
    public final void reset() {
        int next = callCounter + 109;
        stateCounter = next % 128;
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * The cast to T is erased, so any throwable passes through without a checks clause. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Singleton accessor with its own decoder, counters and key chars, separate from those of the
     * outer class.
     */
    public static final class Companion {

        /**
         * keyA to keyD are the four key chars that decodeKey mixes in each round.
         */
        private static char keyA = 55464;
        private static char keyB = 51868;
        private static int index;
        private static int counter = 1;
        private static char keyC = 11949;
        private static char keyD = 47026;

        private Companion() {
        }

        @NotNull
        public static SecureReports obtain(@NotNull Context2 context2) {
            int next = index + 59;
            counter = next % 128;
            int parity = next % 2;
            Intrinsics.checkNotNullParameter(context2, decodeKey("", 6 - android.os.Process.getGidForName("")).intern());
            SecureReports secureReports = SecureReports.getInstance();
            if (secureReports == null) {
                SecureReports.setInstance(new SecureReports(context2, (byte) 0));
            }
            SecureReports secureReports2 = SecureReports.getInstance();
            // After the null check above, the slot is filled, so this check passes unless another
            // thread cleared it.
            Intrinsics.checkNotNull(secureReports2);
            int next2 = index + 39;
            counter = next2 % 128;
            if (next2 % 2 != 0) {
                return secureReports2;
            }
            throw null;
        }

        public Companion(byte b) {
            this();
        }

        // Decrypts two-char blocks in 16 rounds and keeps the first length chars.
        private static String decodeKey(String encoded, int length) {
            // Processes the input two chars at a time, so the input length must be even. Each pair
            // goes through 16 rounds. sum starts at 58224 and drops by 40503 per round in int
            // arithmetic, while stores into block wrap at 16 bits. The result keeps only the first
            // length chars, so length cannot exceed the input length.
            char[] input = encoded != null ? encoded.toCharArray() : null;
            String result;
            synchronized (DecodeState.lock) {
                char[] output = new char[input.length];
                DecodeState.index = 0;
                char[] block = new char[2];
                while (DecodeState.index < input.length) {
                    block[0] = input[DecodeState.index];
                    block[1] = input[DecodeState.index + 1];
                    int sum = 58224;
                    for (int round = 0; round < 16; round++) {
                        block[1] -= block[0] + sum ^ (block[0] << 4) + keyC ^ (block[0] >>> 5) + keyD;
                        block[0] -= block[1] + sum ^ (block[1] << 4) + keyA ^ (block[1] >>> 5) + keyB;
                        sum -= 40503;
                    }
                    output[DecodeState.index] = block[0];
                    output[DecodeState.index + 1] = block[1];
                    DecodeState.index += 2;
                }
                result = new String(output, 0, length);
            }
            return result;
        }
    }
}
