/*
 * Signals frame data a step rejects, and wraps unchecked failures raised while processing a frame.
 */
package tls.handshake.errors;

public class HandshakeDataException extends HandshakeStepException {

	public HandshakeDataException(String message) {
		super(message);
	}

	public HandshakeDataException(String message, Throwable cause) {
		super(message, cause);
	}

}
