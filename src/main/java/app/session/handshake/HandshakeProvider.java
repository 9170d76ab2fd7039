/*
 * Creates a HandshakeHandler bound to one link, and creation may fail with
 * HandshakeInvalidatedException.
 */
package app.session.handshake;

import app.transport.link.Link;
import tls.handshake.errors.HandshakeInvalidatedException;

public interface HandshakeProvider {

    HandshakeHandler createHandshake(Link link)
            throws HandshakeInvalidatedException;

}
