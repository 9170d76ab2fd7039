/*
 * Checked exception that pairs a message with a KeyErrorCode; every construction logs the code and
 * message at WARNING level.
 */
package app.key.error;

import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyValidationException extends Exception {

	private final Logger logger = Logger.getLogger("KeyValidationException");

	private KeyErrorCode errorCode;

	public KeyValidationException(String message, KeyErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
		logger.log(Level.WARNING, "Code: " + errorCode + " Message: " + message);
	}
	
	public KeyErrorCode getErrorCode() {
		return this.errorCode;
	}

}
