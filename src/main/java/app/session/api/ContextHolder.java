package app.session.api;

import app.sdk.comm.stack.client.context.SessionContext;

/**
 * Gives access to the session context a channel works against.
 */
public interface ContextHolder {

    SessionContext getContext();

}
