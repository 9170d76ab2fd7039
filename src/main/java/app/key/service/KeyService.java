package app.key.service;

import app.ble.transport.BleDevice;
import app.key.error.KeyValidationException;
import app.key.result.KeyConnection;
import app.key.result.ResultListener;
import app.key.result.ValidationContext;
import app.key.result.ValidationResult;
import app.lock.event.LockEvent;
import firmware.update.FirmwareUpdater;
import firmware.update.error.UpdateException;
import firmware.update.listener.ProgressListener;

/**
 * Allows the communication with a License.
 */
public interface KeyService {

	/**
	 * validates a key
	 */
	public ValidationResult updateFirmware(ValidationContext v364Context, KeyConnection output, ProgressListener callback) throws UpdateException, KeyValidationException;

	/**
	 * starts a keep alive thread
	 */
	public void startKeepAlive(KeyConnection v364Context) throws KeyValidationException;
	
	
	/**
	 * Blocks until the encoder id is read; failures arrive as KeyValidationException.
	 */
	public int readEncoderId(ValidationContext v364Context) throws KeyValidationException;
	
	/**
	 * touch me to obtain bt context
	 */
	public BleDevice getContext();
	
	/**
	 * returns the repository allocated for flash download
	 */
	public FirmwareUpdater getRepository();	
	
	/**
	 * 
	 * @return true if the keep alive thread is running, otherwise false is returned
	 */
	public boolean isKeepAliveRunning();
	
	/**
	 * stops the keep alive thread
	 */
	public void stopKeepAlive() throws KeyValidationException;

	/**
	 * AbstractKeyService rejects events whose role is not APPLICATION with KEY_BOOTLOADER_MODE.
	 */
	KeyConnection openDevice(LockEvent origin) throws KeyValidationException;
	
	/**
	 * Inoltra il comando di enroll.
	 */
	public void enrollKey(final ValidationContext v364Context, final String keyId) throws KeyValidationException;
	
	/**
	 * A PlatformApiException from the parser is reported as V364_MALFORMED_URL.
	 */
	public ValidationContext parseAddress(final String androidUrl) throws KeyValidationException;
	
	/**
	 * Only one poll may run; calling again before stopPolling has ended the first fails with
	 * GENERIC.
	 */
	public void startPolling(final ValidationContext v364Context, final ResultListener callback) throws KeyValidationException;
	
	/**
	 * Waits for the running poll to end; does nothing when none is running.
	 */
	public void stopPolling() throws KeyValidationException;

	public void disconnect(final ValidationContext v364Context) throws KeyValidationException;	
}
