/*
 * Builds the transport object for one address, choosing the class from the requested handle type.
 * KeyConnection gives F9000Device, DeviceHandle gives CsrFirmwareDevice, and DeviceSession gives
 * DeviceSession. A null manager or address throws IllegalArgumentException. Any other type returns
 * null, after the Device has already been created.
 */
package device.transport;

import app.device.core.ConnectionMode;
import app.device.core.Device;
import app.device.core.DeviceManager;
import firmware.update.listener.DeviceHandle;
import app.key.result.KeyConnection;
import device.transport.csr.CsrFirmwareDevice;
import device.transport.f9000.F9000Device;
import device.state.impl.DeviceSession;

import java.lang.reflect.Type;

public class DeviceFactory {

    public BaseDevice create(DeviceManager deviceManager, String address, String deviceId, Type type) {
        BaseDevice rv = null;
        if (deviceManager == null) {
            throw new IllegalArgumentException("btleV364DeviceFactory can't be null");
        }
        if (address == null) {
            throw new IllegalArgumentException("bt address can't be null");
        }

        // firmware update devices are opened without link security
        Device device = deviceManager.createDevice(type == DeviceHandle.class ? ConnectionMode.INSECURE : ConnectionMode.SECURE, address);

        // Types are compared by identity, so only these exact class objects match; a subtype or
        // parameterized type falls through to null.
        if (type == KeyConnection.class) {
            rv = new F9000Device(deviceId, device);
        } else if (type == DeviceHandle.class) {
            rv = new CsrFirmwareDevice(deviceId, device);
        } else if (type == DeviceSession.class) {
            rv = new DeviceSession(deviceId, device);
        }

        return rv;
    }
}
