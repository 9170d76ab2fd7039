/*
 * Validation error built on the codec's DecodeException; SessionManager.open declares it for its
 * callers.
 */
package app.session.error;

import app.codec.error.DecodeException;

public class ValidationException extends DecodeException {

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}

}
