/*
 * Transport error built on the codec's EncodeException; both constructors take a cause, and one
 * also takes a message.
 */
package app.session.error;

import app.codec.error.EncodeException;

public class TransportException extends EncodeException {

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransportException(Throwable cause) {
		super(cause);
	}
	
}
