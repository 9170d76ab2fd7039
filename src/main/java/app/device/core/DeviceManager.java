/*
 * Keeps one process-wide DeviceManager that builds Device objects for addresses. init must run
 * before getInstance, which otherwise returns null, and each init call replaces the previous
 * instance. The constructor builds a key manager from the key map and opens link settings through
 * the session factory. It sets their timeout to timeoutMs and creates a link factory on the
 * channel. Every secure device it creates shares these objects, while an insecure device gets the
 * channel directly.
 */
package app.device.core;

import app.crypto.keys.KeyMapFactory;
import app.crypto.keys.SymmetricKeyManager;
import app.device.core.impl.BtleDevice;
import app.device.core.impl.CslDevice;
import app.handshake.frame.UnsignedShort;
import app.net.channel.Channel;
import app.session.Session;
import app.session.factory.SessionFactoryImpl;
import app.transport.config.LinkSettings;
import app.transport.factory.impl.DefaultTransportFactory;
import app.transport.factory.spi.LinkFactory;
import crypto.error.CryptoException;
import crypto.keys.KeyManager;

import java.util.Map;

public class DeviceManager {
	private static DeviceManager instance;
	private static int timeoutMs = 5000;

	private Channel platform;

	private Session cslFactory;
	private LinkSettings linkSettings;
	private LinkFactory linkFactory;

	protected DeviceManager(Channel platform) throws DeviceManagerException {
		try {
			this.platform = platform;

			Map<UnsignedShort, KeyManager> keys = KeyMapFactory.createMixedKeyMap();
			SymmetricKeyManager keyManager = new SymmetricKeyManager(keys, KeyMapFactory.createKeyParameters());

			cslFactory = new SessionFactoryImpl(keyManager);

			linkSettings = cslFactory.openSession();
			// The same LinkSettings object is handed to every CslDevice, so this timeout applies
			// to every link built later.
			linkSettings.getOptions().setTimeout(timeoutMs);
			linkFactory = new DefaultTransportFactory().createLinkFactory(platform);

		}
		catch (CryptoException ex) {
			// Only the CryptoException message is carried into the new exception.
			throw new DeviceManagerException(ex.getMessage());
		}
	}

	public static DeviceManager getInstance() {return instance;}

	public static void init(Channel platform) throws DeviceManagerException {
		instance = new DeviceManager(platform);
	}

	public Device createDevice(ConnectionMode mode, String address) {
		switch (mode) {
			// Secure devices share this manager's link factory, link settings and session factory
			// rather than getting their own.
			case SECURE: return new CslDevice(address, getLinkFactory(), getLinkSettings(), getCslFactory());
			case INSECURE: return new BtleDevice(address, platform);
			default: return null;
		}
	}

	protected LinkFactory getLinkFactory() {return linkFactory;}

	protected Session getCslFactory() {return cslFactory;}

	protected LinkSettings getLinkSettings() {return linkSettings;}
}
