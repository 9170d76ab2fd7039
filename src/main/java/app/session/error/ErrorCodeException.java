/*
 * Session error that carries a SessionId error code, which also forms its message as "EC: <code>".
 */
package app.session.error;

import protocol.frames.SessionId;

public class ErrorCodeException extends SessionBaseException {
	private final SessionId errorCode;

	public ErrorCodeException(SessionId errorCode) {
		super("EC: " + errorCode);
		this.errorCode = errorCode;
	}
	
	public SessionId getErrorCode() {
		return errorCode;
	}
	
}
