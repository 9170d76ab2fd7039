/*
 * Checked IOException subtype signalling failure to decode, with optional message and cause.
 */
package app.codec.error;

import java.io.IOException;

public class DecodeException extends IOException {

	public DecodeException() {
		super();
	}

	public DecodeException(String message) {
		super(message);
	}

	public DecodeException(String message, Throwable cause) {
		super(message, cause);
	}

}
