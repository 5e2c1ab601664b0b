package com.jalverel.cleandroid;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import shared.util.math.ops.KeyBuilder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>An implementation of {@link StringCodec} which encrypts and decrypts
 * {@link String}s with a symmetric {@link Cipher}, exchanging the cipher
 * text as Base64.</p>
 */
public final class StringCipher implements StringCodec {
    /**
     * Divisor used when mapping characters onto {@link #alphabet}.
     */
    private static char base = '\u0007';

    /**
     * Rolling counters updated on each call; some operations branch on
     * their parity.
     */
    private static int flowState;
    private static int flowSeed = 1;

    /**
     * Table of characters looked up by {@link #decodeText(byte, String, int)}.
     */
    private static char[] alphabet = {};

    private final IvParameterSpec iv;

    private final SecretKeySpec key;

    /**
     * Create a new instance of {@link StringCipher}.
     * 
     * @param password
     *            A password from which the key is derived by hashing; it
     *            should not be {@code null}.
     * @throws WrappedRuntimeException
     *             If the cipher, digest or key cannot be set up.
     * @throws NullPointerException
     *             If {@code password} is {@code null}.
     */
    public StringCipher(final String password)
            throws WrappedRuntimeException, NullPointerException {
        try {
            final long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            final Cipher cipher0 = Cipher.getInstance(decodeText((byte) (98
                    - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
                    "",
                    20 - Color.red(0)).intern());
            final byte[] raw0 = new byte[cipher0.getBlockSize()];
            final byte ivShift = (byte) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 82);
            final long elapsedRealtime = SystemClock.elapsedRealtime();

            System.arraycopy(decodeText(ivShift,
                    "",
                    36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)).intern().getBytes(), 0, raw0, 0,
                    cipher0.getBlockSize());
            this.iv = new IvParameterSpec(raw0);

            final MessageDigest digest = MessageDigest.getInstance(decodeText((byte) (23
                    - (ViewConfiguration.getJumpTapTimeout() >> 16)), "",
                    7 - View.resolveSizeAndState(0, 0, 0)).intern());
            digest.reset();
            final byte charsetShift = (byte) (KeyEvent.getDeadChar(0, 0) + 77);
            final long packedPosition1 = ExpandableListView.getPackedPositionForChild(0, 0);
            final byte[] raw1 = digest.digest(password.getBytes(decodeText(charsetShift, "",
                    4 - (packedPosition1 < 0L ? -1 : packedPosition1 == 0L ? 0 : 1)).intern()));
            this.key = new SecretKeySpec(raw1,
                    decodeText((byte) ((ViewConfiguration.getLongPressTimeout() >> 16) + 99),
                    "",
                    KeyEvent.getDeadChar(0, 0) + 20).intern());
        } catch (final GeneralSecurityException e) {
            throw new WrappedRuntimeException(e);
        } catch (final UnsupportedEncodingException e) {
            throw new WrappedRuntimeException(e);
        }
    }

    /**
     * Encrypt {@code data} with the configured key and initialization vector.
     * 
     * @param data
     *            A {@code byte[]} which should not be {@code null}.
     * @return A {@code byte[]} which is {@code data} after encryption.
     * @throws WrappedRuntimeException
     *             If the cipher cannot be created, initialized or run.
     */
    private byte[] encryptBytes(final byte[] data)
            throws WrappedRuntimeException {
        final byte[] result;
        try {
            final Cipher cipher1 = Cipher.getInstance(decodeText((byte) (99 - TextUtils.getOffsetAfter("", 0)),
                    "",
                    20 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern());
            cipher1.init(Cipher.ENCRYPT_MODE, this.key, this.iv);
            result = StringCipher.runCipher(cipher1, data);
        } catch (NullPointerException e) {
            throw new WrappedRuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new WrappedRuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new WrappedRuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new WrappedRuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new WrappedRuntimeException(e);
        }
        flowState = (flowSeed + 3) % 128;
        final int next = flowSeed + 15;
        flowState = next % 128;
        if (next % 2 == 0) {
            return result;
        }
        // An odd counter ends in a null pointer failure instead of a result.
        throw new NullPointerException();
    }

    /**
     * @see StringCodec#decode(String)
     */
    @Override
    public final String decode(String encryptedText) throws WrappedRuntimeException,
            NullPointerException {
        final byte[] decodedPassword = Base64.decode(encryptedText, Base64.NO_WRAP);
        final String plainText;
        try {
            final byte[] decryptedBytes;
            decryptedBytes = transformBytes(decodedPassword);
            plainText = new String(decryptedBytes,
                    decodeText((byte) (125 - AndroidCharacter.getMirror('0')), "",
                    (android.os.Process.getThreadPriority(0) + 20 >> 6) + 5).intern());
        } catch (UnsupportedEncodingException e) {
            throw new WrappedRuntimeException(e);
        } catch (NullPointerException e) {
            throw new WrappedRuntimeException(e);
        }
        flowSeed = (flowState + 113) % 128;
        return plainText;
    }

    /**
     * @see StringCodec#encode(String)
     */
    @Override
    public final String encode(String plainText) throws WrappedRuntimeException {
        final int counter = flowState + 49;
        flowSeed = counter % 128;
        final byte[] encryptedBytes;
        try {
            if (counter % 2 == 0) {
                encryptedBytes = encryptBytes(plainText
                        .getBytes(decodeText((byte) (33 - (ViewConfiguration.getScrollBarSize() + 41)), "",
                        5 << Color.argb(0, 1, 0, 1)).intern()));
            } else {
                encryptedBytes = encryptBytes(plainText
                        .getBytes(decodeText((byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 77), "",
                        Color.argb(0, 0, 0, 0) + 5).intern()));
            }
        } catch (UnsupportedEncodingException e) {
            throw new WrappedRuntimeException(e);
        }
        final String encodedPassword = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        decodeText((byte) (102 - Gravity.getAbsoluteGravity(0, 0)), "",
                AndroidCharacter.getMirror('0') - 35).intern();
        final float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        decodeText((byte) (51 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                "", Color.green(0) + 28).intern();
        flowSeed = (flowState + 55) % 128;

        return encodedPassword;
    }

    /**
     * Perform the inverse transformation of {@link #encryptBytes(byte[])} on
     * {@code encryptedBytes}; which cipher mode is used depends on the
     * rolling counter.
     * 
     * @param encryptedBytes
     *            A {@code byte[]} which should not be {@code null}.
     * @return A {@code byte[]} which is {@code encryptedBytes} after
     *         transformation.
     * @throws WrappedRuntimeException
     *             If the cipher cannot be created, initialized or run.
     */
    private byte[] transformBytes(final byte[] encryptedBytes)
            throws WrappedRuntimeException {
        final int counter = flowSeed + 41;
        flowState = counter % 128;
        try {
            final Cipher cipher2;
            if (counter % 2 != 0) {
                cipher2 = Cipher.getInstance(decodeText((byte) (View.getDefaultSize(0, 0) + 43),
                        "",
                        ViewConfiguration.getTapTimeout() / 50 + 55).intern());
                cipher2.init(Cipher.WRAP_MODE, this.key, this.iv);
            } else {
                cipher2 = Cipher.getInstance(decodeText((byte) (View.getDefaultSize(0, 0) + 99),
                        "",
                        20 - (ViewConfiguration.getTapTimeout() >> 16)).intern());
                cipher2.init(Cipher.DECRYPT_MODE, this.key, this.iv);
            }
            return StringCipher.runCipher(cipher2, encryptedBytes);
        } catch (NullPointerException e) {
            throw new WrappedRuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new WrappedRuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new WrappedRuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new WrappedRuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new WrappedRuntimeException(e);
        }
    }

    /**
     * Run {@code cipher} over {@code bytes}.
     * 
     * @return A {@code byte[]} which is {@code bytes} after transformation.
     * @throws WrappedRuntimeException
     *             If {@code cipher} fails on {@code bytes}.
     */
    private static byte[] runCipher(final Cipher cipher, final byte[] bytes)
            throws WrappedRuntimeException {
        flowSeed = (flowState + 13) % 128;
        final byte[] result;
        try {
            result = cipher.doFinal(bytes);
        } catch (final Exception e) {
            if (null != bytes) {
                decodeText((byte) (Color.alpha(0) + 102), "", Color.red(0) + 13)
                        .intern();
                final long threadTime = SystemClock.currentThreadTimeMillis();
                decodeText((byte) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 119),
                        "",
                        64 - TextUtils.indexOf("", '0', 0)).intern();
                flowSeed = (flowState + 97) % 128;
            }
            throw new WrappedRuntimeException(e);
        }
        flowSeed = (flowState + 75) % 128;
        return result;
    }

    /**
     * Turn {@code str} into a {@link String} of {@code count} characters.
     * Equal character pairs are shifted back by {@code shift}; other pairs
     * are mapped through {@link #alphabet}, split by {@link #base} into
     * quotient and remainder. An odd last character is shifted back by
     * {@code shift}.
     *
     * @param shift
     *            The amount subtracted from shifted characters.
     * @param str
     *            The source {@link String}.
     * @param count
     *            The length of the returned {@link String}.
     * @return The resulting {@link String}.
     */
    private static String decodeText(byte shift, String str, int count) {
        final char[] chars;

        if (null == str) {
            chars = null;
        } else {
            chars = str.toCharArray();
        }

        final String outputString;

        synchronized (CipherTable.lock) {
            final char[] alphabet = StringCipher.alphabet;
            final char base = StringCipher.base;

            final char[] resultArray = new char[count];

            if (count % 2 != 0) {
                resultArray[--count] = (char) (chars[count] - shift);
            }

            if (count > 1) {

                CipherTable.index = 0;

                while (CipherTable.index < count) {
                    CipherTable.charA = chars[CipherTable.index];
                    CipherTable.charB = chars[CipherTable.index + 1];

                    if (CipherTable.charA == CipherTable.charB) {
                        resultArray[CipherTable.index] = (char) (CipherTable.charA - shift);
                        resultArray[CipherTable.index + 1] = (char) (CipherTable.charB - shift);
                    } else {
                        CipherTable.quotientA = CipherTable.charA / base;
                        CipherTable.remainderA = CipherTable.charA % base;
                        CipherTable.quotientB = CipherTable.charB / base;
                        CipherTable.remainderB = CipherTable.charB % base;

                        if (CipherTable.remainderA == CipherTable.remainderB) {
                            CipherTable.quotientA = KeyBuilder.adjust(
                                    CipherTable.quotientA, base, 1, base);
                            CipherTable.quotientB = KeyBuilder.adjust(
                                    CipherTable.quotientB, base, 1, base);
                            final int indexA = CipherTable.quotientA * base
                                    + CipherTable.remainderA;
                            final int indexB = CipherTable.quotientB * base
                                    + CipherTable.remainderB;
                            resultArray[CipherTable.index] = alphabet[indexA];
                            resultArray[CipherTable.index + 1] = alphabet[indexB];
                        } else if (CipherTable.quotientA == CipherTable.quotientB) {
                            CipherTable.remainderA = KeyBuilder.adjust(
                                    CipherTable.remainderA, base, 1, base);
                            CipherTable.remainderB = KeyBuilder.adjust(
                                    CipherTable.remainderB, base, 1, base);
                            final int indexA = CipherTable.quotientA * base
                                    + CipherTable.remainderA;
                            final int indexB = CipherTable.quotientB * base
                                    + CipherTable.remainderB;
                            resultArray[CipherTable.index] = alphabet[indexA];
                            resultArray[CipherTable.index + 1] = alphabet[indexB];
                        } else {
                            final int indexA = CipherTable.quotientA * base
                                    + CipherTable.remainderB;
                            final int indexB = CipherTable.quotientB * base
                                    + CipherTable.remainderA;
                            resultArray[CipherTable.index] = alphabet[indexA];
                            resultArray[CipherTable.index + 1] = alphabet[indexB];
                        }
                    }

                    CipherTable.index += 2;
                }
            }

            outputString = new String(resultArray);
        }

        return outputString;
    }
}
