/*
 * Checked IOException subtype signalling failure to encode, always carrying a cause.
 */
package app.codec.error;

import java.io.IOException;

public class EncodeException extends IOException {

	public EncodeException(String message, Throwable cause) {
		super(message, cause);
	}

	public EncodeException(Throwable cause) {
		super(cause);
	}

}
