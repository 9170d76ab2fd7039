/*
 * SHS-numbered error that runHandshake raises when a HandshakeDataException ends the handshake.
 */
package app.session.api.error;

public class LocalAuthException extends ShsException {

	public LocalAuthException(String message, Throwable cause, int shsNumber) {
		super(message, cause, shsNumber);
	}
}
