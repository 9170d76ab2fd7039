package app.session.api.error;

/**
 * Used when the remote error code equals SessionIds.SESSION_WASTE_BASKET.
 */
public class RemoteAuthException extends ShsException {

	public RemoteAuthException(String message, Throwable cause, int shsNumber) {
		super(message, cause, shsNumber);
	}
	
}
