/*
 * Describes a device by its name and its address, and getting the address may throw
 * ContextException.
 */
package app.ble.transport;

import app.context.ContextException;

public interface BleDevice {
    String getAddress() throws ContextException;
    String getName();
}
