/*
 * connect rebuilds everything. It resets the old link and forgets the session and channel. It then
 * creates a link from the construction-time LinkSettings plus GATT settings, finishes it, and
 * opens a session and a request channel on it. write sends one request and records its id, and
 * read waits for the reply to that id, so every read must follow its matching write. transceive
 * instead does a single exchange and derives the id afterwards.
 */
package app.device.core.impl;

import app.ble.model.AddressType;
import app.ble.model.AddressWithType;
import app.ble.model.DeviceAddress;
import app.ble.model.GattConnectionSettings;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import app.device.core.Device;
import app.session.api.RequestChannel;
import app.session.api.SessionFactory;
import app.session.api.error.SessionClosedException;
import app.session.api.error.ShsException;
import app.session.api2.Session;
import app.session.api2.SessionManager;
import app.session.error.HandshakeException;
import app.session.error.SessionBaseException;
import app.session.error.TransportException;
import app.session.error.ValidationException;
import app.transport.config.LinkSettings;
import app.transport.factory.spi.LinkFactory;
import protocol.frames.ChannelId;

import java.util.logging.Logger;

/**
 * Device that carries traffic through a secured session over a GATT link. Every I/O call returns
 * null or false until connect has opened the session on the link.
 */
public class CslDevice implements Device {
	private final Logger logger = Logger.getLogger("BtleCslV364Device");
	/**
	 * Wait limit for every response wait and exchange on the request channel; the connect timeout
	 * is separate.
	 */
	private static int TIMEOUT = 5000;

	protected String address;
	protected LinkFactory linkFactory;
	protected LinkSettings linkSettings;
	/**
	 * Current link; connect replaces it and disconnect only resets it, so isConnected then reports
	 * the link's readiness.
	 */
	protected app.transport.link.Link link;
	protected app.session.Session cslFactory;
	protected RequestChannel cryptoSession;
	/**
	 * Id of the most recent request, set by sendRequest or derived after an exchange; readResponse
	 * waits on it.
	 */
	protected ChannelId lastRequestId;

	protected Session sessionInfo;

	public CslDevice(String address, LinkFactory linkFactory, LinkSettings linkSettings, app.session.Session cslFactory) {
		this.address = address;
		this.linkFactory = linkFactory;
		this.linkSettings = linkSettings;
		this.cslFactory = cslFactory;
	}

	private GattConnectionSettings buildSettings(int timeout) {
		DeviceAddress target = DeviceAddress.parse(address);
		AddressWithType peripheral = new AddressWithType(AddressType.PUBLIC, target);
		GattConnectionSettings.Builder builder = new GattConnectionSettings.Builder();
		builder.setAddress(peripheral);
		builder.setTimeout(timeout);
		return builder.build();
	}


	/**
	 * If the current session is still open it returns true without doing anything. Otherwise it
	 * opens a session on link and then a request channel bound to both. An exception from either
	 * step is logged and gives false, leaving link to the caller.
	 */
	private boolean initSession() {
		try {
			SessionManager sessionManager = cslFactory.getSessionManager();
			SessionFactory sessionFactory = cslFactory.getChannelFactory();

			// Controlla che la sessione sia aperta, altrimenti ne apre una nuova

			if (sessionInfo == null || !sessionInfo.isOpen()) {
				// connect clears the last session, so each new link gets a new session.
				sessionInfo = sessionManager.open(link);
				cryptoSession = sessionFactory.createChannel(link, sessionInfo);
				logger.info("CSL - Initialized session: " + sessionInfo.getSessionId());
			}
			return true;
		}
		catch (InterruptedException | ValidationException | ShsException | SessionClosedException ex) {
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
		}
		return false;
	}


	@Override
	public byte[] read() {
		AbstractBytes result = readResponse();
		return (result != null) ? result.toArray() : null;
	}

	@Override
	public boolean write(byte[] data) {
		return sendRequest(ByteString.wrap(data));
	}

	@Override
	public boolean isConnected() {
		if (link == null)
			return false;
		return link.isReady();
	}

	@Override
	public boolean connect(int timeout) {
		try  {
			// Each connect resets any previous link and builds a new one, with a new session on it.
			// finish() runs before the session layer is started on it.
			disconnect();
			sessionInfo = null;
			cryptoSession = null;
			// Combines the LinkSettings given at construction with per-call GATT settings for this
			// address and timeout.
			link = linkFactory.create(linkSettings, buildSettings(timeout));
			link.finish();

			if (initSession())
				return true;
			// a link without a session is reset, not left open
			disconnect();
		}
		catch (TransportException | HandshakeException ex) {
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
		}
		return false;
	}

	@Override
	public void disconnect() {
		if (link != null)
			link.reset();
	}

	@Override
	public byte[] transceive(byte [] data) {
		// One exchange on the channel, rather than a separate write and read.
		AbstractBytes result = exchange(ByteString.wrap(data));
		return (result != null) ? result.toArray() : null;
	}

	@Override
	public String getAddress() {
		return address;
	}

	protected ByteString readResponse() {
		if (cryptoSession == null)
			return null;
		try {
			// Waits up to TIMEOUT for the reply to the last request; a second read without a new
			// write waits on the same id again.
			return cryptoSession.waitForResponse(TIMEOUT, lastRequestId);
		}
		catch (InterruptedException | ValidationException | SessionBaseException ex) {
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
		}
		return null;
	}

	protected ByteString exchange(ByteString data) {
		if (cryptoSession == null)
			return null;
		try {
			ByteString result = cryptoSession.exchange(data, TIMEOUT);
			// exchange does not return the request id, so it is taken as the context's request
			// counter minus one, for example a counter of 8 gives id 7.
			lastRequestId = new ChannelId(cryptoSession.getContext().getRequestCounter().getValue() - 1);
			return result;
		}
		catch (InterruptedException | ValidationException | SessionBaseException ex) {
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
		}
		return null;
	}

	protected boolean sendRequest(ByteString frame) {
		if (cryptoSession == null)
			return false;
		try {
			// Only sends; a later write overwrites lastRequestId, after which read can no longer
			// wait for this request's reply.
			lastRequestId = cryptoSession.sendRequest(frame);
			return true;
		}
		catch (ValidationException | SessionBaseException ex) {
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
		}
		return false;
	}
}
