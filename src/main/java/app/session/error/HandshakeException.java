/*
 * Session-level handshake error built from a message and a cause.
 */
package app.session.error;

public class HandshakeException extends SessionBaseException {

	public HandshakeException(String message, Throwable cause) {
		super(message, cause);
	}

}
