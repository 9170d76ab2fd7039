package app.session;

import app.session.api.SessionFactory;
import app.session.api2.SessionManager;
import app.transport.config.LinkSettings;
import crypto.error.SessionException;

/**
 * Gives access to a session's channel factory, session manager and link settings; openSession may
 * fail with SessionException.
 */
public interface Session {
    SessionFactory getChannelFactory();

    SessionManager getSessionManager();

    LinkSettings openSession() throws SessionException;
}
