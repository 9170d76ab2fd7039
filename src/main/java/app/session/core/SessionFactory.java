/*
 * Builds a Channel from a link, a protocol negotiator and session settings.
 */
package app.session.core;

import app.handshake.session.Session;
import app.transport.link.Link;
import protocol.spi.ProtocolNegotiator;

public interface SessionFactory {
    Channel create(Link link, ProtocolNegotiator negotiator, Session session);
}
