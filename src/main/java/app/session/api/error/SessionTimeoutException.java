/*
 * SHS-numbered error that runHandshake raises when a TimeoutException interrupts the handshake.
 */
package app.session.api.error;

public class SessionTimeoutException extends ShsException {

	public SessionTimeoutException(String message, Throwable cause, int shsNumber) {
		super(message, cause, shsNumber);
	}
	
}
