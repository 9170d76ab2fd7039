/*
 * Firmware update contract: connect returns a DeviceHandle that updateFirmware then takes with a
 * firmware pair, or that updateFirmwareFromSource takes after fetching the pair itself; failures
 * are reported as UpdateException.
 */
package firmware.update;

import app.ble.transport.BleDevice;
import app.key.result.ValidationContext;
import device.protocol.model.StringPair;
import firmware.update.error.UpdateException;
import firmware.update.listener.DeviceHandle;
import firmware.update.listener.ProgressListener;

public interface FirmwareUpdater {
    DeviceHandle connect(String deviceId) throws UpdateException;

    void updateFirmware(DeviceHandle handle, StringPair firmware, ProgressListener progressListener) throws UpdateException;

    void updateFirmwareFromSource(DeviceHandle deviceHandle, BleDevice device, ValidationContext context, ProgressListener updateEventListener) throws UpdateException;
}
