/*
 * Session error with only a message; runHandshake turns it into SessionTimeoutException.
 */
package app.session.error;

public class TimeoutException extends SessionBaseException {

	public TimeoutException(String message) {
		super(message);
	}
	
}
