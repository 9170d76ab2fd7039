/*
 * Represents a session opened from a completed handshake, holding its ID, negotiator and record
 * codec while valid. close marks it invalid and drops the negotiator. After that the ID,
 * negotiator and codec getters throw HandshakeInvalidatedException, while isActive reports false
 * without throwing.
 */
package handshake.session;

import app.reflect.ReflectiveBase;
import codec.util.Preconditions;
import crypto.session.ProviderInfo;
import crypto.session.Session;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionCodec;
import protocol.spi.ProtocolNegotiator;
import tls.handshake.errors.HandshakeInvalidatedException;

public class DefaultHandshakeResult extends ReflectiveBase implements Session {

	protected final SequenceNumber session;
	protected ProtocolNegotiator negotiator;
	protected final SessionCodec recordCodec;
	/**
	 * Starts true and only close sets it false; nothing sets it back.
	 */
	protected boolean valid = true;
	
	public DefaultHandshakeResult(
			SequenceNumber session,
			ProviderInfo params,
			ProtocolNegotiator negotiator,
			SessionCodec recordCodec
	) {
		Preconditions.checkNotNull(session);
		Preconditions.checkNotNull(params);
		Preconditions.checkNotNull(negotiator);
		Preconditions.checkNotNull(recordCodec);
		
		this.session = session;
		this.negotiator = negotiator;
		this.recordCodec = recordCodec;
	}
	
	@Override
	public ProtocolNegotiator getNegotiator()
			throws HandshakeInvalidatedException {
		checkValid();
		return negotiator;
	}

	protected void checkValid() throws HandshakeInvalidatedException {
		if (!valid) {
			throw new HandshakeInvalidatedException();
		}
	}

	@Override
	public boolean isActive() {
		return valid;
	}

	@Override
	public void close() {
		// Repeated calls are harmless; the codec is kept but no longer handed out.
		this.valid = false;
		this.negotiator = null;
	}

	@Override
	public SequenceNumber getSessionId() throws HandshakeInvalidatedException {
		checkValid();
		return session;
	}

	@Override
	public SessionCodec getRecord()
			throws HandshakeInvalidatedException {
		checkValid();
		return recordCodec;
	}

}
