/*
 * Opens an API session over a link by running the SHS and then wrapping the crypto session that
 * results. openSession picks the CSID, gets a SessionFactory from the peer's keys, and creates a
 * SessionContext and a HandshakeHandler. runHandshake then passes frames between them until the
 * context is ready. The context's SessionConfig is used to open the crypto session, which
 * SessionImpl wraps together with the link's settings. Handshake failures become ShsException
 * subtypes that carry the last SHS step number, or 0 if the failure came before the first frame.
 */
package app.session.api.impl2;

import app.handshake.frame.HandshakeFrame;
import app.handshake.frame.UnsignedShort;
import app.handshake.session.Session;
import app.session.api.error.LocalAuthException;
import app.session.api.error.RemoteAuthException;
import app.session.api.error.SessionTimeoutException;
import app.session.api.error.ShsException;
import app.session.api2.SessionManager;
import app.session.error.ErrorCodeException;
import app.session.error.SessionBaseException;
import app.session.error.TimeoutException;
import app.session.error.ValidationException;
import app.session.handshake.HandshakeHandler;
import app.session.handshake.HandshakeProvider;
import app.transport.config.LinkSettings;
import app.transport.link.Link;
import codec.util.Preconditions;
import crypto.error.ConfigException;
import crypto.error.CryptoException;
import crypto.session.SessionConfig;
import crypto.session.SessionContext;
import crypto.session.SessionFactory;
import crypto.session.SessionKeys;
import lombok.SneakyThrows;
import protocol.frames.SequenceNumber;
import protocol.frames.SessionId;
import protocol.frames.SessionIds;
import tls.handshake.errors.HandshakeDataException;
import tls.handshake.errors.HandshakeInvalidatedException;
import tls.handshake.errors.HandshakeStepException;

public class SessionManagerImpl implements SessionManager {
	private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(SessionManagerImpl.class);
	
	/**
	 * Used by openSession to create a new HandshakeHandler for each link.
	 */
	private final HandshakeProvider channelFactory;
	
	public SessionManagerImpl(HandshakeProvider channelFactory) {
		Preconditions.checkNotNull(channelFactory);
		this.channelFactory = channelFactory;
	}
	
	/**
	 * A SESSION_WASTE_BASKET error code maps to remote authentication failure; any other code maps
	 * to a generic ShsException.
	 */
	private ShsException buildFailure(ErrorCodeException e, int shsNumber) {
		SessionId errorCode = e.getErrorCode();
		// equals is called on the constant, so a null error code falls through to the generic
		// ShsException.
		if (SessionIds.SESSION_WASTE_BASKET.equals(errorCode)) {
			return new RemoteAuthException("remote session authentication failed", e, shsNumber);
		}
		return new ShsException("session initialization failed with remote EC", e, shsNumber);
	}
	
	// exchanges SHS messages until the context is ready; returns the last SHS number
	@SneakyThrows
	private int runHandshake(HandshakeHandler channel, SessionContext context) {
		// @SneakyThrows lets this method throw checked exceptions without declaring them, which
		// covers the ShsException subtypes raised below.
		Preconditions.checkNotNull(context);

		HandshakeFrame message = null;
		// Stays 0 if initiate fails, so errors raised before the first frame report "SHS: 0".
		int shsNumber = 0;
		try {
			// initiate takes the context's first message and returns the frame that the loop then
			// feeds to the context.
			message = channel.initiate(context.startClient());
			shsNumber = message.getStep();
			SequenceNumber sqn = message.getSessionId();
			LOG.info("processing handshake - {}", sqn);
			
			while (!context.isReady()) {
				LOG.debug("processing SHS: {}", shsNumber);
				// process turns the latest frame into the next one to pass on; a null result means
				// the context has nothing more to send, which ends the loop.
				message = context.process(message);
				if (message == null) {
					break;
				}
				shsNumber = message.getStep();
				
				LOG.debug("sending SHS: {}", shsNumber);
				// shsNumber is updated after both process and respond, so any error reports the
				// most recent step seen in either direction.
				message = channel.respond(message);
				shsNumber = message.getStep();
			}

			if (context.isReady()) {
				LOG.debug("SHS done");
				return shsNumber;
			}
			// Reached only when process returned null before the context became ready.
			throw new ShsException("internal shs handling error", null, shsNumber);
		}
		catch (HandshakeDataException e) {
			throw new LocalAuthException("local session authentication failed ", e, shsNumber);
		}
		catch (CryptoException e) {
			throw new ShsException("internal session crypto error", e, shsNumber);
		}
		catch (TimeoutException e) {
			throw new SessionTimeoutException("session initialization timeout", e, shsNumber);
		}
		catch (ErrorCodeException e) {
			throw buildFailure(e, shsNumber);
		}
		catch (ShsException e) {
			throw e;
		}
		catch (SessionBaseException e) {
			throw new ShsException("session initialization failed with i/o error", e, shsNumber);
		}
		catch (RuntimeException e) {
			throw new ShsException("session initialization failed (internal error)", e, shsNumber);
		}
		finally {
			// Only a context that is not ready is reset here, which clears partial state on every
			// failure path. A ready context is kept so that openSession can read its SessionConfig
			// before resetting it itself.
			if (!context.isReady()) {
				context.reset();
			}
		}
	}

	/**
	 * The default CSID is the suite reported by the handshake session's peer keys; if it is null,
	 * openSession fails with SHS number 0.
	 */
	private UnsignedShort defaultCsid(Session handshakeSession) {
		return handshakeSession.getPeer().getKeys().getSuite();
	}

	@Override
	public app.session.api2.Session open(Link link) throws ShsException, ValidationException, InterruptedException {
		// With a null CSID and a null context, the peer's default suite is used and the session
		// carries no context.
		return openSession(link, null, null);
	}
	
	public app.session.api2.Session openSession(Link link, UnsignedShort csid, Object context) throws ShsException, ValidationException, InterruptedException {
		Preconditions.checkNotNull(link);
		LOG.info("starting new session..");
		
		LinkSettings settings = link.getConfig();
		final Session handshakeSession = settings.getCodec();
		
		if (csid == null) {
			csid = defaultCsid(handshakeSession);
		}
		// Checked again because the default lookup can also return null.
		if (csid == null) {
			throw new ShsException("no default CSID available", null, 0);
		}

		final SessionKeys keys = handshakeSession.getPeer().getKeys();
		
		SessionFactory sessionFactory;
		try {
			sessionFactory = keys.getFactory(csid);
		}
		catch (ConfigException e) {
			// Failures before the handshake starts carry SHS number 0.
			throw new ShsException("cs factory not available :-(", e, 0);
		}

		SessionContext sessionContext;
		try {
			sessionContext = sessionFactory.createContext();
		}
		catch (CryptoException e) {
			throw new ShsException("shs handler initialization failed", e, 0);
		}

		HandshakeHandler channel;
		try {
			channel = channelFactory.createHandshake(link);
		}
		catch (HandshakeInvalidatedException e) {
			// A handler that cannot be created is reported as IllegalStateException, not as an SHS
			// error.
			throw new IllegalStateException("failed to create session data channel", e);
		}
		
		int shsNumber = runHandshake(channel, sessionContext);

		SessionConfig sessionConfig;
		try {
			sessionConfig = sessionContext.getSessionConfig();
		}
		catch (HandshakeStepException e) {
			throw new ShsException("shs result initialization failed", e, shsNumber);
		}
		// runHandshake left the ready context un-reset so its config could be read here; the
		// context is reset now that the config has been taken.
		sessionContext.reset();

		crypto.session.Session session;
		SequenceNumber sessionPeer;
		try {
			session = sessionFactory.openSession(sessionConfig);
			sessionPeer = session.getSessionId();
		}
		catch (CryptoException e) {
			throw new ShsException("csession initialization failed", e, shsNumber);
		}
		// The config is reset only after the crypto session has been opened from it.
		sessionConfig.reset();
		// SessionImpl's constructor throws IllegalArgumentException if the new session's handshake
		// is already invalidated.
		SessionImpl secureSession = new SessionImpl(session, settings, context);
		LOG.info("session established: {}", sessionPeer);
		return secureSession;
	}

}
