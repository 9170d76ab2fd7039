/*
 * Declares a factory whose createProtocolFactory result is passed as the provider when building
 * session and handshake factories.
 */
package app.handshake;

import crypto.provider.SessionProvider;
import app.handshake.session.SessionFactory;

public interface ProtocolFactory {
	SessionFactory createSessionFactory(protocol.spi.ProtocolFactory provider);
	SessionProvider createHandshakeFactory(protocol.spi.ProtocolFactory provider);
	protocol.spi.ProtocolFactory createProtocolFactory();
}
