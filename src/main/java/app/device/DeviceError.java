/*
 * Base checked exception for device errors; subclasses supply only a message.
 */
package app.device;

public abstract class DeviceError extends Exception {
	public DeviceError(String message) {super(message);}
}
