package app.session.api;

import app.sdk.comm.stack.client.context.SessionContext;
import app.session.api.error.SessionClosedException;
import app.transport.link.Link;

public interface SessionFactory {

    /**
     * Builds a request channel over the given link and session context.
     */
    RequestChannel createSession(Link link, SessionContext context)
            throws SessionClosedException;

}
