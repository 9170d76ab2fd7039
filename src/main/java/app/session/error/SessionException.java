/*
 * General session error with a message and an optional cause.
 */
package app.session.error;

public class SessionException extends SessionBaseException {

	public SessionException(String message) {
		super(message);
	}

	public SessionException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
