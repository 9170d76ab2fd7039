/*
 * Talks to a peripheral over a plain stream opened on a Channel, with no secured session. connect
 * resets any earlier stream, opens a new one for the parsed public address and finishes it. read
 * and write then go through the stream's session, and transceive is one write followed by one
 * read. Failures are logged and turned into null or false instead of being thrown.
 */
package app.device.core.impl;

import app.ble.exception.BleErrorCodeException;
import app.ble.exception.BleFatalException;
import app.ble.exception.BleOperationException;
import app.ble.model.AddressType;
import app.ble.model.AddressWithType;
import app.ble.model.DeviceAddress;
import app.ble.model.GattConnectionSettings;
import codec.bytes.AbstractBytes;
import codec.bytes.ByteString;
import app.device.core.Device;
import app.net.channel.Channel;
import app.net.channel.ChannelOpener;

import java.io.IOException;
import java.util.logging.Logger;

public class BtleDevice implements Device {
	private final Logger logger = Logger.getLogger("BtleV364Device");

	/**
	 * Window set on every ready stream; it does not depend on the timeout passed to connect.
	 */
	private static int TIMEOUT = 5000;
	protected String address;
	private Channel adapter;
	private ChannelOpener btleSession;

	public BtleDevice(String address, Channel adapter) {
		this.address = address;
		this.adapter = adapter;
	}

	/**
	 * The address is always taken as a public device address, and the timeout goes into the
	 * settings unchanged.
	 */
	private GattConnectionSettings buildSettings(int timeout) {
		DeviceAddress target = DeviceAddress.parse(address);
		AddressWithType peripheral = new AddressWithType(AddressType.PUBLIC, target);
		GattConnectionSettings.Builder options = new GattConnectionSettings.Builder();
		options.setAddress(peripheral);
		options.setTimeout(timeout);
		return options.build();
	}

	@Override
	public byte[] read() {
		AbstractBytes result = readResponse();
		return (result != null) ? result.toArray() : null;
	}

	@Override
	public boolean write(byte[] data) {
		return writeRequest(ByteString.wrap(data));
	}

	@Override
	public boolean isConnected() {
		if (btleSession == null)
			return false;
		return btleSession.isReady();
	}

	@Override
	public boolean connect(int timeout) {
		try  {
			GattConnectionSettings options = buildSettings(timeout);
			// Settings are built before the old stream is reset, so if parsing the address throws,
			// the current stream is left untouched.
			disconnect();
			// The new stream replaces the field even when it later turns out not to be ready;
			// isConnected then reports its readiness.
			btleSession = adapter.openStream(options);
			btleSession.finish();

			// The read timeout is set only on a ready stream; otherwise the stream is reset and
			// connect reports false.
			if (btleSession.isReady()) {
				// Time settings
				btleSession.openSession().setWindow(TIMEOUT);
				return true;
			}
			btleSession.reset();
			return false;
		}
		catch (BleFatalException | BleErrorCodeException ex) {
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
		}
		return false;
	}

	@Override
	public void disconnect() {
		// The stream is reset but kept in the field, so isConnected reports its readiness instead
		// of false.
		if (btleSession != null)
			btleSession.reset();
	}

	@Override
	public byte[] transceive(byte [] data) {
		// A failed write returns null without reading, and a failed read also gives null, so
		// callers cannot tell which step failed.
		if (!write(data))
			return null;
		return read();
	}

	@Override
	public String getAddress() {
		return null;
	}

	protected ByteString readResponse() {
		// Before the first connect there is no stream, so reads yield null.
		if (btleSession == null)
			return null;
		try {
			return btleSession.openSession().receive();
		}
		catch (IOException | InterruptedException ex) {
			// I/O errors and interrupts are logged, and the read returns null; an interrupt stays set.
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
			if (ex instanceof InterruptedException) Thread.currentThread().interrupt();
		}
		return null;
	}

	protected boolean writeRequest(ByteString frame) {
		// Before the first connect there is no stream, so writes report false.
		if (btleSession == null)
			return false;
		try {
			btleSession.openSession().send(frame);
			return true;
		}
		catch (IOException ex) {
			logger.log(java.util.logging.Level.WARNING, ex.getMessage());
		}
		return false;
	}
}
