package net.dravefen.core.Exceptions;

/**
 * Exception thrown when an error occurs accessing secure preferences data.
 */
@SuppressWarnings("serial")
public class SecurePreferencesException extends RuntimeException {
	public SecurePreferencesException(final Throwable cause) {
		super(cause);
	}

	public SecurePreferencesException(final String message) {
		super(message);
	}
}
