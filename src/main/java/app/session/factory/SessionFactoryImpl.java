/*
 * Builds the session stack from one ProtocolFactory: a SessionProvider that creates provider
 * state, and a SessionFactory that creates handshake sessions on top of it. openSessionWith
 * creates fresh provider state, a handshake session over it, and a frame marker on that session's
 * clock. It returns these as LinkSettings, together with the shared config and a clone of the
 * channel options. getSessionManager and getChannelFactory build new objects on every call, each
 * with its own DefaultSessionFactory.
 */
package app.session.factory;

import app.handshake.session.SessionFactory;
import app.handshake.session.Session;
import app.session.api.impl2.SessionManagerImpl;
import app.session.api2.SessionManager;
import app.session.context.SessionViewImpl;
import app.session.core.impl.DefaultSessionFactory;
import app.session.handshake.HandshakeProvider;
import app.session.handshake.impl.HandshakeProviderImpl;
import app.transport.config.LinkOptions;
import app.transport.config.LinkSettings;
import app.transport.config.SlipConfig;
import app.util.timer.Clock;
import codec.util.Preconditions;
import crypto.error.SessionException;
import crypto.provider.ProviderState;
import crypto.provider.SessionProvider;
import protocol.frames.SessionMarker;
import d.c.c.b.b.f.frames.DefaultFrameDescriptor;
import app.handshake.ProtocolFactory;

public class SessionFactoryImpl implements app.session.Session {
	
	/**
	 * The default config is built once and shared by every view this factory opens.
	 */
	private SlipConfig config = new SlipConfig.Builder().build();
	/**
	 * The template is never handed out directly; openSessionWith gives each view its own clone.
	 */
	private final LinkOptions channelTemplate = new LinkOptions();
	
	protected final SessionProvider sessionProvider;
	protected final SessionFactory sessionFactory;
	
	/**
	 * The handshake factory and the session factory are both built from the same protocol factory.
	 */
	public SessionFactoryImpl(ProtocolFactory protocolFactory) {
		Preconditions.checkNotNull(protocolFactory);
		// Both factories below are built from this one protocol instance, so the handshake and
		// session sides share it.
		protocol.spi.ProtocolFactory protocol = protocolFactory.createProtocolFactory();
		this.sessionProvider = protocolFactory.createHandshakeFactory(protocol);
		this.sessionFactory = protocolFactory.createSessionFactory(protocol);
	}
	
	@Override
  public SessionManager getSessionManager() {
		return new SessionManagerImpl(createHandshakeProvider());
  }

	@Override
	public app.session.api.SessionFactory getChannelFactory() {
		return new  app.session.api.impl.SessionFactoryImpl(new DefaultSessionFactory());
	}

	@Override
  public LinkSettings openSession() throws SessionException {
	  return openSessionWith(null);
  }

	public LinkSettings openSessionWith(Object context) throws SessionException {
		ProviderState providerState = sessionProvider.create();
		// Each call creates new provider state and builds a new handshake session on it.
		Session session = sessionFactory.createSession(providerState);
		
		SessionMarker marker = createMarker(session.getClock());
		// each view gets its own copy of the channel options
	  return new SessionViewImpl(session, config, channelTemplate.clone(), marker, context);
  }
	
	/**
	 * Subclasses may override this to supply another marker; the default describes frames using
	 * the given clock.
	 */
	protected SessionMarker createMarker(Clock clock) {
	  return new DefaultFrameDescriptor(clock);
  }

	/**
	 * Subclasses may override this; a new provider is built on every getSessionManager call.
	 */
	protected HandshakeProvider createHandshakeProvider() {
	  return new HandshakeProviderImpl(new DefaultSessionFactory());
  }
	
}
