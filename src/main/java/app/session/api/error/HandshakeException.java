/*
 * Base of the session API's handshake and session-closed errors, built on SessionBaseException;
 * its four constructors pass message and cause straight through.
 */
package app.session.api.error;

import app.session.error.SessionBaseException;

public class HandshakeException extends SessionBaseException {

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
