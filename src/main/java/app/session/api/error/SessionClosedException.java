/*
 * Signals a session that can no longer be used, such as one that is inactive or whose handshake
 * was invalidated.
 */
package app.session.api.error;

public class SessionClosedException extends HandshakeException {

	public SessionClosedException() {
		super();
	}

	public SessionClosedException(String message) {
		super(message);
	}

	public SessionClosedException(Throwable cause) {
		super(cause);
	}

}
