/*
 * Root of the session error types, extending the transport layer's TransportException; its
 * constructors pass message and cause straight to the parent.
 */
package app.session.error;

import io.transport.errors.TransportException;

public class SessionBaseException extends TransportException {

	public SessionBaseException() {
		super();
	}

	public SessionBaseException(String message) {
		super(message);
	}

	public SessionBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public SessionBaseException(Throwable cause) {
		super(cause);
	}

}
