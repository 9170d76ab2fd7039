/*
 * Root of the handshake error types: a CryptoException with message and cause constructors, which
 * the step, data and invalidated errors extend.
 */
package tls.handshake.errors;

import crypto.error.CryptoException;

public class HandshakeException extends CryptoException {

	public HandshakeException() {
		super();
	}

	public HandshakeException(String message) {
		super(message);
	}

	public HandshakeException(String message, Throwable cause) {
		super(message, cause);
	}

	public HandshakeException(Throwable cause) {
		super(cause);
	}

}
