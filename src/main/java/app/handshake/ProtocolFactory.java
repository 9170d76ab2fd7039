package app.handshake;

import crypto.provider.SessionProvider;
import app.handshake.protocol.spi.ProtocolProvider;
import app.handshake.session.SessionFactory;

public interface ProtocolFactory {
	SessionFactory createSessionFactory(ProtocolProvider provider);
	SessionProvider createHandshakeFactory(ProtocolProvider provider);
	ProtocolProvider getLocalKey();
}
