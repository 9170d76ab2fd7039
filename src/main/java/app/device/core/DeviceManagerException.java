/*
 * Checked exception raised when DeviceManager setup fails, carrying only a message.
 */
package app.device.core;

public class DeviceManagerException extends Exception {
	public DeviceManagerException(String message) {super(message);}
}
