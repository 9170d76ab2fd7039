/*
 * Entry point that opens a Session over a transport Link and fails with handshake or validation
 * errors.
 */
package app.session.api2;

import app.session.api.error.ShsException;
import app.session.error.ValidationException;
import app.transport.link.Link;

public interface SessionManager {

	Session open(Link link) throws ShsException, ValidationException, InterruptedException;
	
}
