/*
 * A session bound to link settings, whose finish fails with TransportException.
 */
package app.transport.link;

import app.codec.api.Session;
import app.session.error.TransportException;
import app.transport.config.LinkSettings;

public interface Connection extends Session {

    LinkSettings getConfig();

    @Override
    void finish() throws TransportException;

}
