/*
 * Gives a link its session codec, SLIP payload limit and options.
 */
package app.transport.config;

import app.handshake.session.Session;

public interface LinkSettings {

    Session getCodec();

    SlipConfig getConfig();

    LinkOptions getOptions();
}
