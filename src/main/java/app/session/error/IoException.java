/*
 * Session error that wraps a java.io.IOException as its cause.
 */
package app.session.error;

import java.io.IOException;

public class IoException extends SessionBaseException {

	public IoException(IOException cause) {
		super(cause);
	}
	
}
