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
	protected final DataFrameSink keys;
	protected final SessionIdCallback byteOrder;
	protected final ErrorListener random;
	protected final TimerProvider policy;
	protected final Clock handshake;
	
	public SessionImpl(ProviderState peer, SessionIdCallback byteOrder,
			DataFrameSink keys, ErrorListener random, TimerProvider policy, Clock handshake) {
		checkNotNull(peer);
		checkNotNull(byteOrder);
		checkNotNull(keys);
		checkNotNull(random);
		checkNotNull(policy);
		checkNotNull(handshake);
		
		this.peer = peer;
		this.keys = keys;
		this.byteOrder = byteOrder;
		this.random = random;
		this.policy = policy;
		this.handshake = handshake;
	}

	@Override
	public Clock getHandshake() {
		return handshake;
	}
	
	@Override
	public DataFrameSink getKeys() {
		return keys;
	}
	
	@Override
	public ProviderState getPeer() {
		return peer;
	}
	
	@Override
	public SessionIdCallback getByteOrder() {
		return byteOrder;
	}
	
	@Override
	public ErrorListener getRandom() {
		return random;
	}
	
	@Override
	public TimerProvider getPolicy() {
		return policy;
	}
}
