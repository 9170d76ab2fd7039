/*
 * Builds a RequestChannel for a link from a Session context.
 */
package app.session.api;

import app.session.api2.Session;
import app.session.api.error.SessionClosedException;
import app.transport.link.Link;

public interface SessionFactory {

    RequestChannel createChannel(Link link, Session context)
            throws SessionClosedException;

}
