package app.session.error;

/**
 * Session-layer protocol error that takes a message and cause, or a cause only.
 */
public class ProtocolException2 extends SessionBaseException {

	public ProtocolException2(String message, Throwable cause) {
		super(message, cause);
	}

	public ProtocolException2(Throwable cause) {
		super(cause);
	}
	
}
