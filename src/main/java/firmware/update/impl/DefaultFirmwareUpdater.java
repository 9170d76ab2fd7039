/*
 * Runs each firmware step as a Callable on one single-thread executor and blocks on its Future, so
 * steps run one at a time in submission order. connect runs a ConnectBootDeviceTask and
 * updateFirmware runs an UpdateFirmwareTask. updateFirmwareFromSource first runs a
 * ReadFirmwareTask to fetch the firmware pair and then hands it to updateFirmware. Each method
 * rethrows an UpdateException thrown inside a task as is; any other failure becomes an
 * UpdateException with code GENERIC.
 */
package firmware.update.impl;

import app.ble.transport.BleDevice;
import app.key.result.ValidationContext;
import device.connection.BaseConnection;
import device.protocol.model.StringPair;
import device.transport.DeviceFactory;
import device.transport.csr.CsrFirmwareDevice;
import firmware.update.FirmwareUpdater;
import firmware.update.error.UpdateErrorCode;
import firmware.update.error.UpdateException;
import firmware.update.listener.DeviceHandle;
import firmware.update.listener.ProgressListener;
import firmware.update.task.ConnectBootDeviceTask;
import firmware.update.task.ReadFirmwareTask;
import firmware.update.task.UpdateFirmwareTask;
import io.ralmefen.LineDecoder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class DefaultFirmwareUpdater implements FirmwareUpdater {
    /**
     * One worker thread is shared by all calls on this instance, so a call from another thread
     * waits until the earlier task has finished.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private DeviceFactory deviceFactory;
    /** The platform's decoder of the image lines, set by the subclass (SdkKeyManager: Android's Base64). */
    protected LineDecoder decoder;

    /**
     * The factory is handed to every ConnectBootDeviceTask that connect creates.
     */
    public DefaultFirmwareUpdater(DeviceFactory deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    @Override
    public DeviceHandle connect(String deviceId) throws UpdateException {
        try {
            Callable<DeviceHandle> connectionTask = new ConnectBootDeviceTask(deviceId, deviceFactory);
            Future<DeviceHandle> result = executor.submit(connectionTask);
            // get blocks the calling thread until the task ends and wraps any exception the task
            // threw in an ExecutionException.
            return result.get();
        } catch (InterruptedException | ExecutionException error) {
            // An UpdateException from the task arrives as the cause of the ExecutionException and
            // is rethrown unchanged, so its error code survives; an interrupt or any other cause
            // is wrapped with code GENERIC.
            if (error.getCause() instanceof UpdateException) {
                throw (UpdateException) error.getCause();
            } else {
                throw new UpdateException(error.getMessage(), UpdateErrorCode.GENERIC);
            }
        }
    }

    @Override
    public void updateFirmware(DeviceHandle handle, StringPair firmware, ProgressListener progressListener)
            throws UpdateException {
        try {
            // A null pair is rejected before any task is submitted; this exception leaves the
            // method directly, since the catch handles only interrupts and execution failures.
            if (firmware == null) throw new UpdateException("Firmware file can't be null", UpdateErrorCode.GENERIC);
            // The cast requires the handle to be a CsrFirmwareDevice, which is what connect
            // returns.
            Callable<Void> updateTask = new UpdateFirmwareTask((CsrFirmwareDevice) handle, firmware, decoder, progressListener);
            Future<Void> result = executor.submit(updateTask);
            result.get();
        } catch (InterruptedException | ExecutionException error) {
            if (error.getCause() instanceof UpdateException) {
                throw (UpdateException) error.getCause();
            } else {
                throw new UpdateException(error.getMessage(), UpdateErrorCode.GENERIC);
            }
        }
    }

    @Override
    public void updateFirmwareFromSource(DeviceHandle deviceHandle, BleDevice device, ValidationContext context,
                                         ProgressListener progressListener) throws UpdateException {
        try {
            // The context must be a BaseConnection; the empty string is the path passed to the
            // read task.
            Callable<StringPair> readFileTask = new ReadFirmwareTask((BaseConnection) context, device, "");
            Future<StringPair> result = executor.submit(readFileTask);
            StringPair pair = result.get();
            // Runs after the read future has completed, so the update task is queued on an idle
            // executor. An UpdateException thrown by updateFirmware is not caught here and passes
            // straight to the caller.
            updateFirmware(deviceHandle, pair, progressListener);

        } catch (InterruptedException | ExecutionException error) {
            if (error.getCause() instanceof UpdateException) {
                throw (UpdateException) error.getCause();
            } else {
                throw new UpdateException(error.getMessage(), UpdateErrorCode.GENERIC);
            }
        }
    }
}
