/*
 * Thrown by session accessors once the session is closed; it carries no message.
 */
package tls.handshake.errors;

public class HandshakeInvalidatedException extends HandshakeException {

	public HandshakeInvalidatedException() {
		super();
	}

}
