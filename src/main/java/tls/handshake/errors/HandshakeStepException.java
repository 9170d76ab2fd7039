/*
 * Handshake failure tied to a step; HandshakeDataException narrows it, and populateMessage and
 * getSessionConfig declare it.
 */
package tls.handshake.errors;

public class HandshakeStepException extends HandshakeException {

	public HandshakeStepException(String message) {
		super(message);
	}

	public HandshakeStepException(String message, Throwable cause) {
		super(message, cause);
	}

	public HandshakeStepException(Throwable cause) {
		super(cause);
	}

}
