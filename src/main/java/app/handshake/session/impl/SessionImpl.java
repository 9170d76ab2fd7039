/*
 * Immutable Session holding six collaborators given at construction, which its getters return
 * unchanged.
 */
package app.handshake.session.impl;

import static codec.util.Preconditions.checkNotNull;

import crypto.provider.ProviderState;
import protocol.frames.ErrorListener;
import protocol.spi.DataFrameSink;
import protocol.spi.SessionIdCallback;
import app.handshake.session.Session;
import app.reflect.ReflectiveBase;
import app.util.timer.Clock;
import app.util.timer.TimerProvider;

public class SessionImpl extends ReflectiveBase implements Session {
	protected final ProviderState peer;
	protected final DataFrameSink frameCodec;
	protected final SessionIdCallback errorCodec;
	protected final ErrorListener validator;
	protected final TimerProvider policy;
	protected final Clock clock;
	
	/**
	 * The parameter order puts errorCodec before frameCodec, unlike the field order;
	 * SessionFactoryImpl passes the session id codec first.
	 */
	public SessionImpl(ProviderState peer, SessionIdCallback errorCodec,
			DataFrameSink frameCodec, ErrorListener validator, TimerProvider policy, Clock clock) {
		// All six arguments must be non-null, so no getter can return null.
		checkNotNull(peer);
		checkNotNull(errorCodec);
		checkNotNull(frameCodec);
		checkNotNull(validator);
		checkNotNull(policy);
		checkNotNull(clock);
		
		this.peer = peer;
		this.frameCodec = frameCodec;
		this.errorCodec = errorCodec;
		this.validator = validator;
		this.policy = policy;
		this.clock = clock;
	}

	@Override
	public Clock getClock() {
		return clock;
	}
	
	@Override
	public DataFrameSink getFrameCodec() {
		return frameCodec;
	}
	
	@Override
	public ProviderState getPeer() {
		return peer;
	}
	
	@Override
	public SessionIdCallback getErrorCodec() {
		return errorCodec;
	}
	
	@Override
	public ErrorListener getValidator() {
		return validator;
	}
	
	@Override
	public TimerProvider getPolicy() {
		return policy;
	}
}
