package app.session;

import app.session.api.SessionFactory;
import app.session.api2.SessionManager;
import app.transport.config.LinkSettings;
import crypto.error.SessionException;

/**
 * Gives access to a session's factory, frame handler and link settings; getSession may fail with
 * SessionException.
 */
public interface Session {
    SessionFactory getSecurityContext();

    SessionManager getFrameHandler();

    LinkSettings getSession() throws SessionException;
}
