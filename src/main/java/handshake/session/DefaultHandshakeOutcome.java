/*
 * Holds the session ID, parameters and key manager that a finished handshake produced. A non-null
 * session marks the outcome valid, and reset invalidates it.
 */
package handshake.session;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;
import crypto.keys.KeyManager;
import crypto.session.ProviderInfo;
import crypto.session.SessionConfig;
import protocol.frames.SequenceNumber;

public class DefaultHandshakeOutcome extends ReflectiveBase implements SessionConfig {

	private ProviderInfo params;
	private SequenceNumber session;
	/**
	 * Final, so the same manager stays reachable after reset, though cleared.
	 */
	private final KeyManager keyManager;
	
	public DefaultHandshakeOutcome(
			SequenceNumber session, ProviderInfo params, KeyManager keyManager) {
		Preconditions.checkNotNull(session);
		Preconditions.checkNotNull(params);
		Preconditions.checkNotNull(keyManager);
		
		this.session = session;
		this.params = params;
		this.keyManager = keyManager;
	}

	/**
	 * Throws once reset has run; getSessionId relies on it.
	 */
	protected void checkValid() {
		if (!isEnabled()) {
			throw new IllegalStateException("invalidated");
		}
	}
	
	@Override
	public boolean isEnabled() {
		return this.session != null;
	}
	
	@Override
	public void reset() {
		// A second reset returns here, so the key manager is cleared at most once.
		if (this.session == null) {
			return;
		}
		
		this.session = null;
		this.params = null;
		this.keyManager.clear();
	}

	@Override
	public SequenceNumber getSessionId() {
		checkValid();
		return session;
	}

	/**
	 * Unlike getSessionId, these accessors skip the validity check; getParameters returns null
	 * after reset.
	 */
	@Override
	public KeyManager getKeyManager() {
		return keyManager;
	}

	@Override
	public ProviderInfo getParameters() {
		return params;
	}

}
