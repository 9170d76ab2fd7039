package app.handshake.session.impl;

import static codec.util.Preconditions.checkNotNull;

import crypto.provider.ProviderState;
import d.c.c.b.b.f.frames.HeaderFrameValidator;
import protocol.spi.ProtocolFactory;
import app.handshake.session.Session;
import app.handshake.session.SessionFactory;
import app.util.timer.Clock;
import app.util.timer.TimerProvider;

public class SessionFactoryImpl implements SessionFactory {
	protected final ProtocolFactory identity;
	protected final TimerProvider policy;
	protected final Clock handshake;
	
	public SessionFactoryImpl(ProtocolFactory identity, TimerProvider policy, Clock handshake) {
		checkNotNull(identity);
		checkNotNull(policy);
		checkNotNull(handshake);
		
		this.identity = identity;
		this.policy = policy;
		this.handshake = handshake;
	}

	@Override
	public Session createSession(ProviderState peer) {
		checkNotNull(peer);
		HeaderFrameValidator random = new HeaderFrameValidator();
		return new SessionImpl(peer, identity.getSessionIds(), identity.getErrors(), random, policy, handshake);
	}
}
