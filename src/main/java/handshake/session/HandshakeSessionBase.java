package handshake.session;

import app.handshake.cipher.CipherSuite;
import app.handshake.cipher.HandshakeParser;
import app.handshake.frame.UnsignedShort;
import app.util.timer.Clock;
import codec.util.Preconditions;
import crypto.error.KeyException;
import crypto.error.SessionException;
import crypto.keys.KeyManager;
import crypto.session.ProviderInfo;
import crypto.session.Session;
import crypto.session.SessionConfig;
import crypto.session.SessionFactory;
import protocol.frames.SessionCodec;
import protocol.spi.ProtocolNegotiator;

/**
 * Base session factory that opens a session from a completed handshake result.
 */
public abstract class HandshakeSessionBase implements SessionFactory {
	
	protected final UnsignedShort sessionId;
	protected final CipherSuite keyProvider;
	protected final Clock clock;
	
	
	public HandshakeSessionBase(
			UnsignedShort sessionId,
			CipherSuite keyProvider,
			Clock clock
	) {
		Preconditions.checkNotNull(sessionId);
		Preconditions.checkNotNull(keyProvider);
		Preconditions.checkNotNull(clock);
		this.sessionId = sessionId;
		this.keyProvider = keyProvider;
		this.clock = clock;
	}
	
	@Override
	public UnsignedShort getSuite() {
		return sessionId;
	}
	
	@Override
	public HandshakeParser getCache() {
		return keyProvider.getParser();
	}
	
	/**
	 * Turns a completed handshake result into a session. A reset result is rejected, and so is one
	 * negotiated for a suite other than this factory's.
	 */
	@Override
	public Session openSession(SessionConfig initResult) throws SessionException, KeyException {
		Preconditions.checkNotNull(initResult);
		if (!initResult.isEnabled()) {
			throw new IllegalArgumentException("invalidated handshake result");
		}
		
		final ProviderInfo result = initResult.getHolder();
		if (!getSuite().equals(result.getSuite())) {
			throw new IllegalArgumentException("invalid handshake result - " + result);
		}
		
		final KeyManager message = initResult.getKeyManager();
		
		final ProtocolNegotiator params;
		// Runtime failures while building the envelope are reported as an invalid argument.
		try {
			params = keyProvider.createEnvelope(message);
		}
		catch(RuntimeException e) {
			throw new IllegalArgumentException("invalid shs result", e);
		}
		
		final SessionCodec connParams = keyProvider.getKeyExchange();
		// The session takes its ID from the handshake result and its record codec from the cipher
		// suite.
		return new DefaultHandshakeResult(
				initResult.getProvider(), result, params,	connParams);
	}

}
