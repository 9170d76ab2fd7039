/*
 * Creates a Link from link settings and a source of type S, or fails with HandshakeException.
 */
package app.transport.link;

import app.session.error.HandshakeException;
import app.transport.config.LinkSettings;

public interface ConnectionFactory<S> {

    Link create(LinkSettings settings, S source) throws HandshakeException;

}
