/*
 * Checks a handshake outcome against this factory's suite, then builds the session's negotiator
 * and record codec through the cipher suite. openSession runs in order: validity, then suite
 * match, then envelope creation from the outcome's key manager, then the record codec.
 */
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
	
	protected final UnsignedShort suiteId;
	protected final CipherSuite cipherSuite;
	protected final Clock clock;
	
	
	public HandshakeSessionBase(
			UnsignedShort suiteId,
			CipherSuite cipherSuite,
			Clock clock
	) {
		Preconditions.checkNotNull(suiteId);
		Preconditions.checkNotNull(cipherSuite);
		Preconditions.checkNotNull(clock);
		this.suiteId = suiteId;
		this.cipherSuite = cipherSuite;
		this.clock = clock;
	}
	
	@Override
	public UnsignedShort getSuite() {
		return suiteId;
	}
	
	@Override
	public HandshakeParser getParser() {
		return cipherSuite.getParser();
	}
	
	@Override
	public Session openSession(SessionConfig initResult) throws SessionException, KeyException {
		Preconditions.checkNotNull(initResult);
		// Checked before getParameters, since an invalidated DefaultHandshakeOutcome returns null
		// parameters.
		if (!initResult.isEnabled()) {
			throw new IllegalArgumentException("invalidated handshake result");
		}
		
		final ProviderInfo handshakeParams = initResult.getParameters();
		// An outcome from a handshake run under another suite ID is rejected; UnsignedShort
		// equality decides.
		if (!getSuite().equals(handshakeParams.getSuite())) {
			throw new IllegalArgumentException("invalid handshake result - " + handshakeParams);
		}
		
		final KeyManager keyManager = initResult.getKeyManager();
		
		final ProtocolNegotiator negotiator;
		try {
			negotiator = cipherSuite.createEnvelope(keyManager);
		}
		catch(RuntimeException e) {
			throw new IllegalArgumentException("invalid shs result", e);
		}
		
		final SessionCodec recordCodec = cipherSuite.createRecordCodec();
		// The session ID is read last, and getSessionId rechecks validity.
		return new DefaultHandshakeResult(
				initResult.getSessionId(), handshakeParams, negotiator,	recordCodec);
	}

}
