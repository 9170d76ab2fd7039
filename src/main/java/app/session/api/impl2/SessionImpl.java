/*
 * Wraps a crypto session as the API session and adds a per-session TA counter that numbers
 * outgoing data frames. The constructor reads the trust flag and the negotiated max data length
 * once, and later getters check session.isActive() before returning cached values. advanceTa is
 * the only method that changes the counter: sendData calls it once for each frame, and an
 * untrusted session that runs past the last ChannelId is closed there. Every public method is
 * synchronized on the instance, so advancing the counter and creating the frame happen as one
 * step.
 */
package app.session.api.impl2;

import app.session.api.error.ChannelException;
import app.session.api.error.SessionClosedException;
import app.session.api2.Session;
import app.transport.config.LinkSettings;
import codec.bytes.ByteString;
import codec.util.Preconditions;
import protocol.frames.ChannelId;
import protocol.frames.FrameMessage;
import protocol.frames.SequenceNumber;
import d.c.c.b.b.f.error.FrameCreationException;
import protocol.spi.ProtocolNegotiator;
import tls.handshake.errors.HandshakeInvalidatedException;

public class SessionImpl implements Session {

	private final crypto.session.Session session;
	private final LinkSettings sessionView;
	private final boolean trusted;
	private final int maxDataLength;
	private final Object context;

	/**
	 * Last TA number issued; it is null until the first advanceTa, which then starts the sequence
	 * at ChannelId.ZERO.
	 */
	private ChannelId lastTaNumber = null;
	
	public SessionImpl(crypto.session.Session session, LinkSettings sessionView, Object context) {
		Preconditions.checkNotNull(session);
		Preconditions.checkNotNull(sessionView);
		
		this.session = session;
		this.sessionView = sessionView;
		// The trust flag and max data length are read once here. An invalidated handshake becomes
		// IllegalArgumentException.
		try {
			// A session whose id reports isMax is treated as trusted, which lets its TA counter
			// wrap to ZERO instead of closing the session.
			this.trusted = session.getSessionId().isMax();
			int maxPayload = sessionView.getConfig().getMaxPayload();
			// negotiate is given the configured max payload, and its result is cached as the max
			// data length that getMaxDataLength returns.
			this.maxDataLength = session.getNegotiator().negotiate(maxPayload);
		}
		catch (HandshakeInvalidatedException e) {
			throw new IllegalArgumentException(e);
		}

		this.context = context;
	}
	
	public synchronized void close() {
		session.close();
	}
	
	public synchronized boolean isAlive() {
		// A counter that was never advanced, or one that still has a successor, keeps the session
		// alive. An untrusted session whose counter sits at its last value is not alive, because
		// the next advanceTa would close it.
		return trusted || (lastTaNumber==null || lastTaNumber.hasNext());
	}
	
	@Override
	public synchronized boolean isOpen() {
		return session.isActive() && isAlive();
	}

	@Override
	public synchronized SequenceNumber getSessionId() throws SessionClosedException {
		try {
			return session.getSessionId();
		}
		catch (HandshakeInvalidatedException e) {
			throw new SessionClosedException(e);
		}
	}
	
	@Override
	public synchronized FrameMessage sendData(ByteString payload) throws SessionClosedException, FrameCreationException {
		Preconditions.checkNotNull(payload);
		if (payload.length() == 0) {
			throw new IllegalArgumentException("empty payload not supported");
		}
		try {
			// advanceTa runs before the frame is built, so each data frame carries a fresh TA
			// number. On overflow the session is closed and the ChannelException passes out of
			// this method as a SessionClosedException.
			return session.getRecord().createDataFrame(session.getSessionId(), advanceTa(), payload);
		}
		catch (HandshakeInvalidatedException e) {
			throw new SessionClosedException(e);
		}
	}

	@Override
	public synchronized int getMaxDataLength() throws SessionClosedException {
		// The max data length is cached but only returned while the session is active.
		if (!session.isActive()) {
			throw new SessionClosedException();
		}
		return maxDataLength;
	}
	
	@Override
	public synchronized LinkSettings getSettings() throws SessionClosedException {
		// Like getMaxDataLength, the cached settings are only handed out while the underlying
		// session is active.
		if (!session.isActive()) {
			throw new SessionClosedException();
		}
		return sessionView;
	}
	
	@Override
	public synchronized ChannelId advanceTa() throws ChannelException {
		if (lastTaNumber == null) {
			lastTaNumber = ChannelId.ZERO;
		}
		else if (lastTaNumber.hasNext()) {
			lastTaNumber = lastTaNumber.next();
		}
		else {
			// on overflow a trusted session wraps around, any other is closed
			if (trusted) {
				lastTaNumber = ChannelId.ZERO;
			}
			else {
				// lastTaNumber stays at its last value, so isAlive also reports false from this
				// point on.
				close();
				throw new ChannelException("TA number overflow");
			}
		}
		return lastTaNumber;
	}
	
	/**
	 * Reads the counter without advancing it. A null counter and one at its last value both give
	 * ZERO, which matches what advanceTa would issue next, except that advanceTa closes an
	 * untrusted session in the second case.
	 */
	@Override
	public synchronized ChannelId getRequestCounter() {
		// the counter of the next request: one past the last TA number issued
		return lastTaNumber == null || !lastTaNumber.hasNext() ? ChannelId.ZERO : lastTaNumber.next();
	}

	@Override
	public synchronized ProtocolNegotiator getNegotiator() throws SessionClosedException {
		try {
			return session.getNegotiator();
		}
		catch (HandshakeInvalidatedException e) {
			throw new SessionClosedException(e);
		}
	}
	
}
