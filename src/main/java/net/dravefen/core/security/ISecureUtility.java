/*
 * Pairs encrypt and decrypt operations for both strings and byte arrays, with failures reported as
 * SecureUtilityException and null input allowed to raise NullPointerException.
 */
package net.dravefen.core.security;

import net.dravefen.core.Exceptions.SecureUtilityException;

public interface ISecureUtility {
    public String encrypt(final String str) throws SecureUtilityException, NullPointerException;
    public String decrypt(final String encrypted) throws SecureUtilityException, NullPointerException;
    public byte[] encrypt(final byte[] data) throws SecureUtilityException, NullPointerException;
    public byte[] decrypt(final byte[] encrypted) throws SecureUtilityException, NullPointerException;
}
