/*
 * Session failure error that wraps a cause, optionally with its own message.
 */
package app.session.error;

public class SessionFailureException extends SessionBaseException {

	public SessionFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public SessionFailureException(Throwable cause) {
		super(cause);
	}

}
