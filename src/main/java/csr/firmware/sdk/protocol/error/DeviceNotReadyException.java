/*
 * Thrown by ApduException.throwFor when the device reports error code NOT_READY_ERR.
 */
package csr.firmware.sdk.protocol.error;

public class DeviceNotReadyException extends ApduException {

    public DeviceNotReadyException(String message) {
        super(message);
    }
}
