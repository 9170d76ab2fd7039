/*
 * Session error subtype that passes a message and cause, or a cause alone, to
 * SessionBaseException.
 */
package app.session.error;

public class ProtocolException extends SessionBaseException {

	public ProtocolException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProtocolException(Throwable cause) {
		super(cause);
	}
	
}
