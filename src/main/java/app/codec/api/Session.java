package app.codec.api;

import app.ble.exception.BleErrorCodeException;
import app.session.error.TransportException;

/**
 * Adds isReady from Readiness; finish releases resources, while reset prepares the same instance
 * for re-use.
 */
public interface Session extends Readiness {

	/**
	 * Finishes this session. This instance should release all resources
	 * acquired during a session.
	 * 
	 * 
	 * @throws BleErrorCodeException
	 *             if a BLE-specific error occurred
	 * @throws TransportException
	 *             if an unspecific transport error occurred
	 */
	public void finish() throws BleErrorCodeException, TransportException ;



	/**
	 * Resets / cleans up any internal state and prepares the session for
	 * re-use.
	 */
	public void reset();

}
