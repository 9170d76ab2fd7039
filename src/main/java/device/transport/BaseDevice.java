package device.transport;

import app.device.core.Device;

/**
 * Wraps a core Device; all link operations delegate to it.
 */
public abstract class BaseDevice {

    private Device device;

    /**
     * The deviceId argument is not stored; getDeviceName reports the device address instead.
     */
    BaseDevice(final String deviceId, final Device device) {
        this.device = device;
    }

    /**
     * Opens the connection, waiting up to the given timeout.
     */
    public boolean connect(int timeout) {
        return device.connect(timeout);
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
