/*
 * Builds sessions that share the factory's timer policy and clock but each get their own validator
 * and codecs.
 */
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
	protected final ProtocolFactory protocolFactory;
	protected final TimerProvider policy;
	protected final Clock clock;
	
	public SessionFactoryImpl(ProtocolFactory protocolFactory, TimerProvider policy, Clock clock) {
		checkNotNull(protocolFactory);
		checkNotNull(policy);
		checkNotNull(clock);
		
		this.protocolFactory = protocolFactory;
		this.policy = policy;
		this.clock = clock;
	}

	@Override
	public Session createSession(ProviderState peer) {
		// A null peer is rejected here, before any codec is requested.
		checkNotNull(peer);
		HeaderFrameValidator validator = new HeaderFrameValidator();
		// The argument order follows SessionImpl: the session id codec fills the error codec slot
		// ahead of the frame codec. The protocol factory is asked for codecs on every call.
		return new SessionImpl(peer, protocolFactory.createSessionIdCodec(), protocolFactory.createFrameCodec(), validator, policy, clock);
	}
}
