/*
 * Transport error that wraps an EncodeException as its cause.
 */
package app.session.error;

import app.codec.error.EncodeException;

public class WrappedException extends TransportException {

	public WrappedException(EncodeException cause) {
		super(cause);
	}

}
