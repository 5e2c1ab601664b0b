package com.jalverel.cleandroid;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class FileBlob implements Selector<byte[]> {
    private static int opCounter, opSeed = 1;
    private static char[] encodedChars = {};

    public File file;

    public FileBlob(@NotNull String path) {
        Intrinsics.checkParameterIsNotNull(path, decryptString(false, new int[]{}, "").intern());
        this.file = new File(path);
    }

    @Override
    public boolean accept(byte[] obj) {
        opCounter = (opSeed + 43) % 128;
        int i = opCounter % 2;
        boolean writeBytes = writeBytes(obj);
        opSeed = (opCounter + 77) % 128;
        int i2 = opSeed % 2;
        return writeBytes;
    }

    @Override
    public final synchronized boolean isEmpty() {
        opSeed = (opCounter + 123) % 128;
        int i = opSeed % 2;
        boolean delete = this.file.delete();
        opSeed = (opCounter + 37) % 128;
        if (opSeed % 2 != 0) {
            return delete;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public final boolean isReady() {
        opCounter = (opSeed + 111) % 128;
        int i = opCounter % 2;
        boolean exists = this.file.exists();
        opCounter = (opSeed + 67) % 128;
        if (opCounter % 2 == 0) {
            return exists;
        }
        int i2 = 85 / 0;
        return exists;
    }

    @Override
    public final long getTimestamp() {
        opCounter = (opSeed + 41) % 128;
        if (opCounter % 2 == 0) {
            long length = this.file.length();
            opCounter = (opSeed + 67) % 128;
            int i2 = opCounter % 2;
            return length;
        }
        this.file.length();
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public byte[] next() {
        opSeed = (opCounter + 105) % 128;
        int i = opSeed % 2;
        byte[] readBytes = readBytes();
        opSeed = (opCounter + 85) % 128;
        int i2 = opSeed % 2;
        return readBytes;
    }

    public synchronized boolean writeBytes(@NotNull byte[] bytes) {
        opCounter = (opSeed + 47) % 128;
        int i = opCounter % 2;
        Intrinsics.checkParameterIsNotNull(bytes, decryptString(false, new int[]{}, "\u0001\u0001\u0001\u0001").intern());
        FilesKt.writeBytes(this.file, bytes);
        if (bytes.length == this.file.length()) {
            return true;
        }
        opSeed = (opCounter + 95) % 128;
        int i2 = opSeed % 2;
        return false;
    }

    @NotNull
    public synchronized byte[] readBytes() {
        opCounter = (opSeed + 35) % 128;
        if (opCounter % 2 != 0) {
            FilesKt.readBytes(this.file);
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            byte[] read = FilesKt.readBytes(this.file);
            opSeed = (opCounter + 115) % 128;
            int i = opSeed % 2;
            return read;
        }
    }

    // Decodes a packed string constant from the shared character table.
    public static String decryptString(boolean reverse, int[] params, String mask) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
            synchronized (DecodeState.LOCK) {
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = encodedChars;
                char[] chars = new char[length];
                System.arraycopy(table, start, chars, 0, length);
                if (maskBytes != null) {
                    char[] decoded = new char[length];
                    DecodeState.sharedCounter = 0;
                    char previous = 0;
                    while (DecodeState.sharedCounter < length) {
                        if (maskBytes[DecodeState.sharedCounter] == 1) {
                            decoded[DecodeState.sharedCounter] = (char) (((chars[DecodeState.sharedCounter] << 1) + 1) - previous);
                        } else {
                            decoded[DecodeState.sharedCounter] = (char) ((chars[DecodeState.sharedCounter] << 1) - previous);
                        }
                        previous = decoded[DecodeState.sharedCounter];
                        DecodeState.sharedCounter++;
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < length) {
                        reversed[DecodeState.sharedCounter] = chars[(length - DecodeState.sharedCounter) - 1];
                        DecodeState.sharedCounter++;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    DecodeState.sharedCounter = 0;
                    while (DecodeState.sharedCounter < length) {
                        chars[DecodeState.sharedCounter] = (char) (chars[DecodeState.sharedCounter] - params[2]);
                        DecodeState.sharedCounter++;
                    }
                }
                return new String(chars);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
