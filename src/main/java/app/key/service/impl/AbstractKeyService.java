/*
 * Runs each key operation as a task on one of three single-threaded executors and blocks the
 * caller on its Future. updateExecutor carries validation, device opening and the long-lived
 * keep-alive task, so keep-alive is stopped before other work goes there. commandExecutor
 * serialises the encoder-id, enroll and disconnect commands. pollExecutor holds at most one
 * polling task. Task failures arrive wrapped in ExecutionException and are unwrapped to the task's
 * own KeyValidationException; any other cause becomes GENERIC.
 */
package app.key.service.impl;

import app.ble.transport.BleDevice;
import app.device.core.DeviceManager;
import app.key.error.KeyErrorCode;
import app.key.error.KeyValidationException;
import app.key.result.KeyConnection;
import app.key.result.ResultListener;
import app.key.result.ValidationContext;
import app.key.result.ValidationResult;
import app.key.result.ValidationStatus;
import app.key.result.impl.ValidationResultImpl;
import app.key.service.KeyService;
import app.key.task.ConfirmUpdateTask;
import app.key.task.EncoderIdTask;
import app.key.task.EnrollUserTask;
import app.key.task.KeepAliveTask;
import app.key.task.KeyConnectionTask;
import app.key.task.KeyValidationTask;
import app.key.task.PollingTask;
import app.lock.controller.error.LockException;
import app.lock.controller.impl.AbstractLockController;
import app.lock.event.EventOrigin;
import app.lock.event.LockEvent;
import app.platform.PlatformApiException;
import device.connection.BaseConnection;
import device.connection.ConnectionFactory;
import device.protocol.model.StringPair;
import device.transport.CsrDevice;
import device.transport.DeviceFactory;
import device.transport.f9000.F9000Device;
import firmware.update.FirmwareUpdater;
import firmware.update.error.UpdateException;
import firmware.update.listener.DeviceHandle;
import firmware.update.listener.ProgressListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AbstractKeyService implements KeyService {
	/**
	 * Milliseconds updateFirmware sleeps between a GO_TO_BOOT result and reconnecting by
	 * advertised name.
	 */
	private static int BOOT_DELAY = 8000;	// 8"
	
	/**
	 * These collaborators are not assigned in this class, and the methods below use them without
	 * null checks.
	 */
	protected FirmwareUpdater repository;
	protected BleDevice context;
	protected ConnectionFactory addressParser;
	protected DeviceFactory deviceFactory;
	protected AbstractLockController bluetooth;
	
	private Future<Void> pollFuture;
	private Future<Void> keepAliveFuture;
	
	/**
	 * Each executor has one thread, so tasks on the same executor run in submission order and a
	 * running task holds back every later one.
	 */
	private ExecutorService pollExecutor = Executors.newSingleThreadExecutor();
	private ExecutorService updateExecutor = Executors.newSingleThreadExecutor();
	private ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Task and Future are set and cleared together. A non-null pair whose Future is neither done
	 * nor cancelled means the task is still running.
	 */
	private PollingTask pollTask = null;
	private KeepAliveTask keepAliveTask = null;


	/**
	 * Runs on the caller's thread, so its exceptions reach openDevice directly rather than through
	 * ExecutionException. Bluetooth off gives BT_NO_AVAILABLE, and a null device from the factory
	 * gives KEY_NOT_FOUND.
	 */
	private Callable<KeyConnection> createOpenTask(final LockEvent evt) throws KeyValidationException {
		if (!bluetooth.isBluetoothEnabled()) {
			throw new KeyValidationException("BT OFF", KeyErrorCode.BT_NO_AVAILABLE);
		}
		
		// find matching license
		final KeyConnection key = (KeyConnection) deviceFactory.create(DeviceManager.getInstance(), evt.getAddress(), evt.getName(), KeyConnection.class);
		if (key==null) {
			throw new KeyValidationException("Device is not an Acme F9000 Key", KeyErrorCode.KEY_NOT_FOUND);
		} else if (!(key instanceof KeyConnection)) {
			throw new KeyValidationException("Key is not in application", KeyErrorCode.KEY_ERROR);
		}
		
		return new KeyConnectionTask((F9000Device) key);
	}	

	
	
	
	/**
	 * Statuses other than GO_TO_BOOT are returned unchanged. After a GO_TO_BOOT flash that throws
	 * nothing, the same result object comes back with status UPDATE_SUCCESS. UpdateException from
	 * the repository is not caught and propagates as is.
	 */
	@Override
	public ValidationResult updateFirmware(final ValidationContext v364Context, final KeyConnection output, final ProgressListener callback) throws UpdateException, KeyValidationException {
		try {
			// A running keep-alive holds the only updateExecutor thread, and the validation task
			// would queue behind it.
			stopKeepAlive();  
			
			// validate the key
			final Future<ValidationResultImpl> validationFuture = updateExecutor.submit(new KeyValidationTask((F9000Device) output, (BaseConnection) v364Context, context));
			final ValidationResult result = validationFuture.get();
			if (result==null) {
				throw new KeyValidationException("Atlas result is null", KeyErrorCode.VALIDATION_NULL_RESULT);				
			}			

			if (result.getStatus()==ValidationStatus.GO_TO_BOOT) {
				if (callback!=null) {
					callback.onAbort();
				}				
				
				// The name is read before the reboot delay and used to find the device again
				// through the repository.
				final String advertisedName = ((CsrDevice) output).getDeviceName();
				
				// fetch context and download the right flash
				final StringPair pair = ((ValidationResultImpl) result).getData();

				Thread.sleep(BOOT_DELAY);
				// This local shadows the BleDevice field, which is why the fallback below writes
				// this.context.
				final DeviceHandle context = repository.connect(advertisedName);
				
				// Validation data, when present, is passed for flashing. With null data, the
				// repository gets the BLE device and validation context instead.
				if (pair!=null) {
					repository.updateFirmware(context, pair, callback);
				}
				else {
					repository.updateFirmwareFromSource(context, this.context, v364Context, callback);
				}
				
				((ValidationResultImpl) result).setStatus(ValidationStatus.UPDATE_SUCCESS);
			}			
			
			return result;
		}
		catch(InterruptedException | ExecutionException ex) {
			// Unwrapping keeps the task's error code. An InterruptedException normally has no
			// cause and so becomes GENERIC.
			if (ex.getCause() instanceof KeyValidationException) {
				throw (KeyValidationException) ex.getCause();
			}
			else {
				throw new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC);
			}
		}
	}
	

	/**
	 * At most one keep-alive exists: any running one is stopped and awaited before the new task is
	 * submitted.
	 */
	@Override
	public void startKeepAlive(final KeyConnection v364Context) throws KeyValidationException {
		stopKeepAlive();

		keepAliveTask = new KeepAliveTask((F9000Device) v364Context);
		keepAliveFuture = updateExecutor.submit(keepAliveTask);		
	}
	
	
	@Override
	public int readEncoderId(final ValidationContext v364Context) throws KeyValidationException {
		try {
			final Future<Integer> f = commandExecutor.submit(new EncoderIdTask((BaseConnection) v364Context, context));
			return f.get();				
		}		
		catch(InterruptedException | ExecutionException ex) {
			if (ex.getCause() instanceof KeyValidationException) {
				throw (KeyValidationException) ex.getCause();
			}
			else {
				throw new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC);
			}
		}
	}	
	
	
	
	@Override
	public BleDevice getContext() {
		return context;
	}

	
	@Override
	public FirmwareUpdater getRepository() {
		return repository;
	}

	
	@Override
	public boolean isKeepAliveRunning() {
		// Uses the same test as stopKeepAlive. A task that ended on its own reports false even
		// though its fields are still set.
		return (keepAliveFuture!=null && keepAliveTask!=null && !keepAliveFuture.isCancelled() && !keepAliveFuture.isDone()) ? Boolean.TRUE : Boolean.FALSE;
	}


	@Override
	public void stopKeepAlive() throws KeyValidationException {
		try {
			// stop() asks the task to end and get() waits until it has, so on return the
			// updateExecutor thread is free. If get() fails, the fields stay set.
			if (keepAliveFuture!=null && keepAliveTask!=null && !keepAliveFuture.isCancelled() && !keepAliveFuture.isDone()) {
				keepAliveTask.stop();
				keepAliveFuture.get();
				
				keepAliveTask = null;
				keepAliveFuture = null;				
			}
		}
		catch(InterruptedException | ExecutionException ex) {
			throw new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC);
		}
	}
	

	@Override
	public KeyConnection openDevice(final LockEvent origin) throws KeyValidationException {
		try {
			// Any role other than APPLICATION is reported as bootloader mode.
			if (origin.getRole()!=EventOrigin.APPLICATION) {
				throw new KeyValidationException("KEY is in BOOTLOADER MODE", KeyErrorCode.KEY_BOOTLOADER_MODE);
			}
		
			// stop the bluetooth controller before opening the connection
			try {
				bluetooth.stop();
			} catch (LockException le) {
				throw new KeyValidationException(le.getMessage(), KeyErrorCode.GENERIC);
			}

			// Keep-alive occupies the single updateExecutor thread; it must end first.
			stopKeepAlive();
			// Only the returned KeyConnectionTask runs on updateExecutor; get() waits for its
			// KeyConnection.
			return updateExecutor.submit(createOpenTask(origin)).get();
		}
		catch(InterruptedException | ExecutionException ex) {
			if (ex.getCause() instanceof KeyValidationException) {
				throw (KeyValidationException) ex.getCause();
			}
			else {
				throw new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC);
			}
		}
	}
	
	
	@Override
	public void enrollKey(final ValidationContext v364Context, final String keyId) throws KeyValidationException {
		try {
			commandExecutor.submit(new EnrollUserTask((BaseConnection) v364Context, context, keyId)).get();
		} 
		catch(InterruptedException | ExecutionException ex) {
			if (ex.getCause() instanceof KeyValidationException) {
				throw (KeyValidationException) ex.getCause();
			}
			else {
				throw new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC);
			}
		}
	}
	
	

	@Override
	public ValidationContext parseAddress(final String androidUrl) throws KeyValidationException {
		try {
			// A PlatformApiException from the parser is reported as V364_MALFORMED_URL.
			return addressParser.createConnection(androidUrl);
		}
		catch(PlatformApiException ex) {
			throw new KeyValidationException(ex.getMessage(), KeyErrorCode.V364_MALFORMED_URL);
		}
	}

	
	@Override
	public void startPolling(final ValidationContext v364Context, final ResultListener callback) throws KeyValidationException {
		// A new task starts only if none exists or the previous one is done or cancelled. A
		// running one must be stopped first, or GENERIC is thrown.
		if (pollFuture==null||pollTask==null||pollFuture.isCancelled()||pollFuture.isDone()) {
			pollTask = new PollingTask((BaseConnection) v364Context, context, callback);
			pollFuture = pollExecutor.submit(pollTask);					
		} 
		else {
			throw new KeyValidationException("Polling thread is already in execution, please call stopPolling and wait the end", KeyErrorCode.GENERIC);
		}			
	}

	
	@Override 
	public void stopPolling() throws KeyValidationException {
		try {
			// stop() then get() waits for the poll loop to exit before the fields are cleared.
			if (pollFuture!=null && pollTask!=null && !pollFuture.isCancelled() && !pollFuture.isDone()) {
				pollTask.stop();
				pollFuture.get();
				
				pollTask = null;
				pollFuture = null;
			}
		}
		catch(InterruptedException | ExecutionException ex) {
			if (ex.getCause() instanceof KeyValidationException) {
				throw (KeyValidationException) ex.getCause();
			}
			else {
				throw new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC);
			}
		}			
	}
	
	
	@Override
	public void disconnect(final ValidationContext v364Context) throws KeyValidationException {
		// Sends a ConfirmUpdateTask with a FALSE flag and waits for it to finish.
		try {
			// Runs on commandExecutor, so it waits behind any readEncoderId or enrollKey already
			// submitted.
			commandExecutor.submit(new ConfirmUpdateTask((BaseConnection) v364Context, context, Boolean.FALSE)).get();
		}
		catch(InterruptedException | ExecutionException ex) {
			if (ex.getCause() instanceof KeyValidationException) {
				throw (KeyValidationException) ex.getCause();
			}
			else {
				throw new KeyValidationException(ex.getMessage(), KeyErrorCode.GENERIC);
			}
		}	
	}
}
