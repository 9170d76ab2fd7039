/*
 * Creates a device through DeviceFactory for the given address. It passes the DeviceManager
 * singleton, an empty second string and DeviceHandle as the requested type. The result is then
 * checked. A null device, or one whose isSupported is false, ends in UpdateException with
 * DEVICE_BOOT_CONNECTION_FAIL. Otherwise the device itself is returned as the handle.
 */
package firmware.update.task;

import app.device.core.DeviceManager;
import device.transport.DeviceFactory;
import device.transport.csr.CsrFirmwareDevice;
import firmware.update.error.UpdateErrorCode;
import firmware.update.error.UpdateException;
import firmware.update.listener.DeviceHandle;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectBootDeviceTask implements Callable<DeviceHandle> {
    private final Logger log = Logger.getLogger(ConnectBootDeviceTask.class.getSimpleName());

    private String deviceAddress;
    private DeviceFactory deviceFactory;

    public ConnectBootDeviceTask(String deviceAddress, DeviceFactory deviceFactory) {
        this.deviceAddress = deviceAddress;
        this.deviceFactory = deviceFactory;
    }

    @Override
    public DeviceHandle call() throws UpdateException {
        log.log(Level.INFO, "Call ConnectBootDeviceTask");
        // The cast comes before the null check; a null casts without error, so the check below
        // still sees it.
        CsrFirmwareDevice btDevice = (CsrFirmwareDevice) deviceFactory.create(DeviceManager.getInstance(), deviceAddress, "",
                DeviceHandle.class);
        if (btDevice == null) {
            throw new UpdateException("BTBootloader is null", UpdateErrorCode.DEVICE_BOOT_CONNECTION_FAIL);
        } else if (!btDevice.isSupported()) {
            throw new UpdateException("BT Connection FAIL", UpdateErrorCode.DEVICE_BOOT_CONNECTION_FAIL);
        }
        return btDevice;

    }
}
