/*
 * Session error that wraps a cause, with or without an extra message.
 */
package app.session.error;

public class ChainedException extends SessionBaseException {

	public ChainedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ChainedException(Throwable cause) {
		super(cause);
	}

}
