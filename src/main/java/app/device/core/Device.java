/*
 * Byte-level peripheral contract: connect with a timeout, then write, read or transceive, then
 * disconnect.
 */
package app.device.core;

public interface Device {
	byte[] read();
	boolean write(byte[] data);
	boolean isConnected();
	boolean connect(int timeout);
	void disconnect();
	byte[] transceive(byte[] request);
	String getAddress();
}
