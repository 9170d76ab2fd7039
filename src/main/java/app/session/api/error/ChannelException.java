/*
 * Session-closed error that advanceTa throws when an untrusted session's TA numbers overflow.
 */
package app.session.api.error;

public class ChannelException extends SessionClosedException {

	public ChannelException(String message) {
		super(message);
	}

}
