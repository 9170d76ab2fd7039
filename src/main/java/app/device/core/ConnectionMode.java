/*
 * Chooses which Device implementation DeviceManager.createDevice builds for an address.
 */
package app.device.core;

public enum ConnectionMode {
	SECURE, INSECURE
}
