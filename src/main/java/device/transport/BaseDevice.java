package device.transport;

import app.device.core.Device;

/**
 * Wraps a core Device; all link operations delegate to it.
 */
public abstract class BaseDevice {

    private Device device;

    /**
     * The bt argument is not stored; getDeviceName reports the device address instead.
     */
    BaseDevice(final String bt, final Device device) {
        this.device = device;
    }

    /**
     * Checking support opens the connection, so calling this has a side effect.
     */
    public boolean supports(int id) {
        return device.connect(id);
    }

    public void reset() {
        device.disconnect();
    }

    public String getDeviceName() {
        return this.device.getAddress();
    }

    protected Device getDevice() {
        return device;
    }

    public boolean isConnected() {
        return device.isConnected();
    }
}
