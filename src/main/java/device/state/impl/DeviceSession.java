/*
 * Adds nothing to CsrDevice and only passes the id and Device on to it.
 */
package device.state.impl;

import app.device.core.Device;
import device.transport.CsrDevice;

public class DeviceSession extends CsrDevice {
    public DeviceSession(String deviceId, Device device) {
        super(deviceId, device);
    }
}
